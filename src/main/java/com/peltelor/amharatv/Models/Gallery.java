/*
 * Holds an image id and two URLs. Only the thumbnail URL has a getter, so it is the one value
 * callers can read back.
 */
package com.peltelor.amharatv.Models;

/**
 * The image of an in-house ad.
 */
public class Gallery {

    private int id;
    private String img_url;
    private String thumbnail_url;

    public void setId(int id) {
        this.id = id;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getThumbnail_url() {
        return thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }
}
