/*
 * Contract for requesting QR-code login data delivered as WXQRCodeAuth.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.bean.WXQRCodeAuth;
import com.gg.sdk.callback.IRequestCallback;

public interface IGetWXQRCodeAuthRequest {

    void getWXQRCode(IRequestCallback<WXQRCodeAuth> callback);
}
