/*
 * Envelope of status, id, message and rows, filled through setters. CityList adds nothing to
 * JobModels.JobModelsList, so a row's text is its name.
 */
package org.calmerix.edergi.models;

import java.util.List;

/**
 * City list reply; rows show their name in a spinner.
 */
public class City {
    public String resultStatus;
    public Integer resultId;
    public String resultMsg;
    public List<CityList> resultTable;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultTable(List<CityList> resultTable) {
        this.resultTable = resultTable;
    }

    /**
     * Subclassed only to give the rows their own type; a field added to JobModelsList appears here
     * too.
     */
    public static class CityList extends JobModels.JobModelsList {
    }
}
