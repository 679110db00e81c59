/*
 * Picture helpers for sharing. One shrinks a picture file to a byte budget and another encodes a
 * Bitmap as JPEG bytes. Two check the Android and WeChat API levels. The last exposes a file
 * through the app's FileProvider and grants the WeChat package read access to that address.
 */
package com.gg.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Picture helpers for sharing.
 */
public class PictureUtil {

    /**
     * First WeChat API level that reads shared files through a FileProvider address.
     */
    private static final int WX_FILE_PROVIDER_API = 0x27000D00;

    /**
     * A null path gives false instead of reaching the File constructor.
     */
    public static boolean isFileExist(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Decodes the file and lowers the JPEG quality until it fits in targetBytes (or quality 10 is
     * reached). Null when the file is not a picture.
     */
    public static Bitmap compressBmpFileToTargetSize(File file, long targetBytes) {
        // decodeFile gives null for a missing file as well as for one that is not a picture.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return null;
        }
        int quality = 100;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality goes 100, 90, … down to 10, so there are at most nine re-encodes. Example: with
        // a target of 100000 bytes, if quality 100 gives 250000 bytes and 90 gives 180000, the
        // loop keeps lowering until the first size at or below 100000, or until quality is 10.
        while (out.size() > targetBytes && quality > 10) {
            quality -= 10;
            // reset reuses the stream's buffer, so out always holds only the latest encoding.
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        // If quality 100 already fits, the decoded bitmap is returned as is, without recycling.
        if (quality == 100) {
            return bitmap;
        }
        // Decoding the JPEG bytes gives a new bitmap that carries the compression loss. The first
        // bitmap is recycled before returning.
        byte[] bytes = out.toByteArray();
        bitmap.recycle();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Always encodes at quality 100. With needRecycle set, the caller's bitmap can no longer be
     * drawn after this call.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    public static boolean checkAndroidNotBelowN() {
        // VERSION_CODES.N is API level 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean checkVersionValid(Context context, IWXAPI api) {
        // True when the installed WeChat reports a support level at or above WX_FILE_PROVIDER_API.
        return api.getWXAppSupportAPI() >= WX_FILE_PROVIDER_API;
    }

    /**
     * Content address of the file through the app's FileProvider (authority from the meta-data
     * com_gg_sdk_fileprovider_authorities), readable by WeChat.
     */
    public static String getFileUri(Context context, File file) {
        // A null or missing file returns null before any FileProvider call.
        if (file == null || !file.exists()) {
            return null;
        }
        // The authority is read from the meta-data on every call.
        String authority = MetaUtil.read(context, GGCoreConstants.FILE_PROVIDER_AUTHORITIES);
        Uri uri = FileProvider.getUriForFile(context, authority, file);
        // Read access is granted to the WeChat package for this one address only.
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
