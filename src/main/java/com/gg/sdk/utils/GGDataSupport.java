/*
 * Gathers values for device and app reporting from several sources: values read via MetaUtil, the
 * package manager, system services, Build fields, and the optional Adjust and AppsFlyer helpers.
 * The methods are independent and hold no state. Only getChannelId reads the session's app config,
 * so its answer can change once that config is loaded. Several calls need READ_PHONE_STATE or an
 * Activity context, and getOaid answers through its callback rather than a return value.
 */
package com.gg.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.GGAppConfig;
import com.gg.sdk.callback.IGGOaidCallback;
import com.gg.sdk.callback.OaidCallbackImp;
import com.gg.sdk.core.utils.DeviceInfoUtil;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.domestic.core.BuildConfig;
import com.gg.sdk.oaid.GGHelper;
import com.gg.sdk.third.adjust.AdjustUtil;
import com.gg.sdk.third.appsflyer.AFUtil;

import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;

/**
 * Device and app information. Methods may throw; the public API turns that into null.
 */
public class GGDataSupport {

    public static String getAppId(Context context) {
        // Returns whatever MetaUtil.read gives for APP_ID. No default is applied here, unlike in
        // getSdkVersion.
        return MetaUtil.read(context, GGCoreConstants.APP_ID);
    }

    public static String getGameId(Context context) {
        return MetaUtil.read(context, GGCoreConstants.GAME_ID);
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * MD5 of the first signing certificate, as upper-case hex pairs joined by ':'; "" when unsigned.
     */
    public static String getMD5Finger(Context context) {
        try {
            // GET_SIGNATURES yields the signing certificates; only the first one is fingerprinted.
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            // MD5 gives 16 bytes, so the result is 16 hex pairs joined by 15 colons, 47 characters
            // in all.
            return colonHex(MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing MD5 provider, also yields "".
            return "";
        }
    }

    /**
     * The channel the server's app config names, else the manifest's.
     */
    public static String getChannelId(Context context) {
        GGAppConfig appConfig = GGCoreFactory.getSessionManager().getAppConfig();
        // An empty channel from the server falls through to the local value instead of overriding
        // it.
        if (appConfig != null && !StringUtil.isTextEmpty(appConfig.getChannelID())) {
            return appConfig.getChannelID();
        }
        return MetaUtil.read(context, GGCoreConstants.CHANNEL_ID);
    }

    public static String getLanguage(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        // From API 24 the first entry of the user's locale list is used; earlier versions only
        // have the single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? configuration.getLocales().get(0) : configuration.locale;
        // Gives a BCP 47 tag such as "zh-CN" rather than the "zh_CN" form that toString produces.
        return locale.toLanguageTag();
    }

    public static String getOsType() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSdkVersion(Context context) {
        String version = MetaUtil.read(context, GGCoreConstants.SDK_VERSION);
        // Only a null from MetaUtil falls back to the version name built into the library.
        return version != null ? version : BuildConfig.VERSION_NAME;
    }

    /**
     * "pad" for large screens, else "phone".
     */
    public static String getDeviceType(Context context) {
        // The mask keeps only the size bits, so both LARGE and XLARGE count as pad.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "pad" : "phone";
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return DeviceInfoUtil.getModel();
    }

    public static String getAndroidId(Context context) {
        return DeviceInfoUtil.getAndroidId(context);
    }

    /**
     * Needs READ_PHONE_STATE; throws without it.
     */
    public static String getImei(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getImei exists from API 26; older versions use getDeviceId.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? tm.getImei() : tm.getDeviceId();
    }

    /**
     * The context must be an Activity: the OAID helper works on one.
     */
    public static void getOaid(Context context, IGGOaidCallback callback) {
        // Returns at once; the IDs arrive later through the wrapped callback.
        GGHelper.getInstance().getDeviceIds(context, new OaidCallbackImp(callback));
    }

    public static String getADID() {
        // Returns null when Adjust is not present, so callers must handle a missing id.
        return AdjustUtil.hasAdjust() ? AdjustUtil.getInstance().getAdid() : null;
    }

    public static String getAFID(Context context) {
        return AFUtil.hasAF() ? AFUtil.getInstance().getAFID(context) : null;
    }

    /**
     * Needs READ_PHONE_STATE; throws without it.
     */
    public static String getSimSerialNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimSerialNumber();
    }

    /**
     * The wlan0 hardware address, e.g. "02:00:00:00:00:00"; null without one.
     */
    public static String getMacAddr() throws Exception {
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Other interfaces are skipped, and the first wlan0 ends the search whether or not it
            // has an address.
            if (!"wlan0".equalsIgnoreCase(nif.getName())) continue;
            byte[] mac = nif.getHardwareAddress();
            return mac == null ? null : colonHex(mac);
        }
        return null;
    }

    private static String colonHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(':');
            // Masking turns a negative byte into 0 to 255, so -1 prints as "FF" and 10 as "0A".
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * Total memory in bytes.
     */
    public static String getRAM(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // totalMem is in bytes, returned as decimal text.
        return String.valueOf(memoryInfo.totalMem);
    }
}
