/*
 * Holds the text to share; it stays null until set and is not checked.
 */
package com.gg.sdk.bean;

/**
 * Text share content.
 */
public class GGShareTextObject {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
