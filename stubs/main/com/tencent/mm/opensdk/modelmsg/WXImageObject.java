// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): an image to share, by file path or by
// bitmap. The bitmap is copied (PNG) when given, as callers recycle it right after.
package com.tencent.mm.opensdk.modelmsg;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    private byte[] imageData;
    private String imagePath;

    public WXImageObject() {
    }

    public WXImageObject(Bitmap bitmap) {
        if (bitmap != null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            imageData = out.toByteArray();
        }
    }

    public void setImagePath(String path) {
        imagePath = path;
    }

    @Override
    public boolean checkArgs() {
        // Only emptiness is checked; the SDK also rejects data or files above its size limits.
        return (imageData != null && imageData.length > 0) || !TextUtils.isEmpty(imagePath);
    }
}
