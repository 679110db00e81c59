package com.gg.sdk.third.onelogin;

import org.json.JSONObject;

/**
 * 描述：极验一键登录返回的封装listener
 */
public interface IOneLoginTokenListener {

    /**
     * 描述：一键登录返回值
     *
     * @param data
     */
    void onGetTokenComplete(JSONObject data);


}
