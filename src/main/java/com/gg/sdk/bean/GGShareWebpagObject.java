/*
 * Wraps a single webpage URL string for a share, which is null until set.
 */
package com.gg.sdk.bean;

public class GGShareWebpagObject {

    private String webpageUrl;

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }
}
