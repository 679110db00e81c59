/*
 * Contract for a share handler: bind an activity and callback with init, then start a share.
 */
package com.gg.sdk.share;

import android.app.Activity;

import com.gg.sdk.bean.GGShare;
import com.gg.sdk.callback.IGGShareCallback;

public interface IShare {
    void init(Activity activity, IGGShareCallback callback);
    void share(GGShare share);
}
