/*
 * Contract for submitting an account's identity number and name for verification, answered with
 * UserIDInfo.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.callback.IRequestCallback;

/**
 * 上报认证信息
 */
public interface IReportRequest {

    void report(String appId, String account, String identificationNumber, String userName, final IRequestCallback<UserIDInfo> requestCallback);
}
