/*
 * Holds two helpers: one turns a Bitmap into JPEG bytes at full quality, the other builds a string
 * tag from a type and the current time.
 */
package com.gg.touhoulw;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class SDKUtil {
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Tags made within the same millisecond repeat; "img" at 12345 ms yields "img12345".
     */
    public static String buildTransaction(final String type) {
        return type + System.currentTimeMillis();
    }
}
