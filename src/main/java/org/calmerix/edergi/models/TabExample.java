/*
 * Gson envelope for the tab list. Each row has an id, a name, a description, a brand id and an
 * active flag.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TabExample {
    /**
     * Null until Gson reads a "ResultTable" key, so callers must check it before building tabs.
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
     * A single tab. active is an Integer, not a boolean, so callers test it numerically.
     */
    public class ResultTable{
        @SerializedName("active")
        @Expose
        public Integer active;
        @SerializedName("id")
        @Expose
        public Integer id;
        @SerializedName("name")
        @Expose
        public String name;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("brandId")
        @Expose
        public Integer brandId;
    }

}
