/*
 * Sends the install SDK event at most once per app data, using a boolean flag in the default
 * SPProxy store as the guard.
 */
package com.gg.sdk.utils;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.core.utils.SPProxy;

/**
 * Reports the "install" event once per installation, after the data log is set up.
 */
public class InstallListenerUtil {

    private static final String KEY_INSTALLED = "gg_sdk_install_reported";

    public static void isInstall() {
        SPProxy sp = SPProxy.getDefaultSP();
        // With no store, nothing is sent and nothing is remembered, so a later call can still
        // report.
        if (sp == null || sp.getBoolean(KEY_INSTALLED, false)) {
            return;
        }
        GGCoreFactory.getDataLog().commitSDKEvent(GGCoreConstants.EVENT_INSTALL, null);
        // The flag is written only after commitSDKEvent returns, so if that call throws, the next
        // call tries again.
        sp.putBoolean(KEY_INSTALLED, true);
    }
}
