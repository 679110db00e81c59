/*
 * Wraps one SharedPreferences file behind simple get and put calls, with an optional shared
 * default instance. When a key is absent, reads return the given default, or null for
 * getString(key). Writes use apply, which updates memory at once and writes to disk in the
 * background.
 */
package com.gg.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper; every write is applied at once. The default instance exists only
 * after initDefault, which binds it to the given context's file.
 */
public class SPProxy {

    private static final String DEFAULT_NAME = "gg_sdk_sp";

    /**
     * Null until initDefault runs, since getDefaultSP does not create it. A second initDefault
     * call replaces it.
     */
    private static SPProxy defaultSP;

    private final SharedPreferences sp;

    public SPProxy(Context context) {
        this(context, DEFAULT_NAME, Context.MODE_PRIVATE);
    }

    public SPProxy(Context context, String name, int mode) {
        // The platform keeps one preferences object per file name, so every instance opened with
        // the same name sees the others' writes at once.
        sp = context.getSharedPreferences(name, mode);
    }

    public static void initDefault(Context context) {
        defaultSP = new SPProxy(context);
    }

    public static SPProxy getDefaultSP() {
        return defaultSP;
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public String getString(String key, String def) {
        return sp.getString(key, def);
    }

    public void put(String key, String value) {
        // apply returns before the disk write finishes. A read right after still sees the new
        // value, because it comes from memory.
        sp.edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        // Reading a key that was stored with another type throws ClassCastException from the
        // platform.
        return sp.getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp.getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void clear() {
        // Removes every key in this file, including keys written through other instances with the
        // same name.
        sp.edit().clear().apply();
    }
}
