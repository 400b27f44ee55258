/*
 * Holds one report entry pairing an item name and its response text with a picture path, all
 * strings stored and returned unchanged.
 */
package com.ems.competency.model;

public class ReportImageItem {
    private String itemName;
    /**
     * The path is kept as given; nothing here checks that it points to an existing file.
     */
    private String picturePath;
    private String responseText;

    public ReportImageItem() {
    }

    public String getItemName() {
        return this.itemName;
    }

    public String getPicturePath() {
        return this.picturePath;
    }

    public String getResponseText() {
        return this.responseText;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public void setResponseText(String responseText) {
        this.responseText = responseText;
    }
}
