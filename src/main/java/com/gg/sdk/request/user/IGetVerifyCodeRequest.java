package com.gg.sdk.request.user;

import com.gg.sdk.callback.IRequestCallback;

/**
 * 用户登录
 */
public interface IGetVerifyCodeRequest {

    /**
     * 获取验证码
     *
     * @param phone    手机号
     * @param callback 回调
     */
    void getVerifyCode(String phone, IRequestCallback<String> callback);

}
