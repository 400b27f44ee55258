package com.ems.competency.model.patientencounter;

import unnamed.Marked;
import unnamed.Alias;

/**
 * Does not implement Serializable.
 */
public class SignOffsLogs {

@Marked
@Alias("signOffDate")
private String encounterDate;
@Marked
@Alias("isVerified")
private Integer isVerified;
@Marked
@Alias("patient")
private String patientInitials;
@Marked
@Alias("signOffBy")
private String signOffBy;
@Marked
@Alias("skill")
private String skills;

public String getEncounterDate() {
return encounterDate;
}

public Integer getIsVerified() {
return isVerified;
}

public String getPatientInitials() {
return patientInitials;
}

public String getSignOffBy() {
return signOffBy;
}

public String getSkills() {
return skills;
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

public void setSignOffBy(String signOffBy) {
this.signOffBy = signOffBy;
}

public void setSkills(String skills) {
this.skills = skills;
}

}
