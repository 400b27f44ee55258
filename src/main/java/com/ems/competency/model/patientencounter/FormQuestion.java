/*
 * Maps one question of a Category from JSON with Gson, carrying its text, ordering, mandatory flag
 * and a list of QuestionOption choices.
 */
package com.ems.competency.model.patientencounter;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FormQuestion implements Serializable {

/**
 * Kept as a raw Integer; nothing in this class gives its values a meaning, and it is null when the
 * JSON omits the key.
 */
@Expose
@SerializedName("controlType")
private Integer controlType;
@Expose
@SerializedName("description")
private String description;
@Expose
@SerializedName("id")
private Integer id;
/**
 * Boxed Boolean, so getIsMandatory can return null; unboxing it in an if test without a check
 * throws NullPointerException.
 */
@Expose
@SerializedName("isMandatory")
private Boolean isMandatory;
@Expose
@SerializedName("name")
private String name;
@Expose
@SerializedName("orderId")
private Integer orderId;
/**
 * Null when absent; getQuestionOptions hands back this same list, so changes made through it
 * change this question.
 */
@Expose
@SerializedName("questionOptions")
private List<QuestionOption> questionOptions = null;

public Integer getControlType() {
return controlType;
}

public String getDescription() {
return description;
}

public Integer getId() {
return id;
}

public Boolean getIsMandatory() {
return isMandatory;
}

public String getName() {
return name;
}

public Integer getOrderId() {
return orderId;
}

public List<QuestionOption> getQuestionOptions() {
return questionOptions;
}

public void setControlType(Integer controlType) {
this.controlType = controlType;
}

public void setDescription(String description) {
this.description = description;
}

public void setId(Integer id) {
this.id = id;
}

public void setIsMandatory(Boolean isMandatory) {
this.isMandatory = isMandatory;
}

public void setName(String name) {
this.name = name;
}

public void setOrderId(Integer orderId) {
this.orderId = orderId;
}

public void setQuestionOptions(List<QuestionOption> questionOptions) {
this.questionOptions = questionOptions;
}

}
