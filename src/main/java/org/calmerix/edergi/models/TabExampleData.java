/*
 * Holds the addit list envelope with status, id, message and a list of ResultTable rows. Each row
 * holds an id, name, description, brand and an active flag.
 */
package org.calmerix.edergi.models;

import java.util.List;

/**
 * Addit (tab) list reply.
 */
public class TabExampleData {
    public String resultStatus;
    public Integer resultId;
    public String resultMsg;
    public List<ResultTable> resultTable;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultTable(List<ResultTable> resultTable) {
        this.resultTable = resultTable;
    }

    /**
     * A static nested class, unlike PurchasedAddit's inner ResultTable, so rows can be made
     * without an outer instance.
     */
    public static class ResultTable {
        public Integer id;
        public String name;
        public String description;
        public Integer brandId;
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

        /**
         * description and active have setters but no getters, so they are read through the public
         * fields.
         */
        public void setDescription(String description) {
            this.description = description;
        }

        public Integer getBrandId() {
            return brandId;
        }

        public void setBrandId(Integer brandId) {
            this.brandId = brandId;
        }

        /**
         * Boxed Integer flag, null until set.
         */
        public void setActive(Integer active) {
            this.active = active;
        }
    }
}
