/*
 * Sends one log event as a JSON POST on a background scheduler and reports the outcome to the
 * queue through onResponse. The queue's sendNext calls send once per event and waits for that
 * response before sending another. For an HTTP 200 reply the code handed back is the server's own
 * "code" field, and for any other status it is -1. This code is what the queue and the app
 * callbacks test for success.
 */
package com.gg.sdk.event.log;

import com.gg.sdk.core.network.NetworkUtil;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.network.ResponseData;
import com.gg.sdk.core.scheduler.IThreadScheduler;
import com.gg.sdk.core.scheduler.ThreadSchedulerImp;
import com.gg.sdk.event.log.callback.LogEventCallback;
import com.gg.sdk.event.log.contract.LogHandler;
import com.gg.sdk.event.log.contract.LogSender;
import com.gg.sdk.event.log.logger.DebugLogger;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log Package Sending Provider
 */
public class LogPackageSender implements LogSender {

    /**
     * Log Recording Callback Listener
     */
    private WeakReference<LogEventCallback> listener;

    /**
     * Taken from the config; send does nothing while it is null, empty or the text "null".
     */
    private String baseUrl;

    private IThreadScheduler scheduler;
    private DebugLogger logger;

    /**
     * Constructor
     *
     * @param config   Configuration
     * @param handler  Event Log Monitoring Interface
     * @param listener Log Recording Callback Listener
     */
    public LogPackageSender(GGLogEventConfig config, LogHandler handler, LogEventCallback listener) {
        this.scheduler = new ThreadSchedulerImp("j");
        this.logger = LoggerProvider.getLogger();
        init(config, handler, listener);
    }

    /**
     * Initialization
     *
     * @param config   Configuration
     * @param handler  Event Log Monitoring Interface
     * @param listener Log Recording Callback Listener
     */
    public void init(GGLogEventConfig config, LogHandler handler, LogEventCallback listener) {
        if (config != null) {
            baseUrl = config.baseUrl;
        }
        new WeakReference<>(handler);
        // Held weakly, so a pending request does not keep the queue alive; if the queue has been
        // collected, the response is dropped.
        this.listener = new WeakReference<>(listener);
    }

    public void send(LogEvent logEvent) {
        // Returning here sends no onResponse, so nothing is removed from the queue for this event.
        if (baseUrl == null || "".equals(baseUrl) || "null".equals(baseUrl)) {
            logger.logDebug("baseUrl is empty");
            return;
        }
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = baseUrl + "datalog/" + logEvent.getGameId();
                    RequestData requestData = new RequestData(url, new JSONObject(logEvent.getLogs()).toString());
                    ResponseData response = new ResponseData(requestData);
                    try {
                        response = NetworkUtil.openPostJsonHttpUrlConnection(requestData);
                        if (response.getCode() == HttpURLConnection.HTTP_OK) {
                            try {
                                JSONObject json = new JSONObject(response.getData());
                                // optInt returns 0 when the reply has no numeric "code" field.
                                response.setCode(json.optInt("code"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            response.setCode(-1);
                        }
                    } catch (Exception e) {
                        // If the request throws, the response keeps whatever was last assigned,
                        // either the empty one built above or the one returned, and it is still
                        // reported.
                        e.printStackTrace();
                    }

                    LogEventCallback callback = listener.get();
                    if (callback != null) {
                        callback.onResponse(response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
