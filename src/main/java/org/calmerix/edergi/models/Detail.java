/*
 * Gson target for a reply made of a status string, a numeric result id, a message and a list of
 * product rows. @SerializedName maps the capitalised JSON keys to these fields.
 * DetailpagerInterface's GET /products/{id}/{memberId}/{isPurchased} call delivers its reply as
 * this type.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Detail {

    @SerializedName("ResultStatus")
    @Expose
    public String resultStatus;
    @SerializedName("ResultId")
    @Expose
    public Integer resultId;
    @SerializedName("ResultMsg")
    @Expose
    public String resultMsg;
    @SerializedName("ResultTable")
    @Expose
    public List<ResultTable> resultTable = null;

    public class ResultTable {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("productId")
        @Expose
        public String productId;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("relDate")
        @Expose
        public String relDate;
        @SerializedName("thumb")
        @Expose
        public String thumb;
        /**
         * price is a Float and the ids are Integer, so a JSON null or a missing key leaves them
         * null rather than zero.
         */
        @SerializedName("price")
        @Expose
        public Float price;
        @SerializedName("brandId")
        @Expose
        public Integer brandId;
        @SerializedName("isPurchased")
        @Expose
        public Boolean isPurchased;
        @SerializedName("additId")
        @Expose
        public Integer additId;
        @SerializedName("pdf")
        @Expose
        public String pdf;
        @SerializedName("active")
        @Expose
        public Integer active;
        @SerializedName("brandName")
        @Expose
        public String brandName;
        /**
         * additName is the category label that list screens compare against their filter value.
         */
        @SerializedName("additName")
        @Expose
        public String additName;
        @SerializedName("isSubs")
        @Expose
        public Boolean isSubs;
        @SerializedName("endDate")
        @Expose
        public String endDate;
    }
}
