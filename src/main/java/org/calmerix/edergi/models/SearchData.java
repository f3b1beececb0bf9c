package org.calmerix.edergi.models;

import java.util.List;

/**
 * Search reply as SearchActivity keeps it.
 */
public class SearchData {
    public String resultStatus;
    public Integer resultId;
    public String resultMsg;
    public List<SearchDataList> resultTable;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultTable(List<SearchDataList> resultTable) {
        this.resultTable = resultTable;
    }

    public static class SearchDataList {
        public Integer id;
        public String productId;
        public String name;
        public String relDate;
        public String thumb;
        public Float price;
        public Integer brandId;
        public Integer additId;
        public Integer additId1;
        public String pdf;
        public Integer active;
        public String brandName;
        public String additName;
        public Boolean isPurchased;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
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

        public void setBrandId(Integer brandId) {
            this.brandId = brandId;
        }

        public void setAdditId(Integer additId) {
            this.additId = additId;
        }

        public void setAdditId1(Integer additId1) {
            this.additId1 = additId1;
        }

        public void setPdf(String pdf) {
            this.pdf = pdf;
        }

        public void setActive(Integer active) {
            this.active = active;
        }

        public void setBrandName(String brandName) {
            this.brandName = brandName;
        }

        public void setAdditName(String additName) {
            this.additName = additName;
        }

        public Boolean getPurchased() {
            return isPurchased;
        }

        public void setPurchased(Boolean purchased) {
            isPurchased = purchased;
        }
    }
}
