/*
 * Pairs a request with its outcome: status code, answer text and error message, each set by
 * whatever performs the call.
 */
package com.gg.sdk.core.network;

import com.gg.sdk.utils.GGCoreConstants;

/**
 * Answer to a RequestData. The code starts at -2 (nothing received), since 0 means success to the
 * event log queue.
 */
public class ResponseData {

    /**
     * Kept so whoever receives the answer can read back the address and body that produced it.
     */
    private RequestData requestData;
    /**
     * Stays at the network-error value unless setCode is called. A call that fails before any
     * answer therefore never reads as success.
     */
    private int code = GGCoreConstants.HTTP_NETWORK_ERROR;
    /**
     * Null until set. The data and the error message are set separately, so either, both or
     * neither may be present.
     */
    private String data;
    private String errorMsg;

    public ResponseData(RequestData requestData) {
        this.requestData = requestData;
    }

    public RequestData getRequestData() {
        return requestData;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
