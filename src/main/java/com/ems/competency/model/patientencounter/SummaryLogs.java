/*
 * Maps a JSON log entry with the same encounterDate, isVerified and patientInitials keys as
 * PatientLogs, but without an id, as a plain Gson bean.
 */
package com.ems.competency.model.patientencounter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SummaryLogs {
@Expose
@SerializedName("encounterDate")
private String encounterDate;
/**
 * Integer flag with no meaning given to its values here; null when the key is missing.
 */
@Expose
@SerializedName("isVerified")
private Integer isVerified;
@Expose
@SerializedName("patientInitials")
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
