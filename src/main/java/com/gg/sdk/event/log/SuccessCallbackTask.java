package com.gg.sdk.event.log;

import com.gg.sdk.core.network.ResponseData;
import com.gg.sdk.event.log.callback.IGGEventLogCallback;

/**
 * Successful reporting of logs, transmitting event logs to the main thread
 */
class SuccessCallbackTask implements Runnable {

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
    SuccessCallbackTask(LogEventHandler handler, IGGEventLogCallback callback, ResponseData response) {
        this.handler = handler;
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        try {
            // Reports the request body that was sent, not the server reply. Exceptions from the
            // app callback are printed, not rethrown.
            callback.onEventLogSuccess(handler.config.getGameId(), response.getRequestData().getBody());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
