/*
 * A plain holder with public fields and bean accessors. DetailDataList, NewsPaperList,
 * ReceivedList and SearchDataList all extend it unchanged or nearly so, so a field added here
 * reaches the rows of all of those replies.
 */
package org.calmerix.edergi.models;

/**
 * One issue as a row of the lists: the bookshelf (PaginationAdapter), the product lists, the
 * purchased issues and the detail screen.
 */
public class AdaptersModel {
    /**
     * Boxed, like every number and flag here, so a field that is never set stays null, and
     * unboxing it throws.
     */
    public Integer id;
    public String productId;
    public String name;
    /**
     * Dates are kept as the strings received, and nothing here parses or checks them.
     */
    public String relDate;
    public String thumb;
    /**
     * A Float, so any arithmetic on the price carries float rounding.
     */
    public Float price;
    public Integer brandId;
    public Integer additId;
    public String pdf;
    /**
     * An Integer rather than a Boolean, so callers compare it with a number.
     */
    public Integer active;
    public String brandName;
    public String additName;
    /**
     * The Boolean flags drop the "is" in their accessors: getPurchased and setPurchased, getSubs
     * and setSubs.
     */
    public Boolean isPurchased;
    public Boolean isSubs;
    public String endDate;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelDate() {
        return relDate;
    }

    public void setRelDate(String relDate) {
        this.relDate = relDate;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public Float getPrice() {
        return price;
    }

    public void setPrice(Float price) {
        this.price = price;
    }

    public Integer getBrandId() {
        return brandId;
    }

    public void setBrandId(Integer brandId) {
        this.brandId = brandId;
    }

    public Integer getAdditId() {
        return additId;
    }

    public void setAdditId(Integer additId) {
        this.additId = additId;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public Integer getActive() {
        return active;
    }

    public void setActive(Integer active) {
        this.active = active;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getAdditName() {
        return additName;
    }

    public void setAdditName(String additName) {
        this.additName = additName;
    }

    /**
     * Returns the boxed value, so it is null until setPurchased or a direct field write sets it.
     */
    public Boolean getPurchased() {
        return isPurchased;
    }

    public void setPurchased(Boolean purchased) {
        isPurchased = purchased;
    }

    public Boolean getSubs() {
        return isSubs;
    }

    public void setSubs(Boolean subs) {
        isSubs = subs;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
