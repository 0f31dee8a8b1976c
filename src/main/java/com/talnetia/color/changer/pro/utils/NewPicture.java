/*
 * Plain holder for a saved picture's id, paths, file name, extension, type and selected flag.
 */
package com.talnetia.color.changer.pro.utils;

public class NewPicture {

    private int ID;
    /**
     * String fields start as empty strings, so their getters return "" until set.
     */
    private String mOrignalImagePath = "";
    private String mFileName = "";
    private String mSavedPath = "";
    private String mFileExtention = "";
    private boolean selected;
    /**
     * Unlike the other strings, mType has no default and stays null until setType.
     */
    private String mType;

    public String getType() {
        return mType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getSavedPath() {
        return mSavedPath;
    }

    public NewPicture(){

    }

    public void setSavedPath(String mSavedPath) {
        this.mSavedPath = mSavedPath;
    }

    public String getFileExtention() {
        return mFileExtention;
    }

    public void setFileExtention(String mFileExtention) {
        this.mFileExtention = mFileExtention;
    }

    public String getFileName() {
        return mFileName;
    }

    public void setFileName(String mFileName) {
        this.mFileName = mFileName;
    }


    public String getOrignalImagePath() {
        return mOrignalImagePath;
    }

    public void setOrignalImagePath(String mOrignalImagePath) {
        this.mOrignalImagePath = mOrignalImagePath;
    }

    public void setType(String mType) {
        this.mType = mType;
    }
}
