/*
 * Declares a binding flow: init takes the activity and the callback that hears the result, and
 * bind takes a Bundle of binding arguments.
 */
package com.gg.sdk.bind;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.callback.IGGAccountSettingCallback;

/**
 * 绑定接口
 */
public interface IBind {

    void init(Activity activity, IGGAccountSettingCallback callback);

    void bind(Bundle bundle);
}
