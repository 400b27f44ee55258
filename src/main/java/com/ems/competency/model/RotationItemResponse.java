/*
 * Gson-mapped record for one rotation entry: hospital and specialty names, a date, start and end
 * dates, days left, and counts of checklists, pending items and submissions. Each SerializedName
 * gives the JSON key Gson reads into or writes from that field, so a Java field can be renamed
 * without changing the JSON, while changing an annotation value changes which key is used.
 */
package com.ems.competency.model;

import com.google.gson.annotations.SerializedName;

public class RotationItemResponse {
    @SerializedName("date")
    private String date;
    /**
     * days_left arrives as a string, not a number, so arithmetic on it needs parsing.
     */
    @SerializedName("days_left")
    private String daysLeft;
    @SerializedName("endDate")
    private String endDate;
    @SerializedName("hospital_name")
    private String hospitalName;
    /**
     * The counts are boxed Integer, so a JSON reply without the key leaves them null; the getters
     * return int, so reading such a count unboxes null and throws NullPointerException.
     */
    @SerializedName("no_of_checklist")
    private Integer noOfChecklist;
    @SerializedName("no_of_pending")
    private Integer noOfPending;
    @SerializedName("no_of_submissions")
    private Integer noOfSubmissions;
    @SerializedName("speciality_name")
    private String specialityName;
    @SerializedName("startDate")
    private String startDate;

    public RotationItemResponse() {
    }

    public String getDate() {
        return this.date;
    }

    public String getDaysLeft() {
        return this.daysLeft;
    }

    public String getEndDate() {
        return this.endDate;
    }

    public String getHospitalName() {
        return this.hospitalName;
    }

    public int getNoOfChecklist() {
        return this.noOfChecklist;
    }

    public int getNoOfPending() {
        return this.noOfPending;
    }

    public int getNoOfSubmissions() {
        return this.noOfSubmissions;
    }

    public String getSpecialityName() {
        return this.specialityName;
    }

    public String getStartDate() {
        return this.startDate;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDaysLeft(String daysLeft) {
        this.daysLeft = daysLeft;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    /**
     * The setters take int and autobox it, so a count set through them is never null.
     */
    public void setNoOfChecklist(int noOfChecklist) {
        this.noOfChecklist = noOfChecklist;
    }

    public void setNoOfPending(int noOfPending) {
        this.noOfPending = noOfPending;
    }

    public void setNoOfSubmissions(int noOfSubmissions) {
        this.noOfSubmissions = noOfSubmissions;
    }

    public void setSpecialityName(String specialityName) {
        this.specialityName = specialityName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
