package com.peltelor.amharatv.Models;

import com.orm.SugarRecord;

/**
 * A video in a list; saved as a record it is a favourite, stored in the column VIDEO_ID and the
 * others named after the fields.
 */
public class YoutubeVideo extends SugarRecord {

    private String videoID;
    private String title;
    private String thumbnails;
    private String duration;
    private String pubDate;

    public String getVideoID() {
        return videoID;
    }

    public void setVideoID(String videoID) {
        this.videoID = videoID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(String thumbnails) {
        this.thumbnails = thumbnails;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }
}
