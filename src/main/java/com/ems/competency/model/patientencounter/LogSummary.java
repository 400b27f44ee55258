/*
 * Holds one summary group read by Gson from JSON: an id, a name and a target, plus the Summary
 * rows that belong to it.
 */
package com.ems.competency.model.patientencounter;

import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LogSummary {

@Expose
@SerializedName("id")
private Integer id;
@Expose
@SerializedName("name")
private String name;
@Expose
@SerializedName("target")
private Integer target;
/**
 * Null, not an empty list, when the JSON lacks the summary key, so check it before iterating.
 */
@Expose
@SerializedName("summary")
private List<Summary> summary = null;

public Integer getId() {
return id;
}

public String getName() {
return name;
}

public List<Summary> getSummary() {
return summary;
}

public Integer getTarget() {
return target;
}

public void setId(Integer id) {
this.id = id;
}

public void setName(String name) {
this.name = name;
}

public void setSummary(List<Summary> summary) {
this.summary = summary;
}

public void setTarget(Integer target) {
this.target = target;
}

}
