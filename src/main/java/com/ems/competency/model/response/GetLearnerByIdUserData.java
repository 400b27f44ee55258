/*
 * Plain holder for one learner's user record, with ids, names, contact, role, status and audit
 * values all kept as Strings, so numbers and flags arrive and leave unparsed. Each accessor pair
 * reads or writes one field directly with no conversion or validation, and every field is null
 * until its setter runs.
 */
package com.ems.competency.model.response;

public class GetLearnerByIdUserData {

    /**
     * Id fields from advisor through training center stay Strings; a caller comparing one with a
     * numeric id, for example CohortItem's Integer cohortId of 7 against the text "7", must
     * convert first.
     */
    private String mAdvisorId;
    private String mBlockId;
    private String mCampusKey;
    private String mClassId;
    private String mCohortId;
    private String mCreatedBy;
    /**
     * Creation and modification times are raw Strings; no date format is enforced or parsed here,
     * so sorting them by string comparison orders them by time only if the stored format happens
     * to sort that way.
     */
    private String mCreatedOn;
    private String mEmail;
    private String mFirstName;
    private String mId;
    /**
     * These three flag-like values are Strings rather than booleans, so getIsAtRisk returns
     * whatever text was set, and null when nothing was, instead of false.
     */
    private String mIsAtRisk;
    private String mIsEmailSent;
    private String mIsVisited;
    private String mLastName;
    private String mModifiedBy;
    private String mModifiedOn;
    private String mOrganizationId;
    /**
     * Unlike the other fields, this one is reached through getmPassword and setmPassword, which
     * keep the m prefix; JavaBeans introspection therefore names the property mPassword, not
     * password.
     */
    private String mPassword;
    private String mPhaseId;
    private String mProfileImage;
    private String mProgramId;
    private String mRoleId;
    /**
     * A second role id kept beside mRoleId; the class does not relate the two.
     */
    private String mSecondaryRoleId;
    private String mStatusId;
    private String mTrainingCenterId;

    public String getAdvisorId() {
        return mAdvisorId;
    }

    public String getBlockId() {
        return mBlockId;
    }

    public String getCampusKey() {
        return mCampusKey;
    }

    public String getClassId() {
        return mClassId;
    }

    public String getCohortId() {
        return mCohortId;
    }

    public String getCreatedBy() {
        return mCreatedBy;
    }

    public String getCreatedOn() {
        return mCreatedOn;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getId() {
        return mId;
    }

    public String getIsAtRisk() {
        return mIsAtRisk;
    }

    public String getIsEmailSent() {
        return mIsEmailSent;
    }

    public String getIsVisited() {
        return mIsVisited;
    }

    public String getLastName() {
        return mLastName;
    }

    public String getModifiedBy() {
        return mModifiedBy;
    }

    public String getModifiedOn() {
        return mModifiedOn;
    }

    public String getOrganizationId() {
        return mOrganizationId;
    }

    public String getPhaseId() {
        return mPhaseId;
    }

    /**
     * The profile image is kept as the String that was set; nothing here loads, checks or resolves
     * it.
     */
    public String getProfileImage() {
        return mProfileImage;
    }

    public String getProgramId() {
        return mProgramId;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public String getSecondaryRoleId() {
        return mSecondaryRoleId;
    }

    public String getStatusId() {
        return mStatusId;
    }

    public String getTrainingCenterId() {
        return mTrainingCenterId;
    }

    public String getmPassword() {
        return mPassword;
    }

    public void setAdvisorId(String mAdvisorId) {
        this.mAdvisorId = mAdvisorId;
    }

    public void setBlockId(String mBlockId) {
        this.mBlockId = mBlockId;
    }

    public void setCampusKey(String mCampusKey) {
        this.mCampusKey = mCampusKey;
    }

    public void setClassId(String mClassId) {
        this.mClassId = mClassId;
    }

    public void setCohortId(String mCohortId) {
        this.mCohortId = mCohortId;
    }

    public void setCreatedBy(String mCreatedBy) {
        this.mCreatedBy = mCreatedBy;
    }

    public void setCreatedOn(String mCreatedOn) {
        this.mCreatedOn = mCreatedOn;
    }

    public void setEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setFirstName(String mFirstName) {
        this.mFirstName = mFirstName;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    /**
     * Stores the text as given; a value such as "true", "1" or "Y" is not normalized, so consumers
     * must agree on its form.
     */
    public void setIsAtRisk(String mIsAtRisk) {
        this.mIsAtRisk = mIsAtRisk;
    }

    public void setIsEmailSent(String mIsEmailSent) {
        this.mIsEmailSent = mIsEmailSent;
    }

    public void setIsVisited(String mIsVisited) {
        this.mIsVisited = mIsVisited;
    }

    public void setLastName(String mLastName) {
        this.mLastName = mLastName;
    }

    public void setModifiedBy(String mModifiedBy) {
        this.mModifiedBy = mModifiedBy;
    }

    public void setModifiedOn(String mModifiedOn) {
        this.mModifiedOn = mModifiedOn;
    }

    public void setOrganizationId(String mOrganizationId) {
        this.mOrganizationId = mOrganizationId;
    }

    public void setPhaseId(String mPhaseId) {
        this.mPhaseId = mPhaseId;
    }

    public void setProfileImage(String mProfileImage) {
        this.mProfileImage = mProfileImage;
    }

    public void setProgramId(String mProgramId) {
        this.mProgramId = mProgramId;
    }

    public void setRoleId(String mRoleId) {
        this.mRoleId = mRoleId;
    }

    public void setSecondaryRoleId(String mSecondaryRoleId) {
        this.mSecondaryRoleId = mSecondaryRoleId;
    }

    public void setStatusId(String mStatusId) {
        this.mStatusId = mStatusId;
    }

    public void setTrainingCenterId(String mTrainingCenterId) {
        this.mTrainingCenterId = mTrainingCenterId;
    }

    public void setmPassword(String mPassword) {
        this.mPassword = mPassword;
    }
}
