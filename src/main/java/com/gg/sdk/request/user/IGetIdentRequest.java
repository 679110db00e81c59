/*
 * Contract for fetching an account's real-name verification record by app id.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.callback.IRequestCallback;

/**
 * 获取实名认证信息
 */
public interface IGetIdentRequest {

    void getIdent(String appId, String account, final IRequestCallback<UserIDInfo> requestCallback);
}
