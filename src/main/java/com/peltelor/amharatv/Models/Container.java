/*
 * A bean with one getter and one setter per field and no logic. A new instance has null strings
 * and type 0, the int default, until its setters are called.
 */
package com.peltelor.amharatv.Models;

/**
 * One catalogue entry under amhara_tv/<table>. The type picks the row kind; playListID and
 * app_url are what a tap opens.
 */
public class Container {

    private String containerID;
    private String title;
    private String description;
    private String imageURL;
    /**
     * Being an int, type reads as 0 when it was never set. The catalogue test stores 0 for a plain
     * show, 5 for a row with an install button and 6 for a row with an open-website button.
     */
    private int type;
    private String playListID;
    /**
     * In the catalogue test, entries that have an image also carry this link.
     */
    private String app_url;

    public String getContainerID() {
        return containerID;
    }

    public void setContainerID(String containerID) {
        this.containerID = containerID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPlayListID() {
        return playListID;
    }

    public void setPlayListID(String playListID) {
        this.playListID = playListID;
    }

    public String getApp_url() {
        return app_url;
    }

    public void setApp_url(String app_url) {
        this.app_url = app_url;
    }
}
