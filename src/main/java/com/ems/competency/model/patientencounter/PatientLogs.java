package com.ems.competency.model.patientencounter;

import unnamed.Marked;
import unnamed.Alias;

/**
 * Same fields as SummaryLogs plus id. It does not implement Serializable.
 */
public class PatientLogs {

@Marked
@Alias("encounterDate")
private String encounterDate;
@Marked
@Alias("id")
private Integer id;
/**
 * A nullable Integer, not a Boolean, so a missing value is null and unboxing it throws
 * NullPointerException.
 */
@Marked
@Alias("isVerified")
private Integer isVerified;
@Marked
@Alias("patientInitials")
private String patientInitials;

public String getEncounterDate() {
return encounterDate;
}

public Integer getId() {
return id;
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

public void setId(Integer id) {
this.id = id;
}

public void setIsVerified(Integer isVerified) {
this.isVerified = isVerified;
}

public void setPatientInitials(String patientInitials) {
this.patientInitials = patientInitials;
}

}
