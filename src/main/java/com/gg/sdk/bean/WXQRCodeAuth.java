/*
 * Parses a JSON string of WeChat QR-code authorization parameters once in the constructor and
 * exposes five of its string fields. Each getter fills its field from the parsed object on demand
 * and reuses it afterwards; none of the fields has a setter.
 */
package com.gg.sdk.bean;

import com.gg.sdk.core.utils.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class WXQRCodeAuth {

    private String appId;
    private String scope;
    private String noncestr;
    private String timestamp;
    private String signature;
    private JSONObject data;

    public WXQRCodeAuth(String data) {
        try {
            this.data = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
            // Getters then read "" for every field.
            this.data = new JSONObject();
        }
    }

    /**
     * Reads appId from data whenever StringUtil.isTextEmpty reports the cached value empty, so a
     * key absent from the JSON is looked up again on every call; the other getters work the same
     * way.
     */
    public String getAppId() {
        if (StringUtil.isTextEmpty(appId))
            appId = data.optString("appId");
        return appId;
    }

    public String getScope() {
        if (StringUtil.isTextEmpty(scope))
            scope = data.optString("scope");
        return scope;
    }

    public String getNoncestr() {
        if (StringUtil.isTextEmpty(noncestr))
            noncestr = data.optString("noncestr");
        return noncestr;
    }

    public String getTimestamp() {
        if (StringUtil.isTextEmpty(timestamp))
            timestamp = data.optString("timestamp");
        return timestamp;
    }

    public String getSignature() {
        if (StringUtil.isTextEmpty(signature))
            signature = data.optString("signature");
        return signature;
    }
}
