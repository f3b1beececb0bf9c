/*
 * Gson shape of the login reply: status, id and message, plus ResultTable, a list of member
 * records with profile, subscription and brand fields. LoginInterface's POST /login call delivers
 * its reply as this type.
 */
package org.calmerix.edergi.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Login {

    @SerializedName("ResultStatus")
    @Expose
    public String resultStatus;
    @SerializedName("ResultId")
    @Expose
    public Integer resultId;
    @SerializedName("ResultMsg")
    @Expose
    public String resultMsg;
    /**
     * Null when the reply has no ResultTable key, so callers must check it before reading a member
     * record.
     */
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
        @SerializedName("email")
        @Expose
        public String email;
        @SerializedName("phone")
        @Expose
        public String phone;
        /**
         * Declared as Object, so Gson fills it with whatever JSON value arrives (a string, a
         * number as Double, a map or a list), and callers must check its type before use.
         */
        @SerializedName("city")
        @Expose
        public Object city;
        /**
         * Each text value such as city, job, education or gender has a matching Integer id field
         * next to it.
         */
        @SerializedName("cityId")
        @Expose
        public Integer cityId;
        @SerializedName("birthdate")
        @Expose
        public String birthdate;
        @SerializedName("job")
        @Expose
        public String job;
        @SerializedName("jobId")
        @Expose
        public Integer jobId;
        @SerializedName("education")
        @Expose
        public String education;
        @SerializedName("educationId")
        @Expose
        public Integer educationId;
        @SerializedName("gender")
        @Expose
        public String gender;
        @SerializedName("genderId")
        @Expose
        public Integer genderId;
        @SerializedName("picture")
        @Expose
        public String picture;
        /**
         * Subscription flag. startDate and endDate stay as the raw strings from the JSON and are
         * not parsed into dates.
         */
        @SerializedName("isSubs")
        @Expose
        public Boolean isSubs;
        @SerializedName("startDate")
        @Expose
        public String startDate;
        @SerializedName("endDate")
        @Expose
        public String endDate;
        @SerializedName("memberDate")
        @Expose
        public String memberDate;
        @SerializedName("lastLogin")
        @Expose
        public String lastLogin;
        @SerializedName("activation")
        @Expose
        public Integer activation;
        /**
         * A boxed Integer, so a reply without brandId leaves it null.
         */
        @SerializedName("brandId")
        @Expose
        public Integer brandId;

    }
}
