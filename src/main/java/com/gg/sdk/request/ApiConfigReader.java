/*
 * Finds a working config server. getApiConfig queues read on a scheduler thread. read walks the
 * candidate address list from the remembered position and calls get for each address, and the
 * first body that arrives is posted to the main thread as a ServerConfig. The remembered position
 * is kept in the default SPProxy across runs. Each call posts exactly one outcome, success or
 * failure, through the main-thread handler.
 */
package com.gg.sdk.request;

import android.os.Handler;
import android.os.Looper;

import com.gg.sdk.bean.ServerConfig;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.scheduler.IThreadScheduler;
import com.gg.sdk.core.scheduler.ThreadSchedulerImp;
import com.gg.sdk.core.utils.SPProxy;
import com.gg.sdk.domestic.core.BuildConfig;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * Fetches the server config with a GET from the addresses in BuildConfig.API_CONFIG_PATH (a JSON
 * array), or from the system property gg.sdk.api.config in the same form when it is set. It starts
 * at the address saved under gg_sdk_base_url_position and moves on to the next one, saving the new
 * position, until one answers 200; that body becomes the ServerConfig. When none answers the
 * callback gets -2. Callbacks run on the main thread.
 */
class ApiConfigReader implements IApiConfigReader {

    /**
     * This is read through System.getProperty, so a value set in this process replaces the
     * built-in address list.
     */
    static final String CONFIG_PROPERTY = "gg.sdk.api.config";

    private final ILogger logger;
    /**
     * Reads run here rather than on the caller's thread, because get blocks on network I/O for up
     * to 15 seconds per timeout.
     */
    private final IThreadScheduler scheduler = new ThreadSchedulerImp("ApiConfigReader");
    /**
     * Bound to the main looper so that callbacks can touch UI whatever thread did the fetch.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    ApiConfigReader(ILogger logger) {
        this.logger = logger;
    }

    @Override
    public void getApiConfig(final IRequestCallback<ServerConfig> callback) {
        scheduler.add(() -> read(callback));
    }

    private void read(final IRequestCallback<ServerConfig> callback) {
        // This stays the failure message only when the list is empty and the loop never runs.
        String error = "no config address";
        try {
            String list = System.getProperty(CONFIG_PROPERTY);
            JSONArray urls = new JSONArray(list != null ? list : BuildConfig.API_CONFIG_PATH);
            SPProxy sp = SPProxy.getDefaultSP();
            // Without SPProxy the walk starts at the first address, and nothing is remembered
            // afterwards.
            int position = sp == null ? 0 : sp.getInt(GGCoreConstants.BASE_URL_POSITION, 0);
            // The loop counts attempts rather than positions, so each address is tried once. With
            // three addresses and saved position 2, the order is 2, then 3 (which wraps to 0),
            // then 1.
            for (int i = 0; i < urls.length(); i++) {
                // This also catches a saved position left over from a longer list, for example 4
                // when the list now holds 2 entries.
                if (position < 0 || position >= urls.length()) {
                    position = 0;
                }
                try {
                    final String body = get(urls.getString(position));
                    if (sp != null) {
                        // The position is saved only after a good answer, so the next run starts
                        // at the address that last worked.
                        sp.putInt(GGCoreConstants.BASE_URL_POSITION, position);
                    }
                    handler.post(() -> {
                        if (callback != null) {
                            callback.onSuccess(new ServerConfig(body));
                        }
                    });
                    return;
                } catch (Exception e) {
                    // Keeps the latest failure's message, which is what the callback receives if
                    // every address fails.
                    error = e.getMessage();
                    logger.logE("ggSDK-读取配置失败: " + urls.optString(position) + " " + error);
                }
                position++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = e.getMessage();
        }
        // Copied into a final local because the lambda below cannot capture the reassigned error.
        final String msg = error;
        handler.post(() -> {
            if (callback != null) {
                callback.onFailed(GGCoreConstants.HTTP_NETWORK_ERROR, msg, "");
            }
        });
    }

    /**
     * The body of a 200 answer; any other status throws.
     */
    private static String get(String address) throws Exception {
        // Called only on the scheduler thread, where it blocks until an answer arrives or a
        // timeout fires.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("GET");
            int status = connection.getResponseCode();
            // A non-200 answer is thrown, so read treats it like a network error and moves on to
            // the next address.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + status);
            }
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String line;
            // readLine strips line breaks, so a body spread over several lines is joined into one
            // string without separators.
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return body.toString();
        } finally {
            // Runs even when getResponseCode or the read throws, so no connection is left open.
            connection.disconnect();
        }
    }
}
