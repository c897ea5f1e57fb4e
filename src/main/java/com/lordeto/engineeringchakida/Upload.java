/*
 * Bean for one upload as the database stores it; the database mapping reads and writes each field
 * through its getter and setter name, so catagory and shareCount are the stored child names
 * exactly as spelled.
 */
package com.lordeto.engineeringchakida;

/**
 * One upload as stored under R.string.Firebase_uploads. The key is the node's own key, set by
 * whoever reads it.
 */
public class Upload {

    /**
     * key is filled from the node's key on read; the other fields come from the stored value.
     */
    private String title, info, dataUrl, extraUrl, catagory, date, key;
    /**
     * likes and shareCount are changed by the card buttons; the tests read them back at
     * uploads/<key>.
     */
    private int likes, shareCount;

    /**
     * The database mapping builds instances through this no-argument constructor before calling
     * the setters.
     */
    public Upload() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public String getExtraUrl() {
        return extraUrl;
    }

    public void setExtraUrl(String extraUrl) {
        this.extraUrl = extraUrl;
    }

    public String getCatagory() {
        return catagory;
    }

    public void setCatagory(String catagory) {
        this.catagory = catagory;
    }

    /** dd-MM-yyyy */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
