/*
 * Holds the address of the video to share; it is stored as given and stays null until set.
 */
package com.gg.sdk.bean;

/**
 * Video share content.
 */
public class GGShareVideoObject {

    private String videoUrl;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
