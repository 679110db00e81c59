/*
 * Converts dp to pixels using the screen density, rounding to the nearest pixel; 48 dp at density
 * 2.0 gives 96.
 */
package com.gg.sdk.core.utils;

import android.content.Context;

/**
 * 屏幕工具
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
