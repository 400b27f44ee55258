/*
 * Serializable model of one submitted checklist read from JSON through Gson: who submitted it,
 * when, where, an overall narrative and the per-question answers as SubmissionItems. Accessors
 * return the stored values unchanged.
 */
package com.ems.competency.model.submission_history;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSubmissions implements Serializable {

    @SerializedName("checklist")
    @Expose
    private String checklist;

    @SerializedName("facultyName")
    @Expose
    private String facultyName;

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Coordinates stay text, e.g. "12.5"; callers must parse them with Double.parseDouble or
     * similar before any numeric use, and a null or blank value throws there.
     */
    @SerializedName("latitude")
    @Expose
    private String latitude;

    @SerializedName("longitude")
    @Expose
    private String longitude;

    @SerializedName("narrative")
    @Expose
    private String narrative;

    /**
     * submittedOn is the JSON text as received; nothing here parses it.
     */
    @SerializedName("submittedOn")
    @Expose
    private String submittedOn;

    /**
     * Filled from the JSON key "response", not "submissionItems"; renaming the Java field is
     * harmless, but the annotation string must stay in step with the JSON. An absent key leaves it
     * null, so check before iterating.
     */
    @SerializedName("response")
    @Expose
    private List<SubmissionItems> submissionItems = null;

    public String getChecklist() {
        return checklist;
    }

    public String getFacultyName() {
        return facultyName;
    }

    public Integer getId() {
        return id;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getNarrative() {
        return narrative;
    }

    public List<SubmissionItems> getSubmissionItems() {
        return submissionItems;
    }

    public String getSubmittedOn() {
        return submittedOn;
    }

    public void setChecklist(String checklist) {
        this.checklist = checklist;
    }

    public void setFacultyName(String facultyName) {
        this.facultyName = facultyName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNarrative(String narrative) {
        this.narrative = narrative;
    }

    public void setSubmissionItems(List<SubmissionItems> submissionItems) {
        this.submissionItems = submissionItems;
    }

    public void setSubmittedOn(String submittedOn) {
        this.submittedOn = submittedOn;
    }
}
