/*
 * Mutable holder for a user's profile data: names, email, id, organization, department, role,
 * status, specialties, summary, profile image locations and crop settings, and a password. Every
 * value is a string, and each accessor pair reads or writes one field with no checks, so any field
 * never set comes back null.
 */
package com.ems.competency.model;

public class LoginResponse {
   private String mDepartment;
   private String mDisplayName;
   private String mEmail;
   private String mFirstName;
   /**
    * Full name and display name are their own fields, apart from first, middle and last name;
    * nothing here builds one from the others, so each must be set separately.
    */
   private String mFullName;
   private String mId;
   /**
    * The admin marker is a string, not a boolean; callers must compare its text, and the class
    * does not interpret it.
    */
   private String mIsOrgAdmin;
   private String mLastName;
   private String mMiddleName;
   private String mOrganization;
   private String mOrganizationalUserIdentifier;
   private String mPassword;
   /**
    * The crop configuration is kept as a single string and is not parsed here.
    */
   private String mProfileImageCropConfig;
   /**
    * The full image and thumbnail locations are held independently; setting one does not fill in
    * the other.
    */
   private String mProfileImageUri;
   private String mProfileThumbnailImageUri;
   private String mRole;
   private String mSpecialties;
   private String mStatus;
   private String mSummary;

   public LoginResponse() {
   }

   public String getDepartment() {
      return this.mDepartment;
   }

   public String getDisplayName() {
      return this.mDisplayName;
   }

   public String getEmail() {
      return this.mEmail;
   }

   public String getFirstName() {
      return this.mFirstName;
   }

   public String getFullName() {
      return this.mFullName;
   }

   public String getId() {
      return this.mId;
   }

   public String getIsOrgAdmin() {
      return this.mIsOrgAdmin;
   }

   public String getLastName() {
      return this.mLastName;
   }

   public String getMiddleName() {
      return this.mMiddleName;
   }

   public String getOrganization() {
      return this.mOrganization;
   }

   public String getOrganizationalUserIdentifier() {
      return this.mOrganizationalUserIdentifier;
   }

   public String getProfileImageCropConfig() {
      return this.mProfileImageCropConfig;
   }

   public String getProfileImageUri() {
      return this.mProfileImageUri;
   }

   public String getProfileThumbnailImageUri() {
      return this.mProfileThumbnailImageUri;
   }

   public String getRole() {
      return this.mRole;
   }

   public String getSpecialties() {
      return this.mSpecialties;
   }

   public String getStatus() {
      return this.mStatus;
   }

   public String getSummary() {
      return this.mSummary;
   }

   /**
    * Unlike the other getters, this one keeps the field's m prefix, so JavaBeans introspection
    * sees the property as mPassword rather than password; the setter below matches that name.
    */
   public String getmPassword() {
      return this.mPassword;
   }

   public void setDepartment(String mDepartment) {
      this.mDepartment = mDepartment;
   }

   public void setDisplayName(String mDisplayName) {
      this.mDisplayName = mDisplayName;
   }

   public void setEmail(String mEmail) {
      this.mEmail = mEmail;
   }

   public void setFirstName(String mFirstName) {
      this.mFirstName = mFirstName;
   }

   public void setFullName(String mFullName) {
      this.mFullName = mFullName;
   }

   public void setId(String mId) {
      this.mId = mId;
   }

   public void setIsOrgAdmin(String mIsOrgAdmin) {
      this.mIsOrgAdmin = mIsOrgAdmin;
   }

   public void setLastName(String mLastName) {
      this.mLastName = mLastName;
   }

   public void setMiddleName(String mMiddleName) {
      this.mMiddleName = mMiddleName;
   }

   public void setOrganization(String mOrganization) {
      this.mOrganization = mOrganization;
   }

   public void setOrganizationalUserIdentifier(String mOrganizationalUserIdentifier) {
      this.mOrganizationalUserIdentifier = mOrganizationalUserIdentifier;
   }

   public void setProfileImageCropConfig(String mProfileImageCropConfig) {
      this.mProfileImageCropConfig = mProfileImageCropConfig;
   }

   public void setProfileImageUri(String mProfileImageUri) {
      this.mProfileImageUri = mProfileImageUri;
   }

   public void setProfileThumbnailImageUri(String mProfileThumbnailImageUri) {
      this.mProfileThumbnailImageUri = mProfileThumbnailImageUri;
   }

   public void setRole(String mRole) {
      this.mRole = mRole;
   }

   public void setSpecialties(String mSpecialties) {
      this.mSpecialties = mSpecialties;
   }

   public void setStatus(String mStatus) {
      this.mStatus = mStatus;
   }

   public void setSummary(String mSummary) {
      this.mSummary = mSummary;
   }

   public void setmPassword(String mPassword) {
      this.mPassword = mPassword;
   }
}
