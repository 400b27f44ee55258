/*
 * Mutable holder for one question's data: id, assessment id, choice type, name, result, score,
 * status and option id, each kept as a string. It carries the same kinds of values as
 * QuestionsHelperPojoNew, but with the ids and the choice type as text, so moving data between the
 * two means parsing or formatting those values.
 */
package com.ems.competency.model;

public class Questions_helper_pojo {
    /**
     * Every field starts null, so a getter for a value never set returns null, not an empty string
     * or zero.
     */
    private String mOptionID;
    private String question_Id;
    private String question_assessmentId;
    private String question_choice_type;
    private String question_name;
    private String question_result;
    private String question_score;
    private String question_status;

    public Questions_helper_pojo() {
    }

    public String getQuestion_Id() {
        return this.question_Id;
    }

    public String getQuestion_assessmentId() {
        return this.question_assessmentId;
    }

    /**
     * The choice type is returned as text exactly as set; comparing it against a number needs
     * parsing first.
     */
    public String getQuestion_choice_type() {
        return this.question_choice_type;
    }

    public String getQuestion_name() {
        return this.question_name;
    }

    public String getQuestion_result() {
        return this.question_result;
    }

    public String getQuestion_score() {
        return this.question_score;
    }

    public String getQuestion_status() {
        return this.question_status;
    }

    public String getmOptionID() {
        return this.mOptionID;
    }

    public void setQuestion_Id(String question_Id) {
        this.question_Id = question_Id;
    }

    public void setQuestion_assessmentId(String question_assessmentId) {
        this.question_assessmentId = question_assessmentId;
    }

    public void setQuestion_choice_type(String question_choice_type) {
        this.question_choice_type = question_choice_type;
    }

    public void setQuestion_name(String question_name) {
        this.question_name = question_name;
    }

    public void setQuestion_result(String question_result) {
        this.question_result = question_result;
    }

    public void setQuestion_score(String question_score) {
        this.question_score = question_score;
    }

    public void setQuestion_status(String question_status) {
        this.question_status = question_status;
    }

    public void setmOptionID(String mOptionID) {
        this.mOptionID = mOptionID;
    }
}
