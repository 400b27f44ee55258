/*
 * Flat record for one answer item: checklist, choice, item and question ids, an assessment id, the
 * item name, a free-text response, a score and a selected flag. Values are stored exactly as
 * given, all as strings except the flag, and nothing ties the ids to each other or checks them.
 */
package com.ems.competency.model;

public class ChoiceHelperPojo {
    private String CheckList_Id;
    private String Choice_Id;
    private String Item_id;
    private String Item_name;
    private String assessmentId;
    private String mId;
    private String questionId;
    private String responseText;
    /**
     * The score is text like the ids, so a caller summing scores must parse it, and an unset score
     * is null.
     */
    private String score;
    /**
     * Starts false, so an object built without calling setSelected reads as not selected.
     */
    private boolean selected;

    public ChoiceHelperPojo() {
    }

    public String getAssessmentId() {
        return this.assessmentId;
    }

    public String getCheckList_Id() {
        return this.CheckList_Id;
    }

    public String getChoice_Id() {
        return this.Choice_Id;
    }

    public String getItem_id() {
        return this.Item_id;
    }

    public String getItem_name() {
        return this.Item_name;
    }

    public String getQuestionId() {
        return this.questionId;
    }

    public String getResponseText() {
        return this.responseText;
    }

    public String getScore() {
        return this.score;
    }

    public String getmId() {
        return this.mId;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setAssessmentId(String assessmentId) {
        this.assessmentId = assessmentId;
    }

    public void setCheckList_Id(String checkList_Id) {
        this.CheckList_Id = checkList_Id;
    }

    public void setChoice_Id(String choice_Id) {
        this.Choice_Id = choice_Id;
    }

    public void setItem_id(String item_id) {
        this.Item_id = item_id;
    }

    public void setItem_name(String item_name) {
        this.Item_name = item_name;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }
}
