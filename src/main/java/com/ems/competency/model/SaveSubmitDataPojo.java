/*
 * Mutable holder for one checklist submission: the learner, the checklist and specialist it
 * concerns, its observation date and status, the question responses as one string, a blob file
 * name and status, the organization, a submission key and a try count. All sixteen fields are
 * package-private strings, so code in com.ems.competency.model can read and write them directly as
 * well as through the accessors, which do no checks.
 */
package com.ems.competency.model;

public class SaveSubmitDataPojo {
   /**
    * Blob name and blob status are separate values; setting the name does not change the status.
    */
   String blobFileName;
   String blobFileStatus;
   String checkID;
   String checkListId;
   String checkListName;
   String checkListObservationDate;
   /**
    * All question answers are carried as one string; the class neither builds nor parses it, so
    * its format is set by whatever code fills it.
    */
   String checkListQuestionResponse;
   String checkListStatus;
   String checkSpecialistID;
   String checkSpecialistName;
   String learnerEmail;
   String learnerID;
   String learnerName;
   String organizationID;
   /**
    * The submission key is stored as given; nothing here creates it or checks it for uniqueness.
    */
   String submissionKey;
   /**
    * The try count is text, so raising it means parsing and formatting it back, and it is null
    * rather than zero until set.
    */
   String tryCount;

   public SaveSubmitDataPojo() {
   }

   public String getBlobFileName() {
      return this.blobFileName;
   }

   public String getBlobFileStatus() {
      return this.blobFileStatus;
   }

   public String getCheckID() {
      return this.checkID;
   }

   public String getCheckListId() {
      return this.checkListId;
   }

   public String getCheckListName() {
      return this.checkListName;
   }

   public String getCheckListObservationDate() {
      return this.checkListObservationDate;
   }

   public String getCheckListQuestionResponse() {
      return this.checkListQuestionResponse;
   }

   public String getCheckListStatus() {
      return this.checkListStatus;
   }

   public String getCheckSpecialistID() {
      return this.checkSpecialistID;
   }

   public String getCheckSpecialistName() {
      return this.checkSpecialistName;
   }

   public String getLearnerEmail() {
      return this.learnerEmail;
   }

   public String getLearnerID() {
      return this.learnerID;
   }

   public String getLearnerName() {
      return this.learnerName;
   }

   public String getOrganizationID() {
      return this.organizationID;
   }

   public String getSubmissionKey() {
      return this.submissionKey;
   }

   public String getTryCount() {
      return this.tryCount;
   }

   public void setBlobFileName(String blobFileName) {
      this.blobFileName = blobFileName;
   }

   public void setBlobFileStatus(String blobFileStatus) {
      this.blobFileStatus = blobFileStatus;
   }

   public void setCheckID(String checkID) {
      this.checkID = checkID;
   }

   public void setCheckListId(String checkListId) {
      this.checkListId = checkListId;
   }

   public void setCheckListName(String checkListName) {
      this.checkListName = checkListName;
   }

   public void setCheckListObservationDate(String checkListObservationDate) {
      this.checkListObservationDate = checkListObservationDate;
   }

   public void setCheckListQuestionResponse(String checkListQuestionResponse) {
      this.checkListQuestionResponse = checkListQuestionResponse;
   }

   public void setCheckListStatus(String checkListStatus) {
      this.checkListStatus = checkListStatus;
   }

   public void setCheckSpecialistID(String checkSpecialistID) {
      this.checkSpecialistID = checkSpecialistID;
   }

   public void setCheckSpecialistName(String checkSpecialistName) {
      this.checkSpecialistName = checkSpecialistName;
   }

   public void setLearnerEmail(String learnerEmail) {
      this.learnerEmail = learnerEmail;
   }

   public void setLearnerID(String learnerID) {
      this.learnerID = learnerID;
   }

   public void setLearnerName(String learnerName) {
      this.learnerName = learnerName;
   }

   public void setOrganizationID(String organizationID) {
      this.organizationID = organizationID;
   }

   public void setSubmissionKey(String submissionKey) {
      this.submissionKey = submissionKey;
   }

   public void setTryCount(String tryCount) {
      this.tryCount = tryCount;
   }
}
