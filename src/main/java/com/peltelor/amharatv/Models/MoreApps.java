/*
 * A bean with one getter and one setter per field. MoreAppsActivity builds each instance from a
 * database child with getValue(MoreApps.class), which matches the child's keys to these property
 * names and needs the implicit no-argument constructor.
 */
package com.peltelor.amharatv.Models;

/**
 * Another app listed under amhara_tv/more_apps; appID is the URI its install button opens.
 */
public class MoreApps {

    private String title;
    private String description;
    private String imgURL;
    private String appID;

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

    public String getImgURL() {
        return imgURL;
    }

    public void setImgURL(String imgURL) {
        this.imgURL = imgURL;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }
}
