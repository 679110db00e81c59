/*
 * Shows a centered, non-cancelable, title-less dialog with a transparent background, an animated
 * loading GIF from the raw resource "icon_loading" and a waiting text, all looked up by resource
 * name through ResourcesIDHelper. show records when the dialog appeared, and dismiss keeps it on
 * screen for at least 300 ms after that moment by rescheduling itself on the text view.
 */
package com.gg.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.widget.gif.GifImageView;

import java.io.IOException;
import java.io.InputStream;

public class SmsCodeWaitingDialog extends Dialog {
    private TextView tvText;

    private long showTime;

    public SmsCodeWaitingDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The feature request has to come before setContentView, because Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        params.gravity = Gravity.CENTER;
        setCancelable(false);
        setContentView(ResourcesIDHelper.getResourcesLayoutID(getContext(), "com_gg_sdk_dialog_waiting"));
        getWindow().setAttributes(params);
        GifImageView gifImageView = findViewByResId("giv_loading");
        tvText = findViewByResId("tv_text");
        int gifID = ResourcesIDHelper.getResourcesRawID(getContext(), "icon_loading");
        // An ID of 0 skips loading, so the GIF view gets no bytes and only the text is shown.
        if (gifID != 0) {
            InputStream inputStream = getContext().getResources().openRawResource(gifID);
            try {
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                gifImageView.setBytes(bytes);
                gifImageView.startAnimation();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        tvText.setText(ResourcesIDHelper.getString(getContext(),
                "com_gg_sdk_send_sms_code_waiting"));
    }

    /**
     * 通过view_id寻找view
     */
    public <T extends View> T findViewByResId(String resID) {
        return findViewById(findResId(resID));
    }

    /**
     * 通过字符串名称名称获得res文件的唯一ID
     */
    public int findResId(String name) {
        return ResourcesIDHelper.getResourcesID(getContext(), name);
    }

    @Override
    public void show() {
        showTime = System.currentTimeMillis();
        super.show();
    }

    @Override
    public void dismiss() {
        // Worked case: called 120 ms after show, the dialog stays and dismiss runs again in 180
        // ms. If show never ran, showTime is 0 and it dismisses at once.
        if (System.currentTimeMillis() - showTime > 300) {
            super.dismiss();
        } else {
            tvText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismiss();
                }
            }, 300 - (System.currentTimeMillis() - showTime));
        }
    }
}
