/*
 * Confirm dialog shown when a payment is being abandoned. The close and continue buttons just
 * dismiss it. The cancel button does not dismiss; it hands the dialog to the registered
 * OnCancelClickListener, which decides what happens next. The layout and view IDs are resolved by
 * resource name through ResourcesIDHelper.
 */
package com.gg.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.widget.TouchUtil;

public class PayCancelDialog extends Dialog {

    private OnCancelClickListener cancelClickListener;

    public PayCancelDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Window features must be requested before setContentView, so this step comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        attrs.gravity = Gravity.CENTER;
        setContentView(ResourcesIDHelper.getResourcesLayoutID(getContext(), "com_gg_sdk_dialog_pay_cancel"));
        getWindow().setAttributes(attrs);
        TextView tvCancel = findViewByResId("tv_cancel");
        TextView tvGoOn = findViewByResId("tv_go_on");
        ImageView ivClose = findViewByResId("iv_close");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvGoOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // With no listener set, tapping cancel does nothing. The listener is read at click time,
        // so it may be set after construction.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cancelClickListener != null) {
                    cancelClickListener.onCancelClickListener(PayCancelDialog.this);
                }
            }
        });

        TouchUtil touchUtil = new TouchUtil();
        tvGoOn.setOnTouchListener(touchUtil);
        tvCancel.setOnTouchListener(touchUtil);
        ivClose.setOnTouchListener(touchUtil);
    }

    public void setCancelClickListener(OnCancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
    }

    public <T extends View> T findViewByResId(String name) {
        return findViewById(findResId(name));
    }

    public int findResId(String name) {
        return ResourcesIDHelper.getResourcesID(getContext(), name);
    }

    /**
     * Receives the dialog itself, so the caller can dismiss it after acting on the cancel.
     */
    public interface OnCancelClickListener {
        void onCancelClickListener(Dialog dialog);
    }
}
