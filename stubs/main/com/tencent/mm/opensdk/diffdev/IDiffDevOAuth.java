// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): QR-code login (WeChat on another phone).
package com.tencent.mm.opensdk.diffdev;

public interface IDiffDevOAuth {
    boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature, OAuthListener listener);

    boolean stopAuth();
}
