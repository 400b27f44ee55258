/*
 * Mutable holder for one answer choice of a checklist question: its id, name, score and sequence,
 * the question and checklist it belongs to, and two separate selection markers. Each accessor
 * reads or writes exactly one field, with no checks or conversion.
 */
package com.ems.competency.model;

public class CheckListQuestionChoiceResponse {
    private String CheckListId;
    /**
     * Boolean flag, false until setSelected is called; it is independent of the string isChecked,
     * and nothing here keeps the two in agreement.
     */
    private boolean IsSelected;
    private String isChecked;
    private String mId;
    private String mName;
    private String mQuestionId;
    /**
     * Score and sequence are stored as text, so sorting or summing by them needs parsing by the
     * caller, and either reads null if never set.
     */
    private String mScore;
    private String mSequence;

    public CheckListQuestionChoiceResponse() {
    }

    public String getCheckListId() {
        return this.CheckListId;
    }

    public String getId() {
        return this.mId;
    }

    public String getIsChecked() {
        return this.isChecked;
    }

    public String getName() {
        return this.mName;
    }

    public String getQuestionId() {
        return this.mQuestionId;
    }

    public String getScore() {
        return this.mScore;
    }

    public String getSequence() {
        return this.mSequence;
    }

    public boolean isSelected() {
        return this.IsSelected;
    }

    public void setCheckListId(String checkListId) {
        this.CheckListId = checkListId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public void setIsChecked(String isChecked) {
        this.isChecked = isChecked;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setQuestionId(String questionId) {
        this.mQuestionId = questionId;
    }

    public void setScore(String score) {
        this.mScore = score;
    }

    public void setSelected(boolean selected) {
        this.IsSelected = selected;
    }

    public void setSequence(String sequence) {
        this.mSequence = sequence;
    }
}
