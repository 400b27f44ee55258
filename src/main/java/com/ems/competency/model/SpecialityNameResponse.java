/*
 * Holds a set of string-valued record details as a mutable bean with no logic beyond storing and
 * returning what it is given. It implements Serializable, so an instance, including its ArrayList
 * fields, can travel through Java serialization. Fields that are never set stay null, except
 * orderId, which stays 0. Several fields are reached under two accessor names, such as getId and
 * getmId, and both names read and write the same field, so a value set through one is returned by
 * the other.
 */
package com.ems.competency.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SpecialityNameResponse implements Serializable {

    /**
     * Backs both getCreatedBy/setCreatedBy and getmCreatedBy/setmCreatedBy; the same holds for
     * mId, mName, mStatusId and mCreatedOn with their paired accessors.
     */
    private String mCreatedBy;
    private String mModifiedOn;
    private String mId;
    private String mName;
    private String mStatusId;
    /**
     * mModifiedBy and mModifiedOn are reachable only through their m-prefixed accessors.
     */
    private String mModifiedBy;
    private String mCreatedOn;
    private String assessmentTypes;
    private String date;
    private String specialtyId;
    private String dataSourceRecordId;
    private String componentId;
    private String organizationId;
    private String specialty;
    private String isChecklist;
    private String actuallySubmitted;
    /**
     * Unlike the other fields this is a package-private primitive int, so it reads 0 until set,
     * and classes in the same package can change it without going through setOrderId.
     */
    int orderId;
    private String cohort;
    /**
     * Read and written by getTitle and setTitle; the setter needs no this. qualifier because its
     * parameter title differs from the field in case.
     */
    private String Title;
    private String course;
    private String organization;
    private String Email;
    private String courseId;
    private String description;
    private String block;
    private String isCourseNotApplicable;
    private String isSpecialtyNotApplicable;
    private String phase;
    private String assessmentTypesId;
    private String totalRequired;
    private String instructions;
    private String includeNarrative;

    public String getActuallySubmitted() {
        return actuallySubmitted;
    }

    public void setActuallySubmitted(String actuallySubmitted) {
        this.actuallySubmitted = actuallySubmitted;
    }

    public String getAssessmentTypes() {
        return assessmentTypes;
    }

    public void setAssessmentTypes(String assessmentTypes) {
        this.assessmentTypes = assessmentTypes;
    }

    public String getAssessmentTypesId() {
        return assessmentTypesId;
    }

    public void setAssessmentTypesId(String assessmentTypesId) {
        this.assessmentTypesId = assessmentTypesId;
    }

    public String getCourse() {
        return course;
    }

    public void setCourse(String course) {
        this.course = course;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the returned list changes this
     * object; it is null until setCourseAssessmentMappings is called.
     */
    public ArrayList<String> getCourseAssessmentMappings() {
        return courseAssessmentMappings;
    }

    /**
     * Keeps the caller's list reference, so later edits the caller makes to that list show up here
     * as well.
     */
    public void setCourseAssessmentMappings(ArrayList<String> courseAssessmentMappings) {
        this.courseAssessmentMappings = courseAssessmentMappings;
    }

    private ArrayList<String> courseAssessmentMappings;

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public void setCreatedBy(String mCreatedBy) {
        this.mCreatedBy = mCreatedBy;
    }

    public String getCreatedOn() {
        return mCreatedOn;
    }

    public void setCreatedOn(String mCreatedOn) {
        this.mCreatedOn = mCreatedOn;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Works like the other list accessors: the returned list is the stored one, and it is null
     * until set.
     */
    public ArrayList<String> getEvaluations() {
        return evaluations;
    }

    public void setEvaluations(ArrayList<String> evaluations) {
        this.evaluations = evaluations;
    }

    private ArrayList<String> evaluations;

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getOrganization() {
        return organization;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }

    /**
     * Returns the stored questions list directly; null until setQuestions runs.
     */
    public ArrayList<String> getQuestions() {
        return questions;
    }

    public void setQuestions(ArrayList<String> questions) {
        this.questions = questions;
    }

    private ArrayList<String> questions;

    public String getSpecialty() {
        return specialty;
    }

    public void setSpecialty(String specialty) {
        this.specialty = specialty;
    }

    public String getSpecialtyId() {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId) {
        this.specialtyId = specialtyId;
    }

    public String getStatusId() {
        return mStatusId;
    }

    public void setStatusId(String mStatusId) {
        this.mStatusId = mStatusId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getTotalRequired() {
        return totalRequired;
    }

    public void setTotalRequired(String totalRequired) {
        this.totalRequired = totalRequired;
    }

    /**
     * Second name for getCreatedBy, reading the same mCreatedBy field.
     */
    public String getmCreatedBy() {
        return mCreatedBy;
    }

    public void setmCreatedBy(String mCreatedBy) {
        this.mCreatedBy = mCreatedBy;
    }

    public String getmCreatedOn() {
        return mCreatedOn;
    }

    public void setmCreatedOn(String mCreatedOn) {
        this.mCreatedOn = mCreatedOn;
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmModifiedBy() {
        return mModifiedBy;
    }

    public void setmModifiedBy(String mModifiedBy) {
        this.mModifiedBy = mModifiedBy;
    }

    public String getmModifiedOn() {
        return mModifiedOn;
    }

    public void setmModifiedOn(String mModifiedOn) {
        this.mModifiedOn = mModifiedOn;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public String getmStatusId() {
        return mStatusId;
    }

    public void setmStatusId(String mStatusId) {
        this.mStatusId = mStatusId;
    }
}
