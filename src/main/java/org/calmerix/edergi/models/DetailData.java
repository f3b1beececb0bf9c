package org.calmerix.edergi.models;

import java.util.List;

/**
 * Product detail reply. DetailDataList is not given active by its caller, so getActive gives null.
 */
public class DetailData {
    public String resultStatus;
    public Integer resultId;
    public String resultMsg;
    public List<DetailDataList> resultTable;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultTable(List<DetailDataList> resultTable) {
        this.resultTable = resultTable;
    }

    public static class DetailDataList extends AdaptersModel {
    }
}
