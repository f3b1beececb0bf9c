/*
 * Gson envelope for the subscription packs on offer. Each row gives a pack's type and type name, a
 * value, a price, a store product id and the brand and addition it belongs to.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subscriptions {

    @SerializedName("ResultTable")
    @Expose
    public List<ResultTable> resultTable = null;
    @SerializedName("ResultId")
    @Expose
    public Integer resultId;
    @SerializedName("ResultStatus")
    @Expose
    public String resultStatus;
    @SerializedName("ResultMsg")
    @Expose
    public String resultMsg;

    /**
     * A single pack. type is numeric, and typeName is the matching readable label that comes back
     * in the same row.
     */
    public class ResultTable{
        @SerializedName("type")
        @Expose
        public Integer type;
        /**
         * An Integer, so a fractional amount in the JSON would not fit into it.
         */
        @SerializedName("value")
        @Expose
        public Integer value;
        @SerializedName("active")
        @Expose
        public Integer active;
        @SerializedName("id")
        @Expose
        public Integer id;
        /**
         * Float, so prices are approximate in binary: 1.99 is stored as about 1.99000001.
         */
        @SerializedName("price")
        @Expose
        public Float price;
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * A String, so product ids are compared as text and not as numbers.
         */
        @SerializedName("productId")
        @Expose
        public String productId;
        @SerializedName("additId")
        @Expose
        public Integer additId;
        @SerializedName("brandId")
        @Expose
        public Integer brandId;
        @SerializedName("typeName")
        @Expose
        public String typeName;
    }

}
