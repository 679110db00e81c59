/*
 * Runs on the log event handler's scheduler for each send response and passes the result to the
 * app's callback on the main thread. It stops quietly when the response, config or callback is
 * missing. Otherwise it posts a success task when the code equals the server success constant, the
 * same test the queue uses to delete the cached event, and a failure task for any other code.
 */
package com.gg.sdk.event.log;

import android.os.Handler;
import android.os.Looper;

import com.gg.sdk.core.network.ResponseData;
import com.gg.sdk.event.log.callback.IGGEventLogCallback;
import com.gg.sdk.utils.GGCoreConstants;

/**
 * Callback to main thread when the request succeeds or fails
 */
class ResponseDispatchTask implements Runnable {
    final LogEventHandler handler;
    final ResponseData response;

    /**
     * Constructor
     *
     * @param handler The log event handler
     * @param response Response result of the reporting body
     */
    ResponseDispatchTask(LogEventHandler handler, ResponseData response) {
        this.handler = handler;
        this.response = response;
    }

    @Override
    public void run() {
        if (response == null) {
            handler.logger.logDebug("launchEventResponseTask -> ResponseData is empty");
            return;
        }

        if (handler.config == null) {
            handler.logger.logDebug("launchEventResponseTask -> GGLogEventConfig is empty");
            return;
        }

        IGGEventLogCallback eventLogCallback = handler.config.callback;
        if (eventLogCallback == null) {
            handler.logger.logDebug("launchEventResponseTask -> IGGEventLogCallback is empty");
            return;
        }

        // A Handler on the main looper makes both callbacks run on the main thread rather than on
        // this scheduler.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        if (response.getCode() == GGCoreConstants.HTTP_SERVER_SUCCESS) {
            mainHandler.post(new SuccessCallbackTask(handler, eventLogCallback, response));
        } else {
            mainHandler.post(new FailureCallbackTask(handler, eventLogCallback, response));
        }
    }
}
