/*
 * Contract for fetching the current user's server-side profile as ServerUserInfo.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.bean.ServerUserInfo;
import com.gg.sdk.callback.IRequestCallback;

/**
 * 获取用户信息
 */
public interface IGetUserInfoRequest {

    void getUserInfo(IRequestCallback<ServerUserInfo> callback);

}
