// Stand-in for the Weibo SDK (com.sina.weibo.sdk): an image to post. The bitmap is copied (JPEG)
// when given; a null bitmap leaves it without data.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
    private byte[] imageData;

    public void setImageData(Bitmap bitmap) {
        if (bitmap == null) {
            imageData = null;
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    boolean hasData() {
        return imageData != null && imageData.length > 0;
    }
}
