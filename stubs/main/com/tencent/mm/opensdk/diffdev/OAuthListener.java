// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): hears how a QR-code login goes.
package com.tencent.mm.opensdk.diffdev;

public interface OAuthListener {
    void onAuthGotQrcode(String qrcodeContent, byte[] imageData);

    void onQrcodeScanned();

    void onAuthFinish(OAuthErrCode errCode, String authCode);
}
