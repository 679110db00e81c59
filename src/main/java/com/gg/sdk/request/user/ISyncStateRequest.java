/*
 * Contract for syncing an account's state with a caller-given host.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.callback.IRequestCallback;

/**
 * 状态同步
 */
public interface ISyncStateRequest {

    void syncState(String host, String appId, String userId, String account, String deviceId, String certId, final IRequestCallback<String> requestCallback);
}
