/*
 * Mutable record for one learner as listed inside a CohortItem, holding identity, name, contact,
 * role and cohort values plus a selection flag. Seven fields are typed Object, so they keep
 * whatever value was set and a caller must check the runtime type before using one as text, a
 * number or a date. Each accessor reads or writes its field directly, with no conversion.
 */
package com.ems.competency.model.response;

public class LearnerItem {
    private String campusKey;
    /**
     * Cohort id and name are kept per learner; nothing ties them to the enclosing CohortItem's
     * cohortId, so a learner can carry a value different from the cohort whose list holds it.
     */
    private Integer cohortId;
    private String cohortName;
    /**
     * Object-typed values come back exactly as stored: set as the Integer 42 it returns that
     * Integer, set as a String it returns that String, so casts must match what was put in.
     */
    private Object contactNumber;
    private Integer createdBy;
    private Object createdOn;
    private Object description;
    private String email;
    private String firstName;
    /**
     * Integer ids here (id, cohortId, createdBy, organizationId, roleId) start null; unboxing one
     * into an int before it is set throws NullPointerException.
     */
    private Integer id;
    private String lastName;
    private Object modifiedBy;
    private Object modifiedOn;
    private Integer organizationId;
    private String profileImage;
    private Integer roleId;
    private Object statusId;
    private Object title;
    private String userName;
    /**
     * Independent of CohortItem's own selected flag: setting one leaves the other unchanged, so
     * any rule such as selecting a whole cohort must be applied by the caller.
     */
    private boolean IsSelected;

    public String getCampusKey() {
        return campusKey;
    }

    public Integer getCohortId() {
        return cohortId;
    }

    public String getCohortName() {
        return cohortName;
    }

    public Object getContactNumber() {
        return contactNumber;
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

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public Integer getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public Object getModifiedBy() {
        return modifiedBy;
    }

    public Object getModifiedOn() {
        return modifiedOn;
    }

    public Integer getOrganizationId() {
        return organizationId;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public Object getStatusId() {
        return statusId;
    }

    public Object getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setCampusKey(String campusKey) {
        this.campusKey = campusKey;
    }

    public void setCohortId(Integer cohortId) {
        this.cohortId = cohortId;
    }

    public void setCohortName(String cohortName) {
        this.cohortName = cohortName;
    }

    public void setContactNumber(Object contactNumber) {
        this.contactNumber = contactNumber;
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

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setModifiedBy(Object modifiedBy) {
        this.modifiedBy = modifiedBy;
    }

    public void setModifiedOn(Object modifiedOn) {
        this.modifiedOn = modifiedOn;
    }

    public void setOrganizationId(Integer organizationId) {
        this.organizationId = organizationId;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }

    public void setStatusId(Object statusId) {
        this.statusId = statusId;
    }

    public void setTitle(Object title) {
        this.title = title;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
