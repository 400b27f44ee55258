/*
 * Mutable holder linking a user to one specialty over a start and end date, with the number of
 * checklists required and an email kept in the field Emial. All values are strings passed through
 * unchanged.
 */
package com.ems.competency.model;

public class ProfileResponse {
    private String Emial;
    /**
     * Dates are plain text, so comparing them or counting days between them needs parsing by the
     * caller, and the class does not check that the start comes before the end.
     */
    private String mEndDateUtc;
    private String mId;
    /**
     * The required checklist count is text too; an unset value is null rather than zero.
     */
    private String mNoOfChecklistRequired;
    private String mSpecialtyId;
    private String mSpecialtyName;
    private String mStartDateUtc;
    private String mUserId;

    public ProfileResponse() {
    }

    public String getEmial() {
        return this.Emial;
    }

    public String getEndDateUtc() {
        return this.mEndDateUtc;
    }

    public String getId() {
        return this.mId;
    }

    public String getNoOfChecklistRequired() {
        return this.mNoOfChecklistRequired;
    }

    public String getSpecialtyId() {
        return this.mSpecialtyId;
    }

    public String getSpecialtyName() {
        return this.mSpecialtyName;
    }

    public String getStartDateUtc() {
        return this.mStartDateUtc;
    }

    public String getUserId() {
        return this.mUserId;
    }

    public void setEmial(String emial) {
        this.Emial = emial;
    }

    public void setEndDateUtc(String endDateUtc) {
        this.mEndDateUtc = endDateUtc;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setNoOfChecklistRequired(String noOfChecklistRequired) {
        this.mNoOfChecklistRequired = noOfChecklistRequired;
    }

    public void setSpecialtyId(String specialtyId) {
        this.mSpecialtyId = specialtyId;
    }

    public void setSpecialtyName(String specialtyName) {
        this.mSpecialtyName = specialtyName;
    }

    public void setStartDateUtc(String startDateUtc) {
        this.mStartDateUtc = startDateUtc;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }
}
