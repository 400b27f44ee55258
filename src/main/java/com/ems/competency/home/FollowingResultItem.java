package com.ems.competency.home;

/**
 * One evaluator-name suggestion for the evaluator autocomplete.
 */
public class FollowingResultItem {
    private String username;

    public FollowingResultItem() {
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
