/*
 * Implements IMetaUtil over the PackageManager meta-data. Every getter goes through the static
 * read, which PictureUtil also calls directly to get the FileProvider authority.
 */
package com.gg.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the application's manifest meta-data as text. Numbers come back from the Bundle as
 * Integer, so every value goes through String.valueOf; a missing key gives null.
 */
public class MetaUtil implements IMetaUtil {

    @Override
    public String getAppId(Context context) {
        return getMetaData(context, GGCoreConstants.APP_ID);
    }

    @Override
    public String getGameId(Context context) {
        return getMetaData(context, GGCoreConstants.GAME_ID);
    }

    @Override
    public String getMetaData(Context context, String key) {
        return read(context, key);
    }

    /**
     * Package-private and static so that other classes in this package can use it without an
     * instance.
     */
    static String read(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // metaData is null when the manifest declares no meta-data at all. The containsKey
            // check matters because String.valueOf of a missing value would give the text "null"
            // instead of null.
            if (bundle == null || !bundle.containsKey(key)) {
                return null;
            }
            // A Boolean value true comes back as "true", and an Integer 123 as "123".
            return String.valueOf(bundle.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
