/*
 * Reports verification: a UserIDInfo on success; failure carries isFromGame, gid and message.
 */
package com.gg.sdk.callback;

import com.gg.sdk.bean.UserIDInfo;

public interface IGGVerifyCallback {

    void verifySuccess(UserIDInfo userIDInfo);

    void verifyFailed(int isFromGame, String gid, String errorMsg);
}
