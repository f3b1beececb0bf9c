/*
 * Holds a member reply: status, id and message, plus a list of LoginList rows, each one member's
 * profile. Both levels have public fields, and setters let callers fill them field by field. The
 * LoginList rows also have getters.
 */
package org.calmerix.edergi.models;

import java.util.List;

/**
 * Member profile reply (login, signup, profile update).
 */
public class LoginData {
    public String resultStatus;
    /**
     * Boxed, so an envelope whose id was never set holds null here.
     */
    public Integer resultId;
    public String resultMsg;
    /**
     * A list even though a reply concerns one member; callers pick the row they need, and an empty
     * or null list gives them nothing to read.
     */
    public List<LoginList> resultTable;

    public void setResultStatus(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public void setResultId(Integer resultId) {
        this.resultId = resultId;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public void setResultTable(List<LoginList> resultTable) {
        this.resultTable = resultTable;
    }

    public static class LoginList {
        public Integer id;
        public String name;
        public String email;
        public String phone;
        /**
         * Declared as Object, unlike its neighbours, so a caller must check its class before
         * casting; the city's number is kept apart in cityId.
         */
        public Object city;
        /**
         * Each label and number pair (city, job, education, gender) is stored as two separate
         * fields, and nothing here keeps them in step.
         */
        public Integer cityId;
        /**
         * Kept as the string received; nothing here parses it.
         */
        public String birthdate;
        public String job;
        public Integer jobId;
        public String education;
        public Integer educationId;
        public String gender;
        public Integer genderId;
        public String picture;
        /**
         * Boxed, so a profile with no subscription flag set gives null rather than false.
         */
        public Boolean isSubs;
        public String startDate;
        public String endDate;
        public String memberDate;
        public String lastLogin;
        /**
         * An Integer flag, compared with numbers by callers rather than tested as a boolean.
         */
        public Integer activation;
        public Integer brandId;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        /**
         * Returns whatever object setCity stored, with no conversion.
         */
        public Object getCity() {
            return city;
        }

        public void setCity(Object city) {
            this.city = city;
        }

        public Integer getCityId() {
            return cityId;
        }

        public void setCityId(Integer cityId) {
            this.cityId = cityId;
        }

        public String getBirthdate() {
            return birthdate;
        }

        public void setBirthdate(String birthdate) {
            this.birthdate = birthdate;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        public Integer getJobId() {
            return jobId;
        }

        public void setJobId(Integer jobId) {
            this.jobId = jobId;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public Integer getEducationId() {
            return educationId;
        }

        public void setEducationId(Integer educationId) {
            this.educationId = educationId;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public Integer getGenderId() {
            return genderId;
        }

        public void setGenderId(Integer genderId) {
            this.genderId = genderId;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        /**
         * The accessors drop the "is" prefix: getSubs and setSubs read and write isSubs.
         */
        public Boolean getSubs() {
            return isSubs;
        }

        public void setSubs(Boolean subs) {
            isSubs = subs;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getMemberDate() {
            return memberDate;
        }

        public void setMemberDate(String memberDate) {
            this.memberDate = memberDate;
        }

        public String getLastLogin() {
            return lastLogin;
        }

        public void setLastLogin(String lastLogin) {
            this.lastLogin = lastLogin;
        }

        public Integer getActivation() {
            return activation;
        }

        public void setActivation(Integer activation) {
            this.activation = activation;
        }

        public Integer getBrandId() {
            return brandId;
        }

        public void setBrandId(Integer brandId) {
            this.brandId = brandId;
        }
    }
}
