/*
 * Shows a payment QR code for an order and polls the order status every five seconds while the
 * dialog is attached to a window. Each poll reads two flags from the response's data object. A
 * paid order dismisses the dialog and reports success to the owning PayActivity. A scanned code
 * covers the image with a mask and a rescan button, and rescan asks PayActivity to create a new
 * order. setQRCodeUrl draws a code and hides the mask again.
 */
package com.gg.sdk.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.GGPayment;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.qrcode.QRCodeUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.ui.PayActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Display order's QR Code
 */
public class QRCodeDialog extends Dialog {

    private ImageView ivQRCode;
    private TextView tvReScan;
    private TextView tvScanSuccess;
    private View vMask;
    /**
     * Kept so results can reach the host, which must be a PayActivity for the success and rescan
     * calls to work.
     */
    private Context context;
    private String orderId = "";

    /**
     * Bound to the constructing thread's looper, so polls are scheduled on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Checks first and then reschedules itself. The first check runs as soon as the dialog
     * attaches, and later ones run every 5 seconds until the callbacks are removed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            checkOrderStatus();
            mHandler.postDelayed(this, 5 * 1000);
        }
    };

    private void checkOrderStatus() {
        RequestFactory.getRequestProxy().getOrderRequest().checkOrderStatus(orderId, new IRequestCallback<String>() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject dataObject = jsonObject.optJSONObject("data");
                    boolean scanned = dataObject.optBoolean("qr_code");
                    boolean payed = dataObject.optBoolean("order_status");
                    // Payment takes priority over the scanned flag. Once paid, the dialog closes,
                    // which detaches it and stops polling, and the scan UI is not touched.
                    if (payed) {
                        dismiss();

                        // A blank GGPayment is passed; nothing from the response is copied into
                        // it.
                        if (context != null) {
                            ((PayActivity) context).onPaySuccess(new GGPayment());
                        }
                        return;
                    }
                    if (scanned) {
                        vMask.setVisibility(View.VISIBLE);
                        tvReScan.setVisibility(View.VISIBLE);
                        tvScanSuccess.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, and polling continues because the runnable reschedules itself
            // regardless of the outcome.
            @Override
            public void onFailed(int errorCode, String msg, String desc) {

            }
        });
    }

    public QRCodeDialog(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        // Taps outside the dialog do not close it, so the close icon is the on-screen way out.
        setCanceledOnTouchOutside(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        attrs.gravity = Gravity.CENTER;
        setContentView(ResourcesIDHelper.getResourcesLayoutID(getContext(), "com_gg_sdk_dialog_qrcode"));
        getWindow().setAttributes(attrs);

        ivQRCode = findViewByResId("iv_qrcode");
        ImageView ivWechatPay = findViewByResId("iv_wechat_pay");
        ImageView ivAlipay = findViewByResId("iv_alipay");
        vMask = findViewByResId("v_mask");
        tvScanSuccess = findViewByResId("tv_scan_success");
        tvReScan = findViewByResId("tv_rescan");
        // mutate gives this view its own drawable state, so the alpha change doesn't affect other
        // users of the same background. An alpha of 220 out of 255 leaves the mask mostly opaque.
        vMask.getBackground().mutate().setAlpha(220);
        // Each payment-app icon shows only when the app config enables that QR payment method.
        ivAlipay.setVisibility(GGCoreFactory.getSessionManager().getAppConfig().isUseAliPayQRCode() ? View.VISIBLE : View.GONE);
        ivWechatPay.setVisibility(GGCoreFactory.getSessionManager().getAppConfig().isUseWechatQRCode() ? View.VISIBLE : View.GONE);
        ImageView ivClose = findViewByResId("iv_close");
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvReScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context != null) {
                    ((PayActivity) context).createOrder();
                }
            }
        });
    }

    /**
     * Display QR Code
     *
     * @param qrCode qrcode url
     */
    public void setQRCodeUrl(String qrCode) {
        // The code bitmap is always generated at a fixed 480x480 pixels.
        int w = 480;
        int h = 480;
        Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(qrCode, w, h);
        // Showing a new code resets the scanned state by hiding the mask, its label and the rescan
        // button.
        vMask.setVisibility(View.GONE);
        tvScanSuccess.setVisibility(View.GONE);
        tvReScan.setVisibility(View.GONE);
        ivQRCode.setImageBitmap(bitmap);
    }

    /**
     * Set this before the dialog attaches, or the first poll goes out with whatever ID was held
     * before.
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }


    public <T extends View> T findViewByResId(String name) {
        return findViewById(findResId(name));
    }

    public int findResId(String name) {
        return ResourcesIDHelper.getResourcesID(getContext(), name);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Attaching starts polling immediately. Detaching removes any pending run, so no check
        // fires after the dialog is gone.
        mHandler.post(runnable);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacks(runnable);
    }
}
