package com.gg.sdk.event.log;

import com.gg.sdk.core.network.ResponseData;
import com.gg.sdk.event.log.callback.IGGEventLogCallback;

/**
 * Failed reporting of logs, transmitting event logs to the main thread
 */
class FailureCallbackTask implements Runnable {

    final LogEventHandler handler;
    final IGGEventLogCallback callback;
    final ResponseData response;

    /**
     * Constructor
     *
     * @param handler The log event handler
     * @param callback Reporting log callback response
     * @param response Response data after reporting logs
     */
    FailureCallbackTask(LogEventHandler handler, IGGEventLogCallback callback, ResponseData response) {
        this.handler = handler;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // Passes the sent body plus the error message. Exceptions from the app callback are
            // printed, not rethrown.
            callback.onEventLogFailed(handler.config.getGameId(), response.getRequestData().getBody(), response.getErrorMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
