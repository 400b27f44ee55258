/*
 * Maps one JSON sign-off record onto a Gson bean whose Java field names differ from three of its
 * JSON keys.
 */
package com.ems.competency.model.patientencounter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignOffsLogs {

/**
 * Read from the JSON key signOffDate, not encounterDate; likewise patientInitials comes from
 * patient and skills from skill, so renaming these fields or their accessors never changes the
 * keys.
 */
@Expose
@SerializedName("signOffDate")
private String encounterDate;
@Expose
@SerializedName("isVerified")
private Integer isVerified;
@Expose
@SerializedName("patient")
private String patientInitials;
/**
 * signOffBy is held exactly as given; no lookup or formatting of the name happens here.
 */
@Expose
@SerializedName("signOffBy")
private String signOffBy;
@Expose
@SerializedName("skill")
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
