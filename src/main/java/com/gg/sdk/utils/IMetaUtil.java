/*
 * Meta-data lookup by any key, plus two fixed keys. MetaUtil implements it and returns the value
 * as text, or null.
 */
package com.gg.sdk.utils;

import android.content.Context;

/**
 * Reads the application's manifest meta-data.
 */
public interface IMetaUtil {

    String getAppId(Context context);

    String getGameId(Context context);

    String getMetaData(Context context, String key);
}
