// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): makes the API object (see WXApiStandIn).
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        // checkSignature is ignored, unlike the SDK.
        return new WXApiStandIn(context, appId);
    }
}
