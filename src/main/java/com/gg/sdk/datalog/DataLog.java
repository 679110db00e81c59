/*
 * Builds a JSON map of app and device attributes once in init, sends it in a remote init request,
 * and then merges it into every error or event record it sends through a GGLogEvent. init must run
 * first, because both commit methods return without sending anything until hasInit is set, and
 * they read the deviceInfo and logEvent fields that init fills. Each commit flattens deviceInfo
 * into a string map and then adds call-specific keys, which overwrite any device keys with the
 * same name. The map then goes to the log event with a cache time.
 */
package com.gg.sdk.datalog;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.event.log.GGLogEvent;
import com.gg.sdk.event.log.GGLogEventConfig;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.third.adjust.AdjustUtil;
import com.gg.sdk.third.appsflyer.AFUtil;
import com.gg.sdk.utils.GGDataSupport;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class DataLog implements IDataLog {
    /**
     * Shared device attributes filled by init. It is null before init, and it may be only partly
     * filled if a put throws.
     */
    private JSONObject deviceInfo;
    private GGLogEvent logEvent;
    /**
     * Gate for both commit methods, set at the end of init whatever the init request returns.
     */
    private boolean hasInit = false;

    @Override
    public void init(GGLogEventConfig logEventConfig) {
        // Assigned before hasInit turns true, so both commit methods can rely on it being
        // non-null.
        this.logEvent = GGLogEvent.createInstance(logEventConfig);
        //初始化设备信息
        deviceInfo = new JSONObject();
        // A JSONException skips every put after the failing one, yet the request below still sends
        // what was collected.
        try {
            // The game id gets an sdk_ prefix, so a game id of 7 is stored as sdk_7.
            deviceInfo.put("game_id","sdk_"+ GGDataSupport.getGameId(GGCoreFactory.getSessionManager().getContext()));
            deviceInfo.put("app_id",GGDataSupport.getAppId(GGCoreFactory.getSessionManager().getContext()));
            deviceInfo.put("package_name",GGDataSupport.getPackageName(GGCoreFactory.getSessionManager().getContext()));
            deviceInfo.put("android_id",GGDataSupport.getAndroidId(GGCoreFactory.getSessionManager().getContext()));
            deviceInfo.put("language",GGDataSupport.getLanguage(GGCoreFactory.getSessionManager().getContext()));
            deviceInfo.put("os_type",GGDataSupport.getOsType());
            deviceInfo.put("os_version",GGDataSupport.getOsVersion());
            deviceInfo.put("channel_id",GGDataSupport.getChannelId(GGCoreFactory.getSessionManager().getContext()));
            PackageManager packageManager = GGCoreFactory.getSessionManager().getContext().getPackageManager();

            // A NameNotFoundException only drops app_version and original_app_version, and the
            // later keys are still added.
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(GGCoreFactory.getSessionManager().getContext().getPackageName(), 0);
                deviceInfo.put("app_version",packageInfo.versionName);
                // Before Android P (API 28) only the int versionCode exists; from P on
                // getLongVersionCode is used. Either way the number is stored as text, so 12
                // becomes "12".
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                    deviceInfo.put("original_app_version",packageInfo.versionCode + "");
                } else
                    deviceInfo.put("original_app_version",packageInfo.getLongVersionCode()+"");

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            deviceInfo.put("device_type",GGDataSupport.getDeviceType(GGCoreFactory.getSessionManager().getContext()));
            deviceInfo.put("device_brand",GGDataSupport.getDeviceBrand());
            deviceInfo.put("device_model",GGDataSupport.getDeviceModel());
            deviceInfo.put("sdk_version",GGDataSupport.getSdkVersion(GGCoreFactory.getSessionManager().getContext()));
            // adid and afid are added only when AdjustUtil or AFUtil reports its helper is
            // present.
            if (AdjustUtil.hasAdjust()) {
                deviceInfo.put("adid",AdjustUtil.getInstance().getAdid());
            }
            if (AFUtil.hasAF()) {
                deviceInfo.put("afid",AFUtil.getInstance().getAFID(GGCoreFactory.getSessionManager().getContext()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends deviceInfo to the init request. On success the dotLogUdid field of the JSON reply
        // is stored in the session, while a failure or an unparsable reply leaves it unset.
        RequestFactory.getRequestProxy().getDotlogInitRequest().initDotlog(deviceInfo, new IRequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    GGCoreFactory.getSessionManager().setDotlogUid(jsonObject.optString("dotLogUdid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int code, String msg, String extra) {

            }
        });
        // Set right after the request call returns, whichever callback runs, so commits are
        // enabled even if the init request fails.
        hasInit = true;
    }

    @Override
    public JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * sdk 错误数据
     */
    @Override
    public void commitSDKLog(String errType, int code, String msg) {
        // Delegates with a null orderId, so no order_id key is sent.
        commitSDKLog(errType, code, msg, null);
    }

    @Override
    public void commitSDKLog(String errType, int code, String msg, String orderId) {
        // Calls made before init are dropped, not queued.
        if (!hasInit) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();

        try {
            // Device keys go in first so the fixed keys below replace any with the same name;
            // optString turns non-string values into text.
            if (deviceInfo != null && deviceInfo.length() > 0) {
                Iterator<String> keys = deviceInfo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, deviceInfo.optString(key));
                }
            }
            params.put("err_type", errType);
            params.put("event_type", "sdk_err");
            params.put("code", String.valueOf(code));
            params.put("err_msg", msg);

            // open_id is added only when the session has user info with a non-null open id.
            if (GGCoreFactory.getSessionManager().getUserInfo() != null && GGCoreFactory.getSessionManager().getUserInfo().getOpenId() != null) {
                params.put("open_id", GGCoreFactory.getSessionManager().getUserInfo().getOpenId());
            }

            if (orderId != null)
                params.put("order_id", orderId);

            // adid and afid are read again here, so their current values replace the ones copied
            // from deviceInfo.
            if (AdjustUtil.hasAdjust()) {
                params.put("adid",AdjustUtil.getInstance().getAdid());
            }
            if (AFUtil.hasAF()) {
                params.put("afid",AFUtil.getInstance().getAFID(GGCoreFactory.getSessionManager().getContext()));
            }
        } catch (Exception e) {
            // An exception stops filling the map, but the partly filled map is still logged below.
            e.printStackTrace();
        }
        // 259200 = 3 × 24 × 3600, three days in seconds.
        logEvent.logEventWithCacheTime(params, 259200l);
    }

    /**
     * 通用事件统计
     * @param eventName 事件类型
     * @param extra 扩展字段
     */
    @Override
    public void commitSDKEvent(String eventName, JSONObject extra) {
        // As in commitSDKLog, nothing is sent before init.
        if (!hasInit) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        try {
            if (deviceInfo != null && deviceInfo.length() > 0) {
                Iterator<String> keys = deviceInfo.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, deviceInfo.optString(key));
                }
            }

            // extra values override device keys and are turned into text. Keys set after this win
            // over extra, so an extra event_type of "x" is replaced by eventName.
            if (extra != null && extra.length() > 0) {
                Iterator<String> keys = extra.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, extra.optString(key));
                }
            }

            if (GGCoreFactory.getSessionManager().getUserInfo() != null) {
                String openId = GGCoreFactory.getSessionManager().getUserInfo().getOpenId();
                if (openId != null)
                params.put("open_id", openId);
            }
            params.put("event_type", eventName);
            if (AdjustUtil.hasAdjust()) {
                params.put("adid",AdjustUtil.getInstance().getAdid());
            }
            if (AFUtil.hasAF()) {
                params.put("afid",AFUtil.getInstance().getAFID(GGCoreFactory.getSessionManager().getContext()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Uses the same cache time as commitSDKLog, even when building params threw.
        logEvent.logEventWithCacheTime(params, 259200l);
    }
}
