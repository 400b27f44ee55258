/*
 * Serializable model of one answered question inside a submission's response list, pairing the
 * question text and id with the given response, a narrative and a score, each bound by Gson from
 * its annotated JSON key.
 */
package com.ems.competency.model.submission_history;

import java.io.Serializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmissionItems implements Serializable {

    @SerializedName("narrative")
    @Expose
    private String narrative;

    @SerializedName("question")
    @Expose
    private String question;

    @SerializedName("questionId")
    @Expose
    private Integer questionId;

    @SerializedName("response")
    @Expose
    private String response;

    /**
     * Boxed Integer: null when the JSON omits it or sends null, so unboxing into an int, as in
     * summing scores, throws NullPointerException without a check.
     */
    @SerializedName("score")
    @Expose
    private Integer score;

    public String getNarrative() {
        return narrative;
    }

    public String getQuestion() {
        return question;
    }

    public Integer getQuestionId() {
        return questionId;
    }

    public String getResponse() {
        return response;
    }

    public Integer getScore() {
        return score;
    }

    public void setNarrative(String narrative) {
        this.narrative = narrative;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setScore(Integer score) {
        this.score = score;
    }
}
