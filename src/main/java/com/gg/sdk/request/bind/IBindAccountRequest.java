/*
 * Contract for binding a phone, WeChat or QQ account to the current user, each reporting the
 * resulting LoginUser through a callback.
 */
package com.gg.sdk.request.bind;

import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.callback.IRequestCallback;

/**
 * Description: 绑定账号接口 <br>
 */
public interface IBindAccountRequest {

    void bindMobile(String mobile, int option, String smscode, IRequestCallback<LoginUser> requestCallback);

    void bindWechat(String authCode, IRequestCallback<LoginUser> requestCallback);

    void bindQQ(String accessToken, IRequestCallback<LoginUser> requestCallback);
}
