// Stand-in for the Weibo SDK (com.sina.weibo.sdk): hears whether registerApp succeeded.
package com.sina.weibo.sdk.openapi;

public interface SdkListener {
    void onInitSuccess();

    void onInitFailure(Exception e);
}
