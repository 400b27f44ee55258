/*
 * Plain holder for one specialty record: descriptive text, site, owner and organization ids as
 * Strings, plus an int rotation id and an int that is exposed only as a has-form boolean.
 */
package com.ems.competency.model.response;

public class GetSpecialityByIdData {

    private String mDescription;
    /**
     * Written by setHasFrom and read through getHasForm, whose spelling differs, so JavaBeans
     * tools see a write-only hasFrom and a read-only hasForm as two separate properties.
     */
    private int mHasFrom;
    private String mId;
    private String mName;
    private String mNameSite;
    private String mOrganizationId;
    private String mProgramId;
    private String mSite;
    private String mTitle;
    private String mUserId;
    /**
     * Defaults to 0 until set, since an int cannot be null.
     */
    private int rotationId;

    public String getDescription() {
        return mDescription;
    }

    /**
     * True for any positive count: 1 or 3 gives true, while 0 (the default) and negative values
     * such as -1 give false.
     */
    public boolean getHasForm() {
        return mHasFrom > 0;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getNameSite() {
        return mNameSite;
    }

    public String getOrganizationId() {
        return mOrganizationId;
    }

    public String getProgramId() {
        return mProgramId;
    }

    public int getRotationId() {
        return rotationId;
    }

    public String getSite() {
        return mSite;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public void setHasFrom(int mHasFrom) {
        this.mHasFrom = mHasFrom;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public void setNameSite(String mNameSite) {
        this.mNameSite = mNameSite;
    }

    public void setOrganizationId(String mOrganizationId) {
        this.mOrganizationId = mOrganizationId;
    }

    public void setProgramId(String mProgramId) {
        this.mProgramId = mProgramId;
    }

    public void setRotationId(int rotationId) {
        this.rotationId = rotationId;
    }

    public void setSite(String mSite) {
        this.mSite = mSite;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }
}
