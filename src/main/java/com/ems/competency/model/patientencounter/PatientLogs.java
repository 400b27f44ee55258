/*
 * Maps one JSON patient log entry onto a Gson bean; unlike Category it is not Serializable.
 */
package com.ems.competency.model.patientencounter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PatientLogs {

/**
 * Kept as the raw JSON string; no date parsing or format check happens here.
 */
@Expose
@SerializedName("encounterDate")
private String encounterDate;
@Expose
@SerializedName("id")
private Integer id;
/**
 * A numeric flag held as Integer rather than Boolean, with no meaning assigned to its values in
 * this class; null when absent.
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
