/*
 * Parses a login or bind answer once, in the constructor, and reads each field from the parsed
 * object the first time its getter is called. A parse failure is printed and leaves the object
 * empty. After that, every getter returns null, except isFirst, which returns 0.
 */
package com.gg.sdk.bean;

import com.gg.sdk.utils.GGCoreConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login or bind result read from JSON on first access and cached after that.
 */
public class LoginUser {

    private JSONObject jsonData;
    private String openID, accessToken, expiresIn, guestName;
    private Integer first;

    /**
     * Does not throw on bad JSON: the JSONException is caught and printed, and jsonData stays
     * null.
     */
    public LoginUser(String json) {
        try {
            jsonData = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOpenID() {
        if (jsonData == null) return null;
        // optString returns "" for a missing key, not null. A missing open id is therefore cached
        // as "" and not looked up again.
        if (openID == null) {
            openID = jsonData.optString(GGCoreConstants.KEY_OPEN_ID);
        }
        return openID;
    }

    public String getAccessToken() {
        if (jsonData == null) return null;
        if (accessToken == null) {
            accessToken = jsonData.optString(GGCoreConstants.KEY_ACCESS_TOKEN);
        }
        return accessToken;
    }

    public String getExpiresIn() {
        if (jsonData == null) return null;
        if (expiresIn == null) {
            expiresIn = jsonData.optString(GGCoreConstants.KEY_EXPIRES_IN);
        }
        return expiresIn;
    }

    /**
     * 1 means the account was just created; a missing key or unparsed JSON gives 0.
     */
    public int isFirst() {
        if (jsonData == null) return 0;
        if (first == null) {
            // optInt gives 0 for a missing or non-numeric value and converts numeric text, so "1"
            // becomes 1. The Integer box lets null mean "not read yet".
            first = jsonData.optInt(GGCoreConstants.KEY_IS_FIRST);
        }
        return first;
    }

    public String getGuestName() {
        if (jsonData == null) return null;
        if (guestName == null) {
            guestName = jsonData.optString(GGCoreConstants.KEY_GUEST_NAME);
        }
        return guestName;
    }
}
