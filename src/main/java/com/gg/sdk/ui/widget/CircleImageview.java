/*
 * Clips drawing to a circle. Each onDraw rebuilds the path from the current size, clips the
 * canvas, lets ImageView draw, and then restores the canvas.
 */
package com.gg.sdk.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its content clipped to the largest circle that fits the view (avatars).
 */
public class CircleImageview extends ImageView {

    private final Path circlePath = new Path();

    public CircleImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        circlePath.reset();
        // For a 200x100 view the circle is centred at (100, 50) with radius 50, so the left and
        // right sides are cut away.
        circlePath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
        // Saving first lets restoreToCount remove the clip, so drawing done after onDraw is not
        // clipped.
        int save = canvas.save();
        canvas.clipPath(circlePath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
