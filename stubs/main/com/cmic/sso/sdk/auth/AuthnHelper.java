// Stand-in for the China Mobile SSO SDK (com.cmic.sso.sdk.auth): reports how the device is
// connected, read from the ConnectivityManager: {"networkType": "0"} none, "1" mobile data only,
// "2" Wi-Fi only, "3" both.
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {
    private static AuthnHelper instance;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public JSONObject getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean mobile = false;
        boolean wifi = false;
        if (cm != null) {
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mobile = mobileInfo != null && mobileInfo.isConnected();
            wifi = wifiInfo != null && wifiInfo.isConnected();
        }
        int type = mobile && wifi ? 3 : mobile ? 1 : wifi ? 2 : 0;
        JSONObject json = new JSONObject();
        try {
            json.put("networkType", String.valueOf(type));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
