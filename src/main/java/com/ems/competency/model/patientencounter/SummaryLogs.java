package com.ems.competency.model.patientencounter;

import unnamed.Marked;
import unnamed.Alias;

/**
 * Same fields and alias values as PatientLogs minus id. isVerified is a nullable Integer, and the
 * class is not Serializable.
 */
public class SummaryLogs {
@Marked
@Alias("encounterDate")
private String encounterDate;
@Marked
@Alias("isVerified")
private Integer isVerified;
@Marked
@Alias("patientInitials")
private String patientInitials;

public String getEncounterDate() {
return encounterDate;
}

public Integer getIsVerified() {
return isVerified;
}

public String getPatientInitials() {
return patientInitials;
}

public void setEncounterDate(String encounterDate) {
this.encounterDate = encounterDate;
}

public void setIsVerified(Integer isVerified) {
this.isVerified = isVerified;
}

public void setPatientInitials(String patientInitials) {
this.patientInitials = patientInitials;
}

}
