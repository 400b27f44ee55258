/*
 * Serializable model of one patient-encounter submission as read from JSON through Gson, naming
 * the learner, patient, clerkship, encounter and due dates, and ids of the linked response and
 * rotation mapping. Each field takes its JSON key from @SerializedName and is marked @Expose, so
 * it still maps when Gson is built to skip unexposed fields. Fields typed Object accept any JSON
 * shape, and accessors return exactly what deserialization or a setter stored.
 */
package com.ems.competency.model.submission_history;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Java serialization of this object succeeds only when every value held in the Object and
 * List<Object> fields is itself Serializable; Gson's default maps and lists are, but a setter can
 * store something that is not.
 */
public class GetPatientEncounterSubmissions implements Serializable {

    @SerializedName("clerkship")
    @Expose
    private String clerkship;

    @SerializedName("createdBy")
    @Expose
    private Integer createdBy;

    /**
     * For Object fields, Gson's default handling turns a JSON number into a Double, text into a
     * String, true or false into a Boolean, an object into a map and an array into a list; for
     * example pCount 5 arrives as 5.0.
     */
    @SerializedName("createdOn")
    @Expose
    private Object createdOn;

    @SerializedName("description")
    @Expose
    private Object description;

    @SerializedName("encounterDate")
    @Expose
    private String encounterDate;

    @SerializedName("id")
    @Expose
    private Integer id;

    /**
     * Kept as text, not a boolean: Gson reads a JSON true into the String "true", so checks must
     * compare strings.
     */
    @SerializedName("isVerified")
    @Expose
    private String isVerified;

    @SerializedName("learnerId")
    @Expose
    private Integer learnerId;

    @SerializedName("learnerName")
    @Expose
    private String learnerName;

    /**
     * Raw list: with default Gson handling each element becomes a map, String, Double, Boolean or
     * list, and the field stays null when the key is absent, so callers must check for null before
     * iterating.
     */
    @SerializedName("learners")
    @Expose
    private List<Object> learners = null;

    @SerializedName("location")
    @Expose
    private Object location;

    @SerializedName("modifiedBy")
    @Expose
    private Object modifiedBy;

    @SerializedName("modifiedOn")
    @Expose
    private Object modifiedOn;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("organizationId")
    @Expose
    private Integer organizationId;

    @SerializedName("pCount")
    @Expose
    private Object pCount;

    @SerializedName("patientEncounterResponseId")
    @Expose
    private Integer patientEncounterResponseId;

    @SerializedName("patientName")
    @Expose
    private String patientName;

    /**
     * The key string and accessor names share this exact spelling, so the JSON must use it for the
     * field to fill; unlike submissionDueDate, which is a String, this due date is held as an
     * Object.
     */
    @SerializedName("rotaionSubmissionDueDate")
    @Expose
    private Object rotaionSubmissionDueDate;

    /**
     * Integer ids such as this one and patientEncounterResponseId are null when the key is absent
     * or null in the JSON, so unboxing them to int needs a null check.
     */
    @SerializedName("rotationLearnerPreceptorMappingsId")
    @Expose
    private Integer rotationLearnerPreceptorMappingsId;

    @SerializedName("siteId")
    @Expose
    private Object siteId;

    @SerializedName("specialty")
    @Expose
    private Object specialty;

    @SerializedName("specialtyId")
    @Expose
    private Object specialtyId;

    @SerializedName("statusId")
    @Expose
    private Object statusId;

    /**
     * Dates here are the JSON text as sent; no parsing or format check happens in this class.
     */
    @SerializedName("submissionDueDate")
    @Expose
    private String submissionDueDate;

    @SerializedName("title")
    @Expose
    private Object title;

    @SerializedName("userName")
    @Expose
    private Object userName;

    public String getClerkship() {
        return clerkship;
    }

    public Integer getCreatedBy() {
        return createdBy;
    }

    public Object getCreatedOn() {
        return createdOn;
    }

    public Object getDescription() {
        return description;
    }

    public String getEncounterDate() {
        return encounterDate;
    }

    public Integer getId() {
        return id;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public Integer getLearnerId() {
        return learnerId;
    }

    public String getLearnerName() {
        return learnerName;
    }

    public List<Object> getLearners() {
        return learners;
    }

    public Object getLocation() {
        return location;
    }

    public Object getModifiedBy() {
        return modifiedBy;
    }

    public Object getModifiedOn() {
        return modifiedOn;
    }

    public String getName() {
        return name;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public Object getPCount() {
        return pCount;
    }

    public Integer getPatientEncounterResponseId() {
        return patientEncounterResponseId;
    }

    public String getPatientName() {
        return patientName;
    }

    public Object getRotaionSubmissionDueDate() {
        return rotaionSubmissionDueDate;
    }

    public Integer getRotationLearnerPreceptorMappingsId() {
        return rotationLearnerPreceptorMappingsId;
    }

    public Object getSiteId() {
        return siteId;
    }

    public Object getSpecialty() {
        return specialty;
    }

    public Object getSpecialtyId() {
        return specialtyId;
    }

    public Object getStatusId() {
        return statusId;
    }

    public String getSubmissionDueDate() {
        return submissionDueDate;
    }

    public Object getTitle() {
        return title;
    }

    public Object getUserName() {
        return userName;
    }

    public void setClerkship(String clerkship) {
        this.clerkship = clerkship;
    }

    public void setCreatedBy(Integer createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Object createdOn) {
        this.createdOn = createdOn;
    }

    public void setDescription(Object description) {
        this.description = description;
    }

    public void setEncounterDate(String encounterDate) {
        this.encounterDate = encounterDate;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public void setLearnerId(Integer learnerId) {
        this.learnerId = learnerId;
    }

    public void setLearnerName(String learnerName) {
        this.learnerName = learnerName;
    }

    public void setLearners(List<Object> learners) {
        this.learners = learners;
    }

    public void setLocation(Object location) {
        this.location = location;
    }

    public void setModifiedBy(Object modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Object modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setPCount(Object pCount) {
        this.pCount = pCount;
    }

    public void setPatientEncounterResponseId(Integer patientEncounterResponseId) {
        this.patientEncounterResponseId = patientEncounterResponseId;
    }

    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    public void setRotaionSubmissionDueDate(Object rotaionSubmissionDueDate) {
        this.rotaionSubmissionDueDate = rotaionSubmissionDueDate;
    }

    public void setRotationLearnerPreceptorMappingsId(Integer rotationLearnerPreceptorMappingsId) {
        this.rotationLearnerPreceptorMappingsId = rotationLearnerPreceptorMappingsId;
    }

    public void setSiteId(Object siteId) {
        this.siteId = siteId;
    }

    public void setSpecialty(Object specialty) {
        this.specialty = specialty;
    }

    public void setSpecialtyId(Object specialtyId) {
        this.specialtyId = specialtyId;
    }

    public void setStatusId(Object statusId) {
        this.statusId = statusId;
    }

    public void setSubmissionDueDate(String submissionDueDate) {
        this.submissionDueDate = submissionDueDate;
    }

    public void setTitle(Object title) {
        this.title = title;
    }

    public void setUserName(Object userName) {
        this.userName = userName;
    }
}
