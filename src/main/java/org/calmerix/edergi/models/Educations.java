/*
 * Envelope of status, id, message and rows, set through setters only. EducationsList inherits
 * JobModels.JobModelsList unchanged, so its id, name and toString behave exactly like a job row's.
 */
package org.calmerix.edergi.models;

import java.util.List;

/**
 * Education list reply; rows show their name in a spinner.
 */
public class Educations {
    public String resultStatus;
    public Integer resultId;
    public String resultMsg;
    public List<EducationsList> resultTable;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultTable(List<EducationsList> resultTable) {
        this.resultTable = resultTable;
    }

    public static class EducationsList extends JobModels.JobModelsList {
    }
}
