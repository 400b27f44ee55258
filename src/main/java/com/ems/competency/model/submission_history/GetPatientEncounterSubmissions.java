package com.ems.competency.model.submission_history;

import java.io.Serializable;
import java.util.List;

import unnamed.Exposed;
import unnamed.SerializedKey;

/**
 * Java serialization of this class succeeds only if every non-null field value is itself
 * serializable. For the Object fields that depends on the runtime type stored, and for learners it
 * depends on the list implementation and its elements.
 */
public class GetPatientEncounterSubmissions implements Serializable {

    /**
     * Each field is tagged with a key equal to its own name. Renaming a field does not change its
     * tag, so the two can drift apart when editing.
     */
    @SerializedKey("clerkship")
    @Exposed
    private String clerkship;

    @SerializedKey("createdBy")
    @Exposed
    private Integer createdBy;

    @SerializedKey("createdOn")
    @Exposed
    private Object createdOn;

    @SerializedKey("description")
    @Exposed
    private Object description;

    /**
     * Dates are kept as the text or raw Object they were given. Nothing here parses, compares or
     * validates them.
     */
    @SerializedKey("encounterDate")
    @Exposed
    private String encounterDate;

    @SerializedKey("id")
    @Exposed
    private Integer id;

    /**
     * Held as text, not a boolean. Callers must interpret the value themselves.
     */
    @SerializedKey("isVerified")
    @Exposed
    private String isVerified;

    @SerializedKey("learnerId")
    @Exposed
    private Integer learnerId;

    @SerializedKey("learnerName")
    @Exposed
    private String learnerName;

    /**
     * Explicitly null, so getLearners returns null, not an empty list, until setLearners runs.
     */
    @SerializedKey("learners")
    @Exposed
    private List<Object> learners = null;

    @SerializedKey("location")
    @Exposed
    private Object location;

    @SerializedKey("modifiedBy")
    @Exposed
    private Object modifiedBy;

    @SerializedKey("modifiedOn")
    @Exposed
    private Object modifiedOn;

    @SerializedKey("name")
    @Exposed
    private String name;

    @SerializedKey("organizationId")
    @Exposed
    private Integer organizationId;

    /**
     * The accessors are getPCount and setPCount, with a capital P. The value is an untyped Object.
     */
    @SerializedKey("pCount")
    @Exposed
    private Object pCount;

    @SerializedKey("patientEncounterResponseId")
    @Exposed
    private Integer patientEncounterResponseId;

    @SerializedKey("patientName")
    @Exposed
    private String patientName;

    /**
     * The key text "rotaionSubmissionDueDate" must stay exactly as written, since changing its
     * spelling changes which key this field is tied to. This field is separate from
     * submissionDueDate.
     */
    @SerializedKey("rotaionSubmissionDueDate")
    @Exposed
    private Object rotaionSubmissionDueDate;

    @SerializedKey("rotationLearnerPreceptorMappingsId")
    @Exposed
    private Integer rotationLearnerPreceptorMappingsId;

    @SerializedKey("siteId")
    @Exposed
    private Object siteId;

    @SerializedKey("specialty")
    @Exposed
    private Object specialty;

    @SerializedKey("specialtyId")
    @Exposed
    private Object specialtyId;

    @SerializedKey("statusId")
    @Exposed
    private Object statusId;

    @SerializedKey("submissionDueDate")
    @Exposed
    private String submissionDueDate;

    @SerializedKey("title")
    @Exposed
    private Object title;

    @SerializedKey("userName")
    @Exposed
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
