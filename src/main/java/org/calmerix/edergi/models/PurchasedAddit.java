/*
 * Gson envelope whose rows describe additions for a brand: id, name, two brand ids and an active
 * flag. The top-level fields follow the same layout as the other envelopes.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PurchasedAddit {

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

    public class ResultTable {

        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("brandId")
        @Expose
        public Integer brandId;
        /**
         * "brandId" and "brandId1" are separate JSON keys, each mapped to its own field.
         */
        @SerializedName("brandId1")
        @Expose
        public Integer brandId1;
        /**
         * An Integer, not a boolean, so callers compare it against numbers.
         */
        @SerializedName("active")
        @Expose
        public Integer active;

    }
}
