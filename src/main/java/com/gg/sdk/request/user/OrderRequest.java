/*
 * Checks an order's status with a direct HTTP GET instead of the shared request handler.
 * checkOrderStatus queues one task on this instance's scheduler. That task checks the pay URL,
 * sends the session token as a header, and reads the whole response body. It posts either the JSON
 * body on success or the status code and body on failure to the main thread through the Handler.
 */
package com.gg.sdk.request.user;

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

public class OrderRequest implements IOrderRequest {

    private ILogger logger;
    private static final String TAG = "OrderRequest";
    private final ThreadSchedulerImp scheduler;

    private final Handler handler;

    public OrderRequest(ILogger logger) {
        this.logger = logger;
        this.scheduler = new ThreadSchedulerImp(TAG);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void checkOrderStatus(final String orderId, final IRequestCallback<String> requestCallback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                // These defaults reach onFailed when an exception fires before they are replaced.
                // For example, if opening the connection fails before a status is read, the
                // callback gets code -2 and the exception message, which may be null.
                String result = "";
                int responseCode = -2;

                if (GGCoreFactory.getSessionManager().getServerConfig() == null || StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getPayUrl())) {
                    logger.logE("ggSDK-读取配置文件失败，请检查配置是否正确");
                    onFailed(requestCallback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确");
                    return;
                }

                // The order id is appended as a path segment as given, so order "A1" queries
                // <payUrl>/order/status/A1.
                String pathStr = GGCoreFactory.getSessionManager().getServerConfig().getPayUrl() + "/order/status/" + orderId;

                HttpURLConnection connection = null;
                try {

                    URL url = new URL(pathStr);
                    connection = (HttpURLConnection) url.openConnection();
                    // The connect timeout is 15 seconds, given in milliseconds.
                    connection.setConnectTimeout(15 * 1000);
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("token",GGCoreFactory.getSessionManager().getUserInfo().getAccessToken());

                    responseCode = connection.getResponseCode();
                    StringBuilder sb = new StringBuilder();
                    InputStream is;
                    // Statuses of 400 and above read the error stream; every lower status,
                    // including redirects or 204, reads the normal input stream.
                    if (responseCode >= 400) { // 请求错误
                        is = connection.getErrorStream();       // 设置返回的错误信息
                    } else {
                        is = connection.getInputStream();       // 获取返回输入流
                    }

                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader bufferedReader = new BufferedReader(isr);

                    String temp;
                    // readLine drops line breaks, so a multi-line body is joined into a single
                    // line.
                    while ((temp = bufferedReader.readLine()) != null) {
                        sb.append(temp);
                    }
                    bufferedReader.close();

                    // Only exactly 200 counts as success. If the body does not parse as JSON, the
                    // JSONException is caught and reported with code 200 and the exception
                    // message.
                    if (responseCode == 200) {
                        final JSONObject result_json = new JSONObject(sb.toString());

                        result_json.optInt("code");

                        if (requestCallback != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    requestCallback.onSuccess(result_json.toString());
                                }
                            });
                        }
                        // Returning here skips the final onFailed, while the finally block still
                        // disconnects.
                        return;
                    } else {
                        // Any other status, e.g. 404 with body "not found", ends as onFailed(404,
                        // "not found").
                        result = sb.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = e.getMessage();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                onFailed(requestCallback, responseCode, result);
            }
        });

    }


    /**
     * Posts to the main thread, so failures arrive on the same thread as successes.
     */
    private void onFailed(final IRequestCallback requestCallback, final int code, final String msg) {
        if (requestCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestCallback.onFailed(code, msg, "");
                }
            });
        }
    }
}
