/*
 * Thin wrapper over the Adjust SDK. A lazily created singleton starts the SDK in sandbox or
 * production mode, forwards activity resume and pause, reads the device adid, and tracks plain or
 * revenue events. hasAdjust checks by reflection whether the Adjust class can be loaded. In both
 * event methods, a parameter whose value is flagged as empty is sent with its key as the value.
 */
package com.gg.sdk.third.adjust;

import android.app.Activity;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.gg.sdk.core.utils.StringUtil;

import java.util.Map;
import java.util.Set;

public final class AdjustUtil {
    private AdjustUtil() {}
    private static AdjustUtil mInstance;

    /**
     * The single instance is created on first use; the lock on the class is taken only while the
     * instance is still null.
     */
    public static AdjustUtil getInstance() {
        if (mInstance == null) {
            synchronized (AdjustUtil.class) {
                if (mInstance == null) {
                    mInstance = new AdjustUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Only a positive result is cached. While the class is missing, each call repeats the lookup
     * and prints the stack trace again.
     */
    private static boolean hasAdjust;
    public static boolean hasAdjust() {
        if (hasAdjust) return true;
        Class<?> adjust = null;
        try {
            adjust = Class.forName("com.adjust.sdk.Adjust");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return hasAdjust = adjust == null ? false : true;
    }

    public void initAdjust(Activity context, String appToken, boolean isDebug) {
        // isDebug selects the sandbox environment; otherwise events go to production.
        String environment = isDebug ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        // onCreate starts the SDK with this config; onResume and onPause below forward the
        // activity lifecycle to it.
        Adjust.onCreate(config);
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    public String getAdid() {
        return Adjust.getAdid();
    }

    public void addAdjustEvent(String eventToken, Map<String, String> callbackParams, Map<String, String> partnerParams) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // A null or empty map adds no callback parameters.
        if (callbackParams != null && callbackParams.size() > 0) {
            Set<Map.Entry<String, String>> entries = callbackParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String value = entry.getValue();
                // A value flagged by StringUtil.isTextEmpty is replaced with its own key. For
                // example, for key "level" the parameter is sent as level=level.
                if (StringUtil.isTextEmpty(value)) {
                    value = entry.getKey();
                }
                adjustEvent.addCallbackParameter(entry.getKey(), value);
            }
        }
        if (partnerParams != null && partnerParams.size() > 0) {
            Set<Map.Entry<String, String>> entries = partnerParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String value = entry.getValue();
                // Partner parameters get the same key-for-empty-value substitution.
                if (StringUtil.isTextEmpty(value)) {
                    value = entry.getKey();
                }
                adjustEvent.addPartnerParameter(entry.getKey(), value);
            }
        }
        Adjust.trackEvent(adjustEvent);
    }

    public void addAdjustRevenue(String eventToken, double amount, String currency, String orderId, Map<String, String> callbackParams, Map<String, String> partnerParams) {
        AdjustEvent adjustEvent = new AdjustEvent(eventToken);
        // The amount and currency are set as one pair, and the order id is attached to the same
        // event.
        adjustEvent.setRevenue(amount, currency);
        adjustEvent.setOrderId(orderId);
        // Callback and partner parameters are copied exactly as in addAdjustEvent, including the
        // empty-value substitution.
        if (callbackParams != null && callbackParams.size() > 0) {
            Set<Map.Entry<String, String>> entries = callbackParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String value = entry.getValue();
                if (StringUtil.isTextEmpty(value)) {
                    value = entry.getKey();
                }
                adjustEvent.addCallbackParameter(entry.getKey(), value);
            }
        }
        if (partnerParams != null && partnerParams.size() > 0) {
            Set<Map.Entry<String, String>> entries = partnerParams.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                String value = entry.getValue();
                if (StringUtil.isTextEmpty(value)) {
                    value = entry.getKey();
                }
                adjustEvent.addPartnerParameter(entry.getKey(), value);
            }
        }
        // The event is tracked only after revenue, order id and all parameters have been set on
        // it.
        Adjust.trackEvent(adjustEvent);
    }



}
