/*
 * Mutable holder for one cohort's id, name, type and subtitle, the LearnerItem list that belongs
 * to it, and two flags, selected and expanded, that nothing in this class reads or changes on its
 * own. Each getter returns its field as stored and each setter overwrites it, with no checks.
 */
package com.ems.competency.model.response;

import java.util.List;

public class CohortItem {
    private Integer cohortId;
    private String name;
    private String type;
    private String subTitle;
    private boolean IsSelected;
    /**
     * Kept by reference: the getter hands back the very list the setter received, so edits made
     * through either are seen by every holder of it; it is null until set.
     */
    private List<LearnerItem> learnerItemArrayList;
    private boolean expanded;

    public Integer getCohortId() {
        return cohortId;
    }

    public List<LearnerItem> getLearnerItemArrayList() {
        return learnerItemArrayList;
    }

    public String getName() {
        return name;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getType() {
        return type;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public boolean isSelected() {
        return IsSelected;
    }

    public void setCohortId(Integer cohortId) {
        this.cohortId = cohortId;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setLearnerItemArrayList(List<LearnerItem> learnerItemArrayList) {
        this.learnerItemArrayList = learnerItemArrayList;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        IsSelected = selected;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public void setType(String type) {
        this.type = type;
    }
}
