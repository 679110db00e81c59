/*
 * Shows and hides a single loading dialog, built on first use around the GIF view supplied at
 * construction. The dialog is tied to the activity passed in the first call that builds it, and
 * every later call reuses it. hideProgress and onDestroy stop the animation and dismiss the
 * dialog.
 */
package com.gg.sdk.core.widget;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.gg.sdk.core.utils.ScreenUtil;
import com.gg.sdk.core.widget.gif.GifImageView;

/**
 * Loading overlay: a non-cancellable, untitled dialog with a transparent window that shows the
 * given GIF view and animates it while shown.
 */
public class ProgressDialog {

    private final GifImageView gifImageView;
    private Dialog dialog;

    public ProgressDialog(GifImageView gifImageView) {
        this.gifImageView = gifImageView;
    }

    public void showProgress(Activity activity) {
        // Does nothing for a missing or finishing activity, since a dialog cannot be shown on a
        // window that is going away.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity);
            // Must come before setContentView, or the window rejects the feature request.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            Window window = dialog.getWindow();
            // The transparent background, centered gravity and fixed square size leave only the
            // GIF visible in the middle of the screen.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setGravity(Gravity.CENTER);
            int size = ScreenUtil.dip2px(activity, 48);
            dialog.setContentView(gifImageView, new ViewGroup.LayoutParams(size, size));
        }
        // The dialog is shown at most once at a time, but the animation is started on every call.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        gifImageView.startAnimation();
    }

    public void hideProgress() {
        gifImageView.stopAnimation();
        if (dialog != null && dialog.isShowing()) {
            // dismiss can throw when the activity's window is already gone. The error is printed
            // instead of reaching the caller.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onDestroy() {
        // Only hides; the dialog object is kept, so a later showProgress reuses it.
        hideProgress();
    }
}
