/*
 * Holds the path of a local image to share; the path is stored as given and is not checked for
 * existence.
 */
package com.gg.sdk.bean;

/**
 * Image share content: a local file path.
 */
public class GGShareImageObject {

    private String imagePath;

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
