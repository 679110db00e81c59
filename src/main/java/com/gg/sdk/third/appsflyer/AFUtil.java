/*
 * Thin wrapper over the AppsFlyer SDK. A lazily created singleton initialises and starts the SDK
 * with a key, logs named events with or without revenue fields, and reads the AppsFlyer user id.
 * hasAF checks by reflection whether AppsFlyerLib can be loaded, and caches only a positive
 * result. Event outcomes are written only to the debug log; nothing is returned to the caller.
 */
package com.gg.sdk.third.appsflyer;

import android.app.Activity;
import android.content.Context;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.utils.GGDataSupport;

import java.util.Map;

public class AFUtil {
    private AFUtil() {}
    private static AFUtil mInstance;
    public static AFUtil getInstance() {
        if (mInstance == null) {
            synchronized (AFUtil.class) {
                if (mInstance == null) {
                    mInstance = new AFUtil();
                }
            }
        }
        return mInstance;
    }

    private static boolean hasAF;
    public static boolean hasAF() {
        if (hasAF) return true;
        Class<?> appsFlyerLib = null;
        try {
            appsFlyerLib = Class.forName("com.appsflyer.AppsFlyerLib");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return hasAF = appsFlyerLib == null ? false : true;
    }

    public void initAF(Activity activity, String appsFlyerKey) {
        // The Android id is set before init and start, so both calls run with it already in place.
        AppsFlyerLib.getInstance().setAndroidIdData(GGDataSupport.getAndroidId(activity));
        //初始化af，此时将会开始记录安装、打开事件
        AppsFlyerLib.getInstance().init(appsFlyerKey, null, activity.getApplicationContext());
        // init is given the application context and a null listener, while start is given the
        // activity itself.
        AppsFlyerLib.getInstance().start(activity);
    }

    /**
     * Success or failure is only logged at debug level; the caller gets no result back.
     */
    public void addAFEvent(Context context, String eventName, Map<String, Object> params) {
        AppsFlyerLib.getInstance().logEvent(context, eventName, params, new AppsFlyerRequestListener() {

            @Override
            public void onSuccess() {
                GGCoreFactory.getLogger().logD("af revenue event log success");
            }

            @Override
            public void onError(int code, String message) {
                GGCoreFactory.getLogger().logD("af revenue event log failed : " + message);
            }
        });
    }

    public void addAFRevenue(Context context, String eventName, double amount, String currencyId, String orderId, Map<String, Object> params) {
        // The caller's map is changed in place, so it must be non-null and mutable. Afterwards it
        // holds the revenue, currency and order id entries, which overwrite any existing values
        // under those keys.
        params.put(AFInAppEventParameterName.REVENUE, amount);
        params.put(AFInAppEventParameterName.CURRENCY,  currencyId);
        params.put(AFInAppEventParameterName.ORDER_ID, orderId);
        AppsFlyerLib.getInstance().logEvent(context, eventName, params, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                GGCoreFactory.getLogger().logD("af revenue event log success");
            }

            @Override
            public void onError(int code, String message) {
                GGCoreFactory.getLogger().logD("af revenue event log failed : " + message);
            }
        });
    }

    public String getAFID(Context context) {
        // Returns the user id that the AppsFlyer SDK holds for this install.
        return AppsFlyerLib.getInstance().getAppsFlyerUID(context);
    }
}
