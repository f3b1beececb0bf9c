/*
 * Holds the product list envelope, set through setters. Its NewsPaperList rows are AdaptersModel
 * with nothing added, so any list code that takes AdaptersModel can take them.
 */
package org.calmerix.edergi.models;

import java.util.List;

/**
 * Product list reply as the screens keep it; NewsPaperList rows hold Newspaper.ResultTable's fields.
 */
public class NewspaperData {
    public String resultStatus;
    public Integer resultId;
    public String resultMsg;
    public List<NewsPaperList> resultTable;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultTable(List<NewsPaperList> resultTable) {
        this.resultTable = resultTable;
    }

    /**
     * Empty subclass giving the rows a type of their own.
     */
    public static class NewsPaperList extends AdaptersModel {
    }
}
