package com.gg.sdk.datalog;

import java.util.Map;

/**
 * 第三方事件统计
 */
public interface IThirdEvent {
    void addEvent(String eventName, String className, Map<String,String> callbackParams, Map<String,String> partnerParams);

    /**
     * Like addEvent, plus a revenue amount, its currency and an order id.
     */
    void addPurchaseEvent(String eventName, String className, double amount, String currency, String orderId, Map<String,String> callbackParams, Map<String,String> partnerParams);
}
