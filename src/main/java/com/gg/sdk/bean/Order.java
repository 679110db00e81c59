/*
 * Parses a created-order answer in the constructor and reads the order id and pay param lazily,
 * caching each after its first read. Bad JSON is printed, and both getters then return null.
 */
package com.gg.sdk.bean;

import com.gg.sdk.utils.GGCoreConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Created order read from JSON on first access and cached after that. The pay param is text; an
 * object value comes back as its JSON text.
 */
public class Order {

    private JSONObject jsonData;
    private String orderId, payParam;

    public Order(String json) {
        try {
            jsonData = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getOrderId() {
        if (jsonData == null) return null;
        if (orderId == null) {
            orderId = jsonData.optString(GGCoreConstants.KEY_ORDER_ID);
        }
        return orderId;
    }

    public String getPayParam() {
        if (jsonData == null) return null;
        if (payParam == null) {
            // A missing key gives "", which is cached like any other value and is never null.
            payParam = jsonData.optString(GGCoreConstants.KEY_PAY_PARAM);
        }
        return payParam;
    }
}
