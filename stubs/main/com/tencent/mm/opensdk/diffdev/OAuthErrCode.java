// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): how a QR-code login ended.
package com.tencent.mm.opensdk.diffdev;

/**
 * The SDK also reports timeout and cancel.
 */
public enum OAuthErrCode {
    WechatAuth_Err_OK,
    /** The login was asked for without the parameters it needs. */
    WechatAuth_Err_NormalErr
}
