/*
 * Maps one answer choice of a FormQuestion from JSON via Gson, with its selection state, sign-off
 * details, an optional other entry and nested second-level data. Many fields are typed Object, so
 * Gson fills each with the generic type it builds for the JSON value. A string stays a String, a
 * number such as 3 arrives as the Double 3.0, an object becomes a map and an array becomes a list.
 * Callers must test the runtime type before casting these.
 */
package com.ems.competency.model.patientencounter;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class QuestionOption implements Serializable{

@Expose
@SerializedName("id")
private Integer id;
@Expose
@SerializedName("isSignedOff")
private Boolean isSignedOff;
@Expose
@SerializedName("name")
private String name;
/**
 * Typed Object, so a numeric orderId comes back as a Double, not the Integer used for orderId in
 * FormQuestion and Category; take care when comparing or sorting options by it.
 */
@Expose
@SerializedName("orderId")
private Object orderId;
/**
 * otherOptionEnabled is a Boolean and otherOptionLabel a String, while otherOptionLookupEnabled is
 * typed Object and may hold any generic JSON value.
 */
@Expose
@SerializedName("otherOptionEnabled")
private Boolean otherOptionEnabled;
@Expose
@SerializedName("otherOptionLabel")
private String otherOptionLabel;
@Expose
@SerializedName("otherOptionLookupEnabled")
private Object otherOptionLookupEnabled;
@Expose
@SerializedName("secondLevelCategoryId")
private Object secondLevelCategoryId;
@Expose
@SerializedName("secondLevelOptions")
private Object secondLevelOptions;
@Expose
@SerializedName("secondLevelParentSubCatId")
private Object secondLevelParentSubCatId;
/**
 * The only primitive field: an absent key leaves false, so isSelected never returns null, while
 * getIsSignedOff can.
 */
@Expose
@SerializedName("selected")
private boolean selected;
@Expose
@SerializedName("signOffInitials")
private Object signOffInitials;
@Expose
@SerializedName("signedOffDate")
private Object signedOffDate;
@Expose
@SerializedName("target")
private Integer target;
@Expose
@SerializedName("value")
private Object value;
/**
 * Each element is whatever Gson builds for the JSON entry, such as a map for an object, not a
 * FormQuestion; the list is null when the key is absent.
 */
@Expose
@SerializedName("secondLevelQuestions")
private List<Object> secondLevelQuestions = null;

public Integer getId() {
return id;
}

public Boolean getIsSignedOff() {
return isSignedOff;
}

public String getName() {
return name;
}

public Object getOrderId() {
return orderId;
}

public Boolean getOtherOptionEnabled() {
return otherOptionEnabled;
}

public String getOtherOptionLabel() {
return otherOptionLabel;
}

public Object getOtherOptionLookupEnabled() {
return otherOptionLookupEnabled;
}

public Object getSecondLevelCategoryId() {
return secondLevelCategoryId;
}

public Object getSecondLevelOptions() {
return secondLevelOptions;
}

public Object getSecondLevelParentSubCatId() {
return secondLevelParentSubCatId;
}

public List<Object> getSecondLevelQuestions() {
return secondLevelQuestions;
}

public Object getSignOffInitials() {
return signOffInitials;
}

public Object getSignedOffDate() {
return signedOffDate;
}

public Integer getTarget() {
return target;
}

public Object getValue() {
return value;
}

public boolean isSelected() {
return selected;
}

public void setId(Integer id) {
this.id = id;
}

public void setIsSignedOff(Boolean isSignedOff) {
this.isSignedOff = isSignedOff;
}

public void setName(String name) {
this.name = name;
}

public void setOrderId(Object orderId) {
this.orderId = orderId;
}

public void setOtherOptionEnabled(Boolean otherOptionEnabled) {
this.otherOptionEnabled = otherOptionEnabled;
}

public void setOtherOptionLabel(String otherOptionLabel) {
this.otherOptionLabel = otherOptionLabel;
}

public void setOtherOptionLookupEnabled(Object otherOptionLookupEnabled) {
this.otherOptionLookupEnabled = otherOptionLookupEnabled;
}

public void setSecondLevelCategoryId(Object secondLevelCategoryId) {
this.secondLevelCategoryId = secondLevelCategoryId;
}

public void setSecondLevelOptions(Object secondLevelOptions) {
this.secondLevelOptions = secondLevelOptions;
}

public void setSecondLevelParentSubCatId(Object secondLevelParentSubCatId) {
this.secondLevelParentSubCatId = secondLevelParentSubCatId;
}

public void setSecondLevelQuestions(List<Object> secondLevelQuestions) {
this.secondLevelQuestions = secondLevelQuestions;
}

public void setSelected(boolean selected) {
this.selected = selected;
}

public void setSignOffInitials(Object signOffInitials) {
this.signOffInitials = signOffInitials;
}

public void setSignedOffDate(Object signedOffDate) {
this.signedOffDate = signedOffDate;
}

public void setTarget(Integer target) {
this.target = target;
}

public void setValue(Object value) {
this.value = value;
}

}
