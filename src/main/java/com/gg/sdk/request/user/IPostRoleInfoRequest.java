/*
 * Contract for reporting the player's game role to the server through a text callback.
 */
package com.gg.sdk.request.user;

import com.gg.sdk.bean.GGGameRoleInfo;
import com.gg.sdk.callback.IRequestCallback;

public interface IPostRoleInfoRequest {
    /**
     * Sends the game role to the login server.
     */
    void postRoleInfo(GGGameRoleInfo roleInfo, IRequestCallback<String> callback);
}
