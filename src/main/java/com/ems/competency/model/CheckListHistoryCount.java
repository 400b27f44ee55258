/*
 * Holds one record pairing a checklist id and an email with a history count, all kept as strings
 * and passed through plain getters and setters with no checks.
 */
package com.ems.competency.model;

public class CheckListHistoryCount {
    private String CheckListID;
    private String Email;
    /**
     * The count is text, so a caller doing arithmetic must parse it, and it is null until set.
     */
    private String History_Count;

    public CheckListHistoryCount() {
    }

    public String getCheckListID() {
        return this.CheckListID;
    }

    public String getEmail() {
        return this.Email;
    }

    public String getHistory_Count() {
        return this.History_Count;
    }

    public void setCheckListID(String checkListID) {
        this.CheckListID = checkListID;
    }

    public void setEmail(String email) {
        this.Email = email;
    }

    public void setHistory_Count(String history_Count) {
        this.History_Count = history_Count;
    }
}
