/*
 * Holds one row of a LogSummary read by Gson, pairing an actual value with its target for a named
 * subcategory.
 */
package com.ems.competency.model.patientencounter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Summary {

/**
 * actual and target are boxed Integers, so either is null when its key is missing; compare them
 * only after null checks, since unboxing null throws NullPointerException.
 */
@Expose
@SerializedName("actual")
private Integer actual;
@Expose
@SerializedName("id")
private Integer id;
@Expose
@SerializedName("name")
private String name;
@Expose
@SerializedName("subCategoryId")
private Integer subCategoryId;
@Expose
@SerializedName("target")
private Integer target;

public Integer getActual() {
return actual;
}

public Integer getId() {
return id;
}

public String getName() {
return name;
}

public Integer getSubCategoryId() {
return subCategoryId;
}

public Integer getTarget() {
return target;
}

public void setActual(Integer actual) {
this.actual = actual;
}

public void setId(Integer id) {
this.id = id;
}

public void setName(String name) {
this.name = name;
}

public void setSubCategoryId(Integer subCategoryId) {
this.subCategoryId = subCategoryId;
}

public void setTarget(Integer target) {
this.target = target;
}

}
