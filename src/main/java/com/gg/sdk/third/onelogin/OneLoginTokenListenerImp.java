/*
 * Adapts the SDK's login result listener to IOneLoginTokenListener, handing each result JSON to
 * the wrapped listener, or dropping it when that listener is null.
 */
package com.gg.sdk.third.onelogin;

import com.geetest.onelogin.listener.AbstractOneLoginListener;

import org.json.JSONObject;

/**
 * 描述：极验一键登录结果的封装，将结果转交给 IOneLoginTokenListener
 **/
class OneLoginTokenListenerImp extends AbstractOneLoginListener {

    private IOneLoginTokenListener iOneLoginTokenListener;

    OneLoginTokenListenerImp(IOneLoginTokenListener iOneLoginTokenListener) {
        this.iOneLoginTokenListener = iOneLoginTokenListener;
    }

    public void onResult(JSONObject result) {
        if (iOneLoginTokenListener != null) {
            iOneLoginTokenListener.onGetTokenComplete(result);
        }
    }

}
