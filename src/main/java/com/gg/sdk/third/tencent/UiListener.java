/*
 * Adapts Tencent's IUiListener callbacks to an ITencentEventHandler, passing each of the four
 * events unchanged to the handler given at construction. A null handler turns every event into a
 * no-op.
 */
package com.gg.sdk.third.tencent;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class UiListener implements IUiListener {
    /**
     * Set once at construction; TencentUtil passes itself here.
     */
    private ITencentEventHandler tencentEventHandler;

    UiListener(ITencentEventHandler tencentEventHandler) {
        this.tencentEventHandler = tencentEventHandler;
    }

    @Override
    public void onComplete(Object obj) {
        if (tencentEventHandler != null) {
            tencentEventHandler.onComplete(obj);
        }
    }

    @Override
    public void onError(UiError uiError) {
        if (tencentEventHandler != null) {
            tencentEventHandler.onError(uiError);
        }
    }

    @Override
    public void onCancel() {
        if (tencentEventHandler != null) {
            tencentEventHandler.onCancel();
        }
    }

    @Override
    public void onWarning(int code) {
        if (tencentEventHandler != null) {
            tencentEventHandler.onWarning(code);
        }
    }
}
