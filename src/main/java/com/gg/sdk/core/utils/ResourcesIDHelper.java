/*
 * Looks up resource ids by name at run time through getIdentifier, so code can find resources
 * without compile-time R references. Each lookup is a name search.
 */
package com.gg.sdk.core.utils;

import android.content.Context;

/**
 * Looks resources up by name in the app's package; 0 means not found.
 */
public class ResourcesIDHelper {

    private static int getID(Context context, String name, String type) {
        // Searches only the context's own package. A name that does not exist there for the
        // requested type returns 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResourcesID(Context context, String name) {
        return getID(context, name, "id");
    }

    public static int getResourcesLayoutID(Context context, String name) {
        return getID(context, name, "layout");
    }

    public static int getResourcesDrawableID(Context context, String name) {
        return getID(context, name, "drawable");
    }

    public static int getResourcesRawID(Context context, String name) {
        return getID(context, name, "raw");
    }

    /**
     * An unknown name gives "".
     */
    public static String getString(Context context, String name) {
        int id = getID(context, name, "string");
        // Checked first because getString with id 0 would throw instead of returning "".
        return id == 0 ? "" : context.getString(id);
    }
}
