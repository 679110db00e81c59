/*
 * Fetches the pay configuration for an app by a direct HTTP GET, without the shared request
 * handler. getPayConfig only queues the work on a named background scheduler, and getPayConfigI
 * runs there, doing the blocking network I/O. Every callback, on success or failure, is posted to
 * the main looper through the handler. The callback therefore always runs on the main thread,
 * after getPayConfig has returned.
 */
package com.gg.sdk.request.pay;

import android.os.Handler;
import android.os.Looper;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.scheduler.ThreadSchedulerImp;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.utils.ILogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class GetPayConfigRequest implements IGetPayConfigRequest {

    private static final String TAG = "GetPayConfigRequest";

    private ILogger logger;

    /**
     * Bound to the main looper, so the results posted here run on the UI thread.
     */
    private final Handler handler;
    /**
     * Background executor named after TAG; it owns all network work for this request.
     */
    private final ThreadSchedulerImp scheduler;

    public GetPayConfigRequest(ILogger logger) {
        this.logger = logger;
        this.scheduler = new ThreadSchedulerImp(TAG);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Posts the failure to the main thread. The three captured values are effectively final, so
     * the anonymous Runnable can read them.
     */
    private void onFailed(IRequestCallback requestCallback, int errorCode, String errorMessage) {
        if (requestCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestCallback.onFailed(errorCode, errorMessage, "");
                }
            });
        }
    }

    @Override
    public void getPayConfig(String appId, IRequestCallback<String> callback) {
        // Returns at once; config checks and the request happen later on the scheduler thread.
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                getPayConfigI(appId, callback);
            }
        });
    }

    private void getPayConfigI(String appId, IRequestCallback<String> callback) {
        if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getAntiaddictionUrl())) {
            logger.logE("ggSDK-读取配置文件失败，请检查配置是否正确");
            onFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
            return;
        }

        final String url = GGCoreFactory.getSessionManager().getServerConfig().getAntiaddictionUrl() + "/charge/getPayConfig";
        // The app id goes into the query string exactly as given. For example, "42" gives
        // ".../charge/getPayConfig?game_id=42".
        String urlString = new StringBuilder(url)
                .append("?")
                .append("game_id").append("=").append(appId)
                .toString();

        // -2 stays the reported code when the request fails before any response code is read, for
        // example on a malformed URL or a connect timeout. The message is then the exception's.
        int errorCode = -2;
        String errorMessage = "";

        HttpURLConnection connection = null;
        try {
            final URL requestUrl = new URL(urlString);
            connection = (HttpURLConnection) requestUrl.openConnection();
            connection.setConnectTimeout(15000);
            connection.setRequestMethod("GET");
            final int responseCode = connection.getResponseCode();
            // From here on, a failure reports the HTTP status as its code.
            errorCode = responseCode;
            StringBuilder responseBody = new StringBuilder();
            InputStream inputStream;
            // Statuses of 400 and above carry their body on the error stream, so it is read from
            // there instead.
            if (responseCode >= 400) {
                inputStream = connection.getErrorStream();
            } else {
                inputStream = connection.getInputStream();
            }
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufferedReader = new BufferedReader(inputStreamReader);

            String line;
            // Lines are joined without their line breaks, which does not matter for parsing JSON.
            while ((line = bufferedReader.readLine()) != null) {
                responseBody.append(line);
            }
            bufferedReader.close();

            // A 200 whose JSON code is not 0 falls through to the generic failure, with code 200
            // and an empty message.
            if (responseCode == 200) {
                final JSONObject jsonObject = new JSONObject(responseBody.toString());
                int code = jsonObject.optInt("code");
                if (code == 0) {
                    // success
                    if (callback != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Success delivers the "data" field as a string, or an empty
                                // string if the field is absent.
                                callback.onSuccess(jsonObject.optString("data"));
                            }
                        });
                    }
                    // This return still runs the finally block, so the connection is closed before
                    // the posted callback runs.
                    return;
                }
            } else {
                errorMessage = responseBody.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // The message may be null for exceptions that carry none.
            errorMessage = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached on every path except success.
        onFailed(callback, errorCode, errorMessage);
    }
}
