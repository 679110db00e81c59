package com.gg.sdk.bean;

/**
 * Text share content.
 */
public class GGShareTextObject {

    private String text;

    public String getText() {
        return text;
    }
}
