/*
 * Envelope of status, id and message with setters, and no field for rows. ReceivedList, an
 * AdaptersModel with nothing added, is the row type callers build their lists from.
 */
package org.calmerix.edergi.models;

/**
 * Purchased products reply as the purchased tab keeps it.
 */
public class ReceivedData {
    public String resultStatus;
    public Integer resultId;
    public String resultMsg;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    /**
     * Static, so rows can be built without a ReceivedData instance.
     */
    public static class ReceivedList extends AdaptersModel {
    }
}
