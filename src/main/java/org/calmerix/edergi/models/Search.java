/*
 * Gson envelope for search results. Each row describes an issue, much like Newspaper's rows.
 * Search rows also carry additId1, but they lack isSubs and endDate.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Search {

        /**
         * Null until Gson finds a "ResultTable" key, so a reply without results can leave it null
         * rather than empty.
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
         * Result row. Every field is boxed, so a key missing from the JSON leaves that field null.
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
             * Float, so a price such as 9.99 is held only approximately.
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
             * Both "additId" and "additId1" are read, each into its own field.
             */
            @SerializedName("additId1")
            @Expose
            public Integer additId1;
        }
}
