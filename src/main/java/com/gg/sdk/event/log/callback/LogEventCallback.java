/*
 * Callback contract for sending log events: each send, each send failure, the server response, and
 * completion.
 */
package com.gg.sdk.event.log.callback;

import com.gg.sdk.core.network.ResponseData;
import com.gg.sdk.event.log.LogEvent;

public interface LogEventCallback {


    void onSend(LogEvent event);

    void onSendFailed(LogEvent event);

    void onResponse(ResponseData response);

    void onComplete();
}
