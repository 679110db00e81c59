package com.gg.sdk.datalog;

import java.util.Map;

/**
 * 第三方事件统计
 */
public interface IThirdEvent {
    void addEvent(String eventName, String className, Map<String,String> values, Map<String,String> callBackParam);

    /**
     * Like addEvent, plus a revenue amount, its currency and a receipt.
     */
    void addPurchaseEvent(String eventName, String className, double itemPrice, String itemCurrency, String receipt, Map<String,String> values, Map<String,String> callBackParam);
}
