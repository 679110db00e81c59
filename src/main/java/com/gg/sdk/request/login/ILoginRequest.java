/*
 * Declares the login calls a client can make, one for each kind of credential, each reporting a
 * LoginUser or an error through an IRequestCallback.
 */
package com.gg.sdk.request.login;

import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.callback.IRequestCallback;

public interface ILoginRequest {
    /**
     * 账号登录
     *
     * @param user
     * @param password
     * @param requestCallback
     */
    void loginAccount(String user, String password, IRequestCallback<LoginUser> requestCallback);


    /**
     * @param switchAccount 1使用切换账号登录    0 正常登录
     * @param requestCallback
     */
    void loginWechat(String code, int switchAccount, IRequestCallback<LoginUser> requestCallback);


    /**
     * In LoginRequest, switchAccount is always sent as use_change_acc, even when it is 0.
     */
    void loginQQ(String accessToken, int switchAccount, IRequestCallback<LoginUser> requestCallback);


    void loginGuest(String guestId, IRequestCallback<LoginUser> requestCallback);

    /**
     * @param phone
     * @param optionType
     * @param switchAccount   0;普通登录
     *                        1;从切换帐号跳转
     * @param smsAuthcode
     * @param requestCallback
     */
    void loginMobile(String phone, int optionType, String smsAuthcode, int switchAccount, IRequestCallback<LoginUser> requestCallback);


    /**
     * LoginRequest sends this under the login-type header mobile, the same header loginOneLogin
     * uses.
     */
    void loginOauth(String token, int optionType, IRequestCallback<LoginUser> requestCallback);


    /**
     * LoginRequest forwards sourceTag and isGuest as source_tag and is_guest alongside the access
     * token.
     */
    void autoLogin(String accessToken, int sourceTag, int isGuest, IRequestCallback<LoginUser> requestCallback);

    void loginOneLogin(String token, String processId, String authCode, IRequestCallback<LoginUser> requestCallback);
}
