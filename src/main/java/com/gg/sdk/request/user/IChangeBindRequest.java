package com.gg.sdk.request.user;

import com.gg.sdk.callback.IRequestCallback;

/**
 * 更换绑定手机号
 */
public interface IChangeBindRequest {

    /**
     * @param phone
     * @param newPhone
     * @param smsCode
     * @param option
     * @param callback 回调
     */
    void changeVerify(String phone, String newPhone, String smsCode, int option, IRequestCallback<String> callback);
}
