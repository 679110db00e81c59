// Stand-in for Geetest OneLogin (com.geetest.onelogin): hears the result of requestToken.
package com.geetest.onelogin.listener;

import org.json.JSONObject;

public abstract class AbstractOneLoginListener {
    public abstract void onResult(JSONObject result);
}
