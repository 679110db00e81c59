/*
 * Receives the four outcome events that a QQ login or share request reports back.
 */
package com.gg.sdk.third.tencent;

import com.tencent.tauth.UiError;

interface ITencentEventHandler {

    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();

    void onWarning(int code);
}
