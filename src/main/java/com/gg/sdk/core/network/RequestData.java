/*
 * Carries what one network call needs: the address and body are fixed at construction, and headers
 * can be added afterwards.
 */
package com.gg.sdk.core.network;

import java.util.Map;

/**
 * One POST request: address, JSON body and optional headers. A connect time-out of 0 means the
 * default.
 */
public class RequestData {

    /**
     * No setter exists for the address or body, so neither changes after construction.
     */
    private String url;
    private String body;
    /**
     * Null until setHeader is called. The caller's map object is kept as given, so later changes
     * to it show up here.
     */
    private Map<String, String> header;
    private int connectTimeOut;

    public RequestData(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }

    public Map<String, String> getHeader() {
        return header;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    public int getConnectTimeOut() {
        return connectTimeOut;
    }
}
