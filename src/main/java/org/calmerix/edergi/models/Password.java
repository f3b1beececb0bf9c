/*
 * Reply envelope for the password-change call. Its ResultTable rows stay untyped Objects, so
 * callers read only the id, the status and the message as fields.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Password {

    @SerializedName("ResultTable")
    @Expose
    public List<Object> resultTable = null;
    @SerializedName("ResultId")
    @Expose
    public Integer resultId;
    @SerializedName("ResultStatus")
    @Expose
    public String resultStatus;
    @SerializedName("ResultMsg")
    @Expose
    public String resultMsg;

}
