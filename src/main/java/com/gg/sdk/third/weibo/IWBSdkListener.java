package com.gg.sdk.third.weibo;

import com.sina.weibo.sdk.common.UiError;

/**
 * Single receiver for both SDK init events and share results; WBSdkListener forwards to it.
 */
public interface IWBSdkListener {
    /**
     * Called when initialization completed successfully.
     */
    void onInitSuccess();
    /**
     * Called when an error occurred during initialization.
     */
    void onInitFailure(Exception e);
    /**
     * Called when Weibo tasks completed.
     */
    void onComplete();
    /**
     * Called when Weibo Error.
     */
    void onError(UiError e);
    /**
     * Called when cancel Weibo requests.
     */
    void onCancel();
}
