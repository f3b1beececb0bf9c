/*
 * Holds the job reply envelope and its rows. JobModelsList is also the base of City.CityList and
 * Educations.EducationsList, so changing it changes those lists too.
 */
package org.calmerix.edergi.models;

import java.util.List;

/**
 * Job list reply; rows show their name in a spinner.
 */
public class JobModels {
    public String resultStatus;
    public Integer resultId;
    public String resultMsg;
    public List<JobModelsList> resultTable;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultTable(List<JobModelsList> resultTable) {
        this.resultTable = resultTable;
    }

    /**
     * Only setters, no getters, so the id of a picked row is read from the public field.
     */
    public static class JobModelsList {
        public Integer id;
        public String name;

        public void setId(Integer id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            // Spinner adapters show an item's toString, so this decides each row's label; a row
            // with a null name returns null here.
            return name;
        }
    }
}
