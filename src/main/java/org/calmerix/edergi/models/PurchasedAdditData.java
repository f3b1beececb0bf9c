/*
 * Holds the purchased addits reply: status, id, message and a list of PurchasedAdditList rows.
 * Rows are plain holders with public fields, filled through setters. Getters exist only for id,
 * name and brandId.
 */
package org.calmerix.edergi.models;

import java.util.List;

/**
 * Purchased addits reply.
 */
public class PurchasedAdditData {
    public String resultStatus;
    public Integer resultId;
    public String resultMsg;
    public List<PurchasedAdditList> resultTable;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultTable(List<PurchasedAdditList> resultTable) {
        this.resultTable = resultTable;
    }

    /**
     * Its fields and brandId1 match PurchasedAddit.ResultTable, but it is a separate class, so
     * neither type converts to the other by itself.
     */
    public static class PurchasedAdditList {
        public Integer id;
        public String name;
        public Integer brandId;
        /**
         * A field apart from brandId; setting one never changes the other.
         */
        public Integer brandId1;
        public Integer active;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Integer getBrandId() {
            return brandId;
        }

        public void setBrandId(Integer brandId) {
            this.brandId = brandId;
        }

        /**
         * brandId1 and active have setters but no getters, so callers read them through the public
         * fields.
         */
        public void setBrandId1(Integer brandId1) {
            this.brandId1 = brandId1;
        }

        public void setActive(Integer active) {
            this.active = active;
        }
    }
}
