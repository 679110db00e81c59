/*
 * A message dialog built through the Builder. The Builder only collects text, listeners and
 * cancelability, and build() hands them to the private constructor. The constructor inflates
 * com_gg_sdk_dialog_tips by resource name, finds its views by name through ResourcesIDHelper, and
 * wires the buttons. The layout must therefore contain views named tv_content, tv_positive,
 * tv_negative and v_button. Both buttons share one TouchUtil for press dimming.
 */
package com.gg.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.gg.sdk.core.utils.ResourcesIDHelper;

/**
 * Message dialog with a positive and an optional negative button. The listeners dismiss the
 * dialog themselves.
 */
public class TipsDialog extends Dialog {

    private TipsDialog(Builder builder) {
        super(builder.context);
        // Must come before setContentView, or the window rejects the feature request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The attributes are taken before the content is set and written back afterwards, carrying
        // CENTER gravity.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // A transparent window background means only the layout's own drawing shows.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        attrs.gravity = Gravity.CENTER;
        setContentView(ResourcesIDHelper.getResourcesLayoutID(getContext(), "com_gg_sdk_dialog_tips"));
        getWindow().setAttributes(attrs);
        // One flag drives both back-key cancel and outside-touch cancel. The Builder defaults it
        // to true.
        setCancelable(builder.cancelable);
        setCanceledOnTouchOutside(builder.cancelable);

        TextView tvContent = findViewByResId("tv_content");
        TextView tvPositive = findViewByResId("tv_positive");
        TextView tvNegative = findViewByResId("tv_negative");
        View vButton = findViewByResId("v_button");
        // A null content leaves the text view empty.
        tvContent.setText(builder.content);

        // Copied into final locals so the anonymous click listeners can capture them.
        final OnPositiveClickListener positiveListener = builder.positiveListener;
        tvPositive.setText(builder.positiveText);
        tvPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positiveListener.onPositiveClickListener(TipsDialog.this);
            }
        });

        final OnNegativeClickListener negativeListener = builder.negativeListener;
        if (negativeListener == null) {
            // Only the positive button is shown.
            tvNegative.setVisibility(View.GONE);
            vButton.setVisibility(View.GONE);
        } else {
            tvNegative.setText(builder.negativeText);
            tvNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onNegativeClickListener(TipsDialog.this);
                }
            });
        }

        // TouchUtil keeps no state, so one instance serves both buttons. The negative button gets
        // it even when hidden.
        TouchUtil touchUtil = new TouchUtil();
        tvPositive.setOnTouchListener(touchUtil);
        tvNegative.setOnTouchListener(touchUtil);
    }

    /**
     * The generic return type lets a caller assign the result to a TextView or a View without a
     * cast. A view of another type throws ClassCastException at the assignment.
     */
    private <T extends View> T findViewByResId(String name) {
        return findViewById(ResourcesIDHelper.getResourcesID(getContext(), name));
    }

    /**
     * Every field starts null except cancelable, which starts true. Each setter returns this for
     * chaining, and every build() makes a new dialog.
     */
    public static class Builder {
        private final Context context;
        private String content;
        private String positiveText;
        private String negativeText;
        private OnPositiveClickListener positiveListener;
        private OnNegativeClickListener negativeListener;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Calling this again replaces both the text and the listener.
         */
        public Builder setPositiveButton(String text, OnPositiveClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * A null listener keeps the negative button hidden even when text is given.
         */
        public Builder setNegativeButton(String text, OnNegativeClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public TipsDialog build() {
            return new TipsDialog(this);
        }
    }

    public interface OnPositiveClickListener {
        /**
         * Receives the dialog whose button was clicked.
         */
        void onPositiveClickListener(Dialog dialog);
    }

    public interface OnNegativeClickListener {
        /**
         * Receives the dialog whose button was clicked.
         */
        void onNegativeClickListener(Dialog dialog);
    }
}
