/*
 * Holds the two addresses of a music share. Both are stored unchecked and stay null until their
 * setters run.
 */
package com.gg.sdk.bean;

/**
 * Music share content: the audio address and the page opened on click.
 */
public class GGShareMusicObject {

    private String audioUrl;
    private String targetUrl;

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }
}
