/*
 * Holds the JSON reply that Gson fills for a list of issues: the issue rows, a numeric result id,
 * a status string and a message. Each @SerializedName ties a JSON key, capitalised or camel-case,
 * to a Java field. @Expose keeps the field when Gson is built to skip fields that lack it.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Newspaper {
    /**
     * Starts as null, so a reply without a "ResultTable" key leaves it null rather than empty, and
     * callers must check before iterating.
     */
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
     * One issue row. Every field is a boxed type, so a key missing from the JSON stays null, and
     * unboxing it into a primitive throws.
     */
    public class ResultTable{
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("relDate")
        @Expose
        public String relDate;
        @SerializedName("active")
        @Expose
        public Integer active;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("thumb")
        @Expose
        public String thumb;
        /**
         * A Float holds binary floating point, so 9.99 is stored as about 9.98999977 and is not
         * exact for money arithmetic.
         */
        @SerializedName("price")
        @Expose
        public Float price;
        @SerializedName("pdf")
        @Expose
        public String pdf;
        @SerializedName("brandId")
        @Expose
        public Integer brandId;
        @SerializedName("additId")
        @Expose
        public Integer additId;
        @SerializedName("isPurchased")
        @Expose
        public Boolean isPurchased;
        @SerializedName("productId")
        @Expose
        public String productId;
        @SerializedName("brandName")
        @Expose
        public String brandName;
        @SerializedName("additName")
        @Expose
        public String additName;
        /**
         * Unlike the other row shapes, this one carries isSubs and endDate.
         */
        @SerializedName("isSubs")
        @Expose
        public Boolean isSubs;
        @SerializedName("endDate")
        @Expose
        public String endDate;

    }
}
