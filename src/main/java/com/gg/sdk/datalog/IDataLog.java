/*
 * Declares how SDK errors and events are reported: one error form is tied to an order id and one
 * is not, and events carry a name and extra JSON.
 */
package com.gg.sdk.datalog;

import com.gg.sdk.event.log.GGLogEventConfig;

import org.json.JSONObject;

/**
 * SDK 数据统计接口
 */
public interface IDataLog {

    void init(GGLogEventConfig config);

    JSONObject getDeviceInfo();

    void commitSDKLog(String errType, int code, String msg);

    void commitSDKLog(String errType, int code, String msg, String orderId);

    void commitSDKEvent(String eventName, JSONObject extra);
}
