// Stand-in for the MSA OAID SDK (com.bun.miitmdid): reads the device's ids. InitSdk calls
// OnSupport(true, supplier) before it returns, with ids derived from the device's ANDROID_ID
// (name-based UUIDs, so they stay the same on the device): OAID from the ANDROID_ID, VAID from it
// and the vendor, AAID from it and the app's package. It returns INIT_OK; on a device without an
// ANDROID_ID it returns INIT_ERROR_DEVICE_NOSUPPORT and calls no listener.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MdidSdkHelper {
    private static final int INIT_OK = 1008610;
    private static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(androidId)) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        final String packageName = context.getPackageName();
        IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                // The OAID is fixed by the ANDROID_ID here, whereas on a real device it comes from
                // the vendor's identifier service and the user can reset it.
                return derive("oaid:" + androidId);
            }

            @Override
            public String getVAID() {
                return derive("vaid:" + Build.MANUFACTURER + ":" + androidId);
            }

            @Override
            public String getAAID() {
                return derive("aaid:" + packageName + ":" + androidId);
            }
        };
        if (isLogOn) {
            Log.d("MdidSdkHelper", "OAID " + supplier.getOAID());
        }
        if (listener != null) {
            listener.OnSupport(true, supplier);
        }
        return INIT_OK;
    }

    private static String derive(String seed) {
        return UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
