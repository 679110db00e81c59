/*
 * A touch listener that only changes the view's alpha and keeps no state, so one instance can
 * serve many views.
 */
package com.gg.sdk.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Press feedback for buttons: the view is dimmed while pressed. onTouch returns false, so the
 * view's own click listener still gets the event.
 */
public class TouchUtil implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.6f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A disabled view keeps full alpha when pressed.
                if (v.isEnabled()) {
                    v.setAlpha(PRESSED_ALPHA);
                }
                break;
            case MotionEvent.ACTION_UP:
            // CANCEL comes when a parent takes the gesture. Alpha is restored without checking
            // isEnabled, so a view disabled mid-press is not left dim.
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
