/*
 * Turns GIF bytes into a drawable and controls its animation. setBytes chooses the decoder by
 * platform version and keeps the animated drawable. startAnimation, stopAnimation and detaching
 * from the window act on it only when it is an AnimatedImageDrawable.
 */
package com.gg.sdk.core.widget.gif;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.nio.ByteBuffer;

/**
 * Shows GIF data given as bytes. The platform decodes it: ImageDecoder animates it from Android 9
 * on; older versions show the first frame only.
 */
public class GifImageView extends ImageView {

    /**
     * Null when no bytes are set, on platforms before Android 9, or when decoding failed; start
     * and stop then do nothing.
     */
    private Drawable gifDrawable;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBytes(byte[] bytes) {
        // Stops the old animation before dropping the reference, so the previous drawable does not
        // keep running unseen.
        stopAnimation();
        gifDrawable = null;
        // Null or empty bytes clear the view and leave nothing to animate.
        if (bytes == null || bytes.length == 0) {
            setImageDrawable(null);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                // ByteBuffer.wrap uses the caller's array without copying it. Any decoding error
                // is printed and leaves gifDrawable null.
                gifDrawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(ByteBuffer.wrap(bytes)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (gifDrawable != null) {
            setImageDrawable(gifDrawable);
        } else {
            // Fallback when no animated drawable was made: BitmapFactory decodes only the first
            // frame. Bytes it cannot read give a null bitmap, which leaves the view empty.
            setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        }
    }

    public void startAnimation() {
        // The version check keeps the AnimatedImageDrawable class from being touched on platforms
        // that lack it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && gifDrawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) gifDrawable).start();
        }
    }

    public void stopAnimation() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && gifDrawable instanceof AnimatedImageDrawable) {
            ((AnimatedImageDrawable) gifDrawable).stop();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the drawable from animating while the view is off screen;
        // startAnimation has to be called again after the view is reattached.
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
