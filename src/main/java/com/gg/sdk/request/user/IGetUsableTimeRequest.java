/*
 * Contract for asking a given host how much usable time an account has.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.callback.IRequestCallback;

/**
 * 获取可用时长
 */
public interface IGetUsableTimeRequest {

    void getUsableTime(String appId, String account, String deviceId, String host, final IRequestCallback<String> requestCallback);
}
