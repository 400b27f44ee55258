/*
 * Mutable holder for one checklist question: its text, choice type, ids, name, sequence, the
 * assessment it concerns, a selection flag and its answer choices as a list of
 * CheckListQuestionChoiceResponse objects. Each getter and setter touches one field only.
 */
package com.ems.competency.model;

import java.util.ArrayList;

public class CheckListQuestionResponse {
    /**
     * Reached only through getStaticCheckListId and setStaticCheckListId; it is a different field
     * from mChecklistId, which getChecklistId and setChecklistId use, so setting one leaves the
     * other unchanged.
     */
    private String CheckListId;
    /**
     * Kept by reference: setChoicedata stores the caller's list itself and getChoicedata returns
     * that same list, so edits made through either side are seen by both; it is null until set.
     */
    private ArrayList<CheckListQuestionChoiceResponse> Choicedata;
    private boolean IsSelected;
    private String assessmentId;
    private String mChecklistId;
    private String mChoiceType;
    private String mId;
    private String mQuestionText;
    private String name;
    private String questionId;
    private String sequence;
    private String userName;

    public CheckListQuestionResponse() {
    }

    public String getAssessmentId() {
        return this.assessmentId;
    }

    public String getChecklistId() {
        return this.mChecklistId;
    }

    public String getChoiceType() {
        return this.mChoiceType;
    }

    public ArrayList<CheckListQuestionChoiceResponse> getChoicedata() {
        return this.Choicedata;
    }

    public String getId() {
        return this.mId;
    }

    public String getName() {
        return this.name;
    }

    public String getQuestionId() {
        return this.questionId;
    }

    public String getQuestionText() {
        return this.mQuestionText;
    }

    public String getSequence() {
        return this.sequence;
    }

    public String getStaticCheckListId() {
        return this.CheckListId;
    }

    /**
     * Reads false until setSelected is called, because a boolean field starts false.
     */
    public boolean isSelected() {
        return this.IsSelected;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setChecklistId(String mChecklistId) {
        this.mChecklistId = mChecklistId;
    }

    public void setChoiceType(String mChoiceType) {
        this.mChoiceType = mChoiceType;
    }

    public void setChoicedata(ArrayList<CheckListQuestionChoiceResponse> choicedata) {
        this.Choicedata = choicedata;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setQuestionText(String mQuestionText) {
        this.mQuestionText = mQuestionText;
    }

    public void setSelected(boolean selected) {
        this.IsSelected = selected;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setStaticCheckListId(String staticCheckListId) {
        this.CheckListId = staticCheckListId;
    }
}
