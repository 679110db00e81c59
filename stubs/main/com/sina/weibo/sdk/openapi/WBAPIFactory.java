// Stand-in for the Weibo SDK (com.sina.weibo.sdk): the API object with the Weibo app behind it.
// - registerApp: registered when the AuthInfo has an app key; the 3-arg form then tells the
//   listener onInitSuccess (onInitFailure without a key), on the main thread after it returns.
// - shareMessage: the share completes. As the Weibo app would, the answer comes back as an
//   activity result (request code 10001) to the activity passed (the 2-arg form: the context given
//   to createWBAPI, if it is an activity), posted on the main thread; doResultIntent reads it and
//   calls onComplete, or onError when the app was not registered or the message is empty.
//   doResultIntent ignores null and foreign intents.
package com.sina.weibo.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.lang.reflect.Method;

public class WBAPIFactory {

    private WBAPIFactory() {
    }

    public static IWBAPI createWBAPI(Context context) {
        return new StandInWBAPI(context);
    }

    private static class StandInWBAPI implements IWBAPI {
        private static final String TAG = "WBAPI";
        private static final int REQUEST_CODE_SHARE = 10001;
        private static final String EXTRA_RESULT = "wb_stand_in_result";
        private static final String EXTRA_ERROR = "wb_stand_in_error";

        private final Context context;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private AuthInfo authInfo;

        StandInWBAPI(Context context) {
            this.context = context;
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo) {
            if (authInfo != null && !TextUtils.isEmpty(authInfo.getAppKey())) {
                this.authInfo = authInfo;
                Log.d(TAG, "registered " + authInfo);
            }
        }

        @Override
        public void registerApp(Context context, AuthInfo authInfo, final SdkListener listener) {
            registerApp(context, authInfo);
            if (listener == null) {
                return;
            }
            final boolean registered = this.authInfo != null;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (registered) {
                        listener.onInitSuccess();
                    } else {
                        listener.onInitFailure(new IllegalArgumentException("app key is empty"));
                    }
                }
            });
        }

        @Override
        public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            if (context instanceof Activity) {
                shareMessage((Activity) context, message, clientOnly);
            } else {
                Log.w(TAG, "share without an activity to answer to: dropped");
            }
        }

        /**
         * clientOnly is ignored, since no Weibo client or web page is involved; the Weibo SDK uses
         * it to decide whether a web share may stand in when the client is missing.
         */
        @Override
        public void shareMessage(final Activity activity, WeiboMultiMessage message, boolean clientOnly) {
            String error = null;
            if (authInfo == null) {
                error = "app not registered";
            } else if (message == null || !message.hasContent()) {
                error = "message is empty";
            }
            final Intent data = new Intent();
            data.putExtra(EXTRA_RESULT, error == null);
            data.putExtra(EXTRA_ERROR, error);
            Log.d(TAG, "share " + (error != null ? "failed: " + error : "posted"));
            if (activity == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliverResult(activity, data);
                }
            });
        }

        @Override
        public void doResultIntent(Intent data, WbShareCallback callback) {
            if (data == null || callback == null || !data.hasExtra(EXTRA_RESULT)) {
                return;
            }
            if (data.getBooleanExtra(EXTRA_RESULT, false)) {
                callback.onComplete();
            } else {
                callback.onError(new UiError(-1, data.getStringExtra(EXTRA_ERROR), null));
            }
        }

        /** Hands the answer to the activity's onActivityResult, as a returning Weibo app would. */
        private static void deliverResult(Activity activity, Intent data) {
            try {
                // Calling the override directly skips the framework's result dispatch: a fragment
                // that started the share gets nothing, and the call runs whatever state the
                // activity is in, unlike a real return from the Weibo app, which Android routes as
                // the activity resumes.
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                onActivityResult.invoke(activity, REQUEST_CODE_SHARE, Activity.RESULT_OK, data);
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "share answer not delivered", e);
            }
        }
    }
}
