/*
 * Realm entity that keeps an issue on the device. It has the same fifteen fields as
 * Newspaper.ResultTable, so saving an issue means copying each field across, and the getters and
 * setters are the accessors. Every field is boxed, so any value left unset reads back as null. The
 * boolean flags use the accessor names getPurchased/setPurchased and getSubs/setSubs, without the
 * "is" prefix.
 */
package org.calmerix.edergi.models;

import io.realm.RealmObject;

public class SaveNews extends RealmObject {
    /**
     * The field list matches Newspaper.ResultTable one for one. A field added to that row needs a
     * matching field here before it can be stored.
     */
    public Integer id;
    public String relDate;
    public Integer active;
    public String name;
    public String thumb;
    /**
     * A Float field, with the same binary rounding as the price in the JSON model.
     */
    public Float price;
    public String pdf;
    public Integer brandId;
    public Integer additId;
    /**
     * A Boolean, not a boolean, so it has three states: true, false and unset.
     */
    public Boolean isPurchased;
    public String productId;
    public String brandName;
    public String additName;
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
     * Returns the boxed value. If the field was never set, the result is null, and assigning it to
     * a primitive boolean throws NullPointerException.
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

    /**
     * Assigns the field directly, so passing null clears the flag rather than setting it to false.
     */
    public void setSubs(Boolean subs) {
        isSubs = subs;
    }

    public String getEndDate() {
        return endDate;
    }

    /**
     * Stores the date string as it is given, with no parsing or checking.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
