/*
 * Gson envelope for the purchased-products reply. Its list is typed with Newspaper's row class, so
 * each purchased item has the same shape as an item in the issue list.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Received {
    /**
     * The elements use Newspaper.ResultTable and not the nested class below. An "additId1" key in
     * the JSON therefore has no field to land in and is dropped, while isSubs and endDate are
     * mapped.
     */
    @SerializedName("ResultTable")
    @Expose
    public List<Newspaper.ResultTable> resultTable = null;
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
     * A separate row shape that declares both additId1 and additId but has no isSubs or endDate.
     */
    public class ResultTable {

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
         * Float, so prices carry binary rounding: 4.5 is exact, while 9.99 is not.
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
        @SerializedName("additId1")
        @Expose
        public Integer additId1;
        @SerializedName("isPurchased")
        @Expose
        public Boolean isPurchased;
        @SerializedName("productId")
        @Expose
        public String productId;
        @SerializedName("brandName")
        @Expose
        public String brandName;
        @SerializedName("additId")
        @Expose
        public Integer additId;
        @SerializedName("additName")
        @Expose
        public String additName;

    }
}
