/*
 * Declares the lookup of charge information for a game account.
 */
package com.gg.sdk.request.pay;

import com.gg.sdk.callback.IRequestCallback;

public interface IGetChargeRequest {
    void getCharge(String gameID, String account, IRequestCallback<String> callback);
}
