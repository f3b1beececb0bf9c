/*
 * Gson shape of a reply whose ResultTable lists entries with id, name, cityId and sef. The outer
 * fields hold the reply's status, id and message.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Job {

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
        @SerializedName("name")
        @Expose
        public String name;
        /**
         * cityId is a Float here, while Login's cityId is an Integer.
         */
        @SerializedName("cityId")
        @Expose
        public Float cityId;
        @SerializedName("sef")
        @Expose
        public String sef;

    }

}
