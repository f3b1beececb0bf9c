/*
 * Holds the search reply envelope and its rows, set through setters. SearchDataList is the one row
 * type here that adds a field to AdaptersModel.
 */
package org.calmerix.edergi.models;

import java.util.List;

/**
 * Search reply as SearchActivity keeps it.
 */
public class SearchData {
    public String resultStatus;
    public Integer resultId;
    public String resultMsg;
    public List<SearchDataList> resultTable;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultTable(List<SearchDataList> resultTable) {
        this.resultTable = resultTable;
    }

    public static class SearchDataList extends AdaptersModel {
        /**
         * Sits beside the inherited additId; setting one leaves the other untouched, and it stays
         * null until set.
         */
        public Integer additId1;

        public void setAdditId1(Integer additId1) {
            this.additId1 = additId1;
        }
    }
}
