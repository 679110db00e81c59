/*
 * Adapts the Weibo SDK's registration callback (SdkListener) and share-result callback
 * (WbShareCallback) to one IWBSdkListener. A single object can therefore be passed both to
 * registerApp and to doResultIntent. Each method forwards its argument unchanged and does nothing
 * when the wrapped listener is null.
 */
package com.gg.sdk.third.weibo;

import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.share.WbShareCallback;

class WBSdkListener implements SdkListener, WbShareCallback {

    private IWBSdkListener iwbSdkListener;

    WBSdkListener(IWBSdkListener iwbSdkListener) {
        this.iwbSdkListener = iwbSdkListener;
    }

    @Override
    public void onInitSuccess() {
        if(iwbSdkListener != null) {
            iwbSdkListener.onInitSuccess();
        }
    }

    @Override
    public void onInitFailure(Exception e) {
        if(iwbSdkListener != null) {
            iwbSdkListener.onInitFailure(e);
        }
    }

    @Override
    public void onComplete() {
        if(iwbSdkListener != null) {
            iwbSdkListener.onComplete();
        }
    }

    @Override
    public void onError(UiError error) {
        if(iwbSdkListener != null) {
            iwbSdkListener.onError(error);
        }
    }

    @Override
    public void onCancel() {
        if(iwbSdkListener != null) {
            iwbSdkListener.onCancel();
        }
    }
}
