package com.ems.competency.model.patientencounter;

import java.util.List;

import unnamed.Marked;
import unnamed.Alias;

/**
 * Does not implement Serializable, unlike Category, so writing it with Java serialization throws
 * NotSerializableException.
 */
public class LogSummary {

@Marked
@Alias("id")
private Integer id;
@Marked
@Alias("name")
private String name;
@Marked
@Alias("target")
private Integer target;
/**
 * Null until set; check before iterating.
 */
@Marked
@Alias("summary")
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
