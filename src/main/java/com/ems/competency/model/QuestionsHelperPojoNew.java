/*
 * Mutable holder for one question's data: id, name, assessment id, choice type, option id, result,
 * score and status. Unlike Questions_helper_pojo, the id, choice type and option id are ints while
 * the rest stay strings.
 */
package com.ems.competency.model;

public class QuestionsHelperPojoNew {
    private String questionAssessmentId;
    /**
     * The int fields start at 0, so an object never given a choice type, id or option id reports 0
     * and cannot be told apart from one set to 0 on purpose.
     */
    private int questionChoiceType;
    private int questionId;
    private String questionName;
    private String questionResult;
    /**
     * Score, result and status stay strings and start null, so null checks apply to them but never
     * to the int fields.
     */
    private String questionScore;
    private String questionStatus;
    private int mOptionID;

    public QuestionsHelperPojoNew() {
    }

    public String getQuestionAssessmentId() {
        return this.questionAssessmentId;
    }

    public int getQuestionChoiceType() {
        return this.questionChoiceType;
    }

    public int getQuestionId() {
        return this.questionId;
    }

    public String getQuestionName() {
        return this.questionName;
    }

    public String getQuestionResult() {
        return this.questionResult;
    }

    public String getQuestionScore() {
        return this.questionScore;
    }

    public String getQuestionStatus() {
        return this.questionStatus;
    }

    public int getmOptionID() {
        return this.mOptionID;
    }

    public void setQuestionAssessmentId(String questionAssessmentId) {
        this.questionAssessmentId = questionAssessmentId;
    }

    public void setQuestionChoiceType(int questionChoiceType) {
        this.questionChoiceType = questionChoiceType;
    }

    public void setQuestionId(int questionId) {
        this.questionId = questionId;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public void setQuestionResult(String questionResult) {
        this.questionResult = questionResult;
    }

    public void setQuestionScore(String questionScore) {
        this.questionScore = questionScore;
    }

    public void setQuestionStatus(String questionStatus) {
        this.questionStatus = questionStatus;
    }

    public void setmOptionID(int moptionID) {
        this.mOptionID = moptionID;
    }
}
