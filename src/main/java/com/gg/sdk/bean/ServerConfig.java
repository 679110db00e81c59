/*
 * Parses a server-supplied JSON document of service entries and returns the address for the login,
 * charge, log, ident and antiaddiction services. Most services hold a "url" array, and getUrl
 * picks the entry at a position saved in the default shared preferences, so all of them share that
 * one saved index. checkData reports whether all five service keys are present.
 */
package com.gg.sdk.bean;

import com.gg.sdk.core.utils.SPProxy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {

    private JSONObject jsonData;
    private String loginUrl;
    private String payUrl;
    private String logUrl;
    private String identUrl;
    private String antiaddictionUrl;

    /**
     * A parse failure is only printed and leaves jsonData null; every getter then returns null and
     * checkData returns false.
     */
    public ServerConfig(String json) {
        try {
            jsonData = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Recomputed from jsonData and the saved index on every call; the loginUrl field only keeps
     * the last result.
     */
    public String getLoginUrl() {
        if (jsonData == null) return null;
        JSONObject jo = jsonData.optJSONObject("login-service");
        if (jo == null) {
            return null;
        }
        loginUrl = getUrl(jo.optJSONArray("url"));
        return loginUrl;
    }

    public String getPayUrl() {
        if (jsonData == null) return null;
        JSONObject jo = jsonData.optJSONObject("charge-serice");
        if (jo == null) {
            return null;
        }
        payUrl = getUrl(jo.optJSONArray("url"));
        return payUrl;
    }

    public String getLogUrl() {
        if (jsonData == null) return null;
        JSONObject jo = jsonData.optJSONObject("log-service");
        if (jo == null) {
            return null;
        }
        // Unlike the other services, log-service's url is read as a single string rather than an
        // array, so it ignores the saved index.
        logUrl = jo.optString("url");
        return logUrl;
    }

    public String getIdentUrl() {
        if (jsonData == null) return null;
        JSONObject jo = jsonData.optJSONObject("ident-service");
        if (jo == null) {
            return null;
        }
        identUrl = getUrl(jo.optJSONArray("url"));
        return identUrl;
    }

    public String getAntiaddictionUrl() {
        if (jsonData == null) return null;
        JSONObject jo = jsonData.optJSONObject("antiaddiction-service");
        if (jo == null) {
            return null;
        }
        antiaddictionUrl = getUrl(jo.optJSONArray("url"));
        return antiaddictionUrl;
    }

    public boolean checkData() {
        if (jsonData == null) return false;
        // Each later key is tested only if the earlier ones were found, and any missing key makes
        // the result false.
        boolean has = jsonData.has("login-service") && jsonData.has("charge-serice");
        if (has) {
            has = jsonData.has("log-service");
        }
        if (has) {
            has = jsonData.has("ident-service");
        }
        if (has) {
            has = jsonData.has("antiaddiction-service");
        }
        return has;
    }

    /**
     * Example: with a saved position of 2 and a three-entry array, it returns the third entry.
     * With a two-entry array, the position is reset to 0 and saved back, and it returns the first
     * entry.
     */
    private String getUrl(JSONArray jar) {
        int index = SPProxy.getDefaultSP().getInt("gg_sdk_url_position", 0);
        if (index >= jar.length()) {
            index = 0;
            SPProxy.getDefaultSP().putInt("gg_sdk_url_position", 0);
        }
        return jar.optString(index);
    }
}
