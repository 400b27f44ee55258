/*
 * Gson wrapper for a rotation reply: the JSON array under the key result becomes responseList, a
 * list of RotationItemResponse entries, which stays null if the key is absent.
 */
package com.ems.competency.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class RotationResponse {
    @SerializedName("result")
    private List<RotationItemResponse> responseList;

    public RotationResponse() {
    }

    public List<RotationItemResponse> getResponseList() {
        return this.responseList;
    }

    public void setResponseList(List<RotationItemResponse> responseList) {
        this.responseList = responseList;
    }
}
