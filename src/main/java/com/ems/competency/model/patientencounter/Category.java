/*
 * Maps one JSON category onto a bean through Gson's field annotations. Its formQuestions list
 * holds FormQuestion entries, which in turn hold QuestionOption entries, giving a three-level
 * tree. Fields use boxed types, so a key missing from the JSON leaves null instead of 0 or false.
 */
package com.ems.competency.model.patientencounter;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category  implements Serializable {

@Expose
@SerializedName("description")
private String description;
@Expose
@SerializedName("id")
private Integer id;
/**
 * The JSON key is fixed by SerializedName, so the accessors named getCompleted and setCompleted
 * can differ from it without changing what is read or written.
 */
@Expose
@SerializedName("isCompleted")
private Boolean isCompleted;
@Expose
@SerializedName("isMandatory")
private Boolean isMandatory;
@Expose
@SerializedName("name")
private String name;
@Expose
@SerializedName("orderId")
private Integer orderId;
@Expose
@SerializedName("organizationId")
private Integer organizationId;
/**
 * Stays null, not empty, when the JSON has no formQuestions key, so loop over it only after a null
 * check.
 */
@Expose
@SerializedName("formQuestions")
private List<FormQuestion> formQuestions = null;

public Boolean getCompleted() {
return isCompleted;
}

public String getDescription() {
return description;
}

public List<FormQuestion> getFormQuestions() {
return formQuestions;
}

public Integer getId() {
return id;
}

public Boolean getMandatory() {
return isMandatory;
}

public String getName() {
return name;
}

public Integer getOrderId() {
return orderId;
}

public Integer getOrganizationId() {
return organizationId;
}

public void setCompleted(Boolean completed) {
isCompleted = completed;
}

public void setDescription(String description) {
this.description = description;
}

public void setFormQuestions(List<FormQuestion> formQuestions) {
this.formQuestions = formQuestions;
}

public void setId(Integer id) {
this.id = id;
}

public void setMandatory(Boolean mandatory) {
isMandatory = mandatory;
}

public void setName(String name) {
this.name = name;
}

public void setOrderId(Integer orderId) {
this.orderId = orderId;
}

public void setOrganizationId(Integer organizationId) {
this.organizationId = organizationId;
}

}
