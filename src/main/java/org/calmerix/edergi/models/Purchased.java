/*
 * Gson envelope shared by the purchase-check call and the add-subscription call. Its rows stay
 * untyped Objects, so callers look only at the id, the status and the message.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Purchased {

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
