/*
 * Payment page that shows the amount and name of a GGPayment passed in its intent and lets the
 * user choose one of the session's supported pay types. Pressing pay asks PayProxy for a pay
 * implementation for the chosen type. If one is returned, the payment goes through it; otherwise a
 * QR-code order is created on the server and shown in a dialog. Results come back through this
 * activity's own IGGPayCallback methods, which map codes to messages, forward the result to the
 * manager's callback and clear it, then finish the page. onDestroy reports a cancel unless a
 * result was already forwarded or a direct payment was started.
 */
package com.gg.sdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGPayType;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.GGPayment;
import com.gg.sdk.bean.Order;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.pay.IPay;
import com.gg.sdk.pay.PayProxy;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.ui.view.PayCancelDialog;
import com.gg.sdk.ui.view.QRCodeDialog;
import com.gg.sdk.ui.widget.GGBaseAdapter;
import com.gg.sdk.utils.GGCoreConstants;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * ## Brief description
 *
 * ## Function description
 * 支付页
 *
 */
public class PayActivity extends BaseActivity implements View.OnClickListener, IGGPayCallback {
    /**
     * Time of the last accepted startAct call; launches less than 500 ms apart are dropped.
     */
    private static long lastStartTime;
    /**
     * Held through a WeakReference, so this static field does not keep the launching activity from
     * being collected.
     */
    private static WeakReference<Activity> fromAct;
    private TextView tvPrice;
    private TextView tvName;
    private GridView gvPay;
    private ListView lvPay;
    private GGPayment ggPayment;
    private PayTypeAdapter adapter;
    private QRCodeDialog qrCodeDialog;
    private PayCancelDialog payCancelDialog;
    /**
     * Receives at most one result: each forwarding path sets it to null after calling it.
     */
    private IGGPayCallback payCallback;
    /**
     * Becomes true once a pay implementation is invoked and is never reset; it stops onDestroy
     * from reporting a cancel.
     */
    private boolean isIntentPay = false;

    /**
     * method for open page
     *
     * @param activity activity
     * @param payment  GGPayment
     */
    public static void startAct(Activity activity, GGPayment payment) {
        if (System.currentTimeMillis() - lastStartTime < 500) {
            return;
        }
        fromAct = new WeakReference<>(activity);
        lastStartTime = System.currentTimeMillis();
        Intent it = new Intent(activity, PayActivity.class);
        it.putExtra("payment", payment);
        activity.startActivity(it);
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public String setLayoutResId() {
        return "com_gg_sdk_activity_pay";
    }

    @Override
    public void initView() {
        // Every later use of ggPayment relies on the intent carrying this extra.
        ggPayment = getIntent().getParcelableExtra("payment");

        findViewByResId("iv_close").setOnClickListener(this);
        findViewByResId("iv_close").setOnTouchListener(touchUtil);
        findViewByResId("tv_pay").setOnClickListener(this);
        findViewByResId("tv_pay").setOnTouchListener(touchUtil);
        lvPay = findViewByResId("lv_pay");
        gvPay = findViewByResId("gv_pay");
        tvName = findViewByResId("tv_name");
        tvPrice = findViewByResId("tv_price");

        // One adapter serves both views, but only one view is made visible: three or fewer types
        // use the list, and four or more use the grid. getLayoutId applies the same threshold.
        adapter = new PayTypeAdapter(GGCoreFactory.getSessionManager().getSupportPayPlatform());

        if (adapter.getData().size() <= 3) {
            lvPay.setVisibility(View.VISIBLE);
        } else {
            gvPay.setVisibility(View.VISIBLE);
        }
        lvPay.setAdapter(adapter);
        gvPay.setAdapter(adapter);

        payCallback = GGCoreFactory.getCallbackManager().getPayCallback();
        // The amount is divided by 100: 1999 shows as 19.99, and 100 shows as 1.0 because float
        // formatting keeps one decimal.
        tvPrice.setText(String.valueOf(ggPayment.getAmount() / 100f));
        tvName.setText(ggPayment.getName());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == findResId("iv_close")) {
            showCancelDialog();
        } else if (v.getId() == findResId("tv_pay")) {
            //支付
            showProgress();
            // The chosen type is the row recorded in selectPosition, which the adapter first sets
            // to the first row it binds.
            IPay pay = PayProxy.pay(this, adapter.getData().get(adapter.selectPosition), this);
            // A null result means the chosen type has no direct pay implementation, so the QR-code
            // order is used instead.
            if (pay == null) {
                createOrder();
            } else {
                pay.pay(ggPayment, new Bundle());
                isIntentPay = true;
            }
        }
    }

    public void createOrder() {
        // Always requests a QR-code order. If the order comes back null, the dialog is still
        // shown, using whatever URL and order id it had before.
        RequestFactory.getRequestProxy().getPayRequest().pay(ggPayment, GGPayType.TYPE_QRCODE, new IRequestCallback<Order>() {
            @Override
            public void onSuccess(Order order) {
                if (qrCodeDialog == null) {
                    qrCodeDialog = new QRCodeDialog(PayActivity.this);
                }
                if (order != null) {
                    qrCodeDialog.setQRCodeUrl(GGCoreFactory.getSessionManager().getServerConfig().getPayUrl() + "/order/qrcode-pay/" + order.getOrderId());
                    qrCodeDialog.setOrderId(order.getOrderId());
                }
                hideProgress();
                if (!qrCodeDialog.isShowing()) {
                    qrCodeDialog.show();
                }
            }

            @Override
            public void onFailed(int code, String msg, String originMsg) {
                // Any code not listed below maps to ERR_SERVER; the three verification, open-id
                // and token errors all map to ERR_LoginInvalid.
                int payCode = GGResultCode.ERR_SERVER;
                switch (code) {
                    case GGCoreConstants.HTTP_NETWORK_ERROR:
                        payCode = GGResultCode.ERR_Network;
                        break;
                    case GGCoreConstants.HTTP_ErrorVerifyFail:
                    case GGCoreConstants.HTTP_OPEN_ID_ERROR:
                    case GGCoreConstants.HTTP_TOKEN_ERROR:
                        payCode = GGResultCode.ERR_LoginInvalid;
                        break;
                    case GGCoreConstants.HTTP_ErrorPaySign:
                        payCode = GGResultCode.ERR_SIGN;
                }

                // onPayFailed forwards the result and finishes the page; the raw server code and
                // message are then logged.
                onPayFailed(payCode, msg);
                GGCoreFactory.getDataLog().commitSDKLog("err_create_order", code, msg);
            }
        });
    }

    /**
     * The confirmation dialog is built once. Confirming dismisses it and finishes the page, and
     * onDestroy then reports the cancel.
     */
    private void showCancelDialog() {
        if (payCancelDialog == null) {
            payCancelDialog = new PayCancelDialog(this);
            payCancelDialog.setCancelable(true);
            payCancelDialog.setCancelClickListener(new PayCancelDialog.OnCancelClickListener() {
                @Override
                public void onCancelClickListener(Dialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            });
        }
        payCancelDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports a cancel only if no result has been forwarded yet and no direct payment was
        // started.
        if (payCallback != null && !isIntentPay) {
            payCallback.onPayFailed(GGResultCode.ERR_Cancel, ResourcesIDHelper.getString(this, "sdk_domestic_user_cancel"));
        }
    }

    /**
     * Keeps a single selection across rows by tracking the checked box and its position.
     */
    class PayTypeAdapter extends GGBaseAdapter<GGPayType> {
        /**
         * -1 means no row has been bound yet; the first row bound becomes the default.
         */
        int selectPosition = -1;
        CheckBox checkedView;

        public PayTypeAdapter(List<GGPayType> list) {
            super(list, PayActivity.this);
        }

        @Override
        protected int getLayoutId() {
            // Same threshold as the list/grid choice in initView, so each view gets its matching
            // row layout.
            if (getData().size() <= 3) {
                return ResourcesIDHelper.getResourcesLayoutID(PayActivity.this, "com_gg_sdk_adapter_pay_type");
            } else {
                return ResourcesIDHelper.getResourcesLayoutID(PayActivity.this, "com_gg_sdk_adapter_grid_pay_type");
            }
        }

        @Override
        protected void initView(GGPayType payType, final int position, GGBaseAdapter<GGPayType>.ViewHolder viewHolder) {
            final CheckBox cbPayType = (CheckBox) viewHolder.findViewById(ResourcesIDHelper.getResourcesID(PayActivity.this, "cb_pay_type"));
            cbPayType.setText(ResourcesIDHelper.getString(PayActivity.this, payType.getNameRes()));
            // List rows get a trailing selector drawable next to the icon; grid rows show only the
            // icon.
            if (getData().size() <= 3) {
                cbPayType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ResourcesIDHelper.getResourcesDrawableID(PayActivity.this, payType.getIconRes()),
                        0, ResourcesIDHelper.getResourcesDrawableID(PayActivity.this, "com_gg_sdk_selector_pay_type_"), 0);
            } else {
                cbPayType.setCompoundDrawablesRelativeWithIntrinsicBounds(
                        ResourcesIDHelper.getResourcesDrawableID(PayActivity.this, payType.getIconRes()),
                        0, 0, 0);
            }


            // A checked box is disabled, so tapping it again cannot uncheck it. Checking another
            // box unchecks the previous one, and that box's listener then re-enables it.
            cbPayType.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    cbPayType.setEnabled(!isChecked);
                    if (isChecked) {
                        selectPosition = position;
                        if (checkedView != null) {
                            checkedView.setChecked(false);
                        }
                        checkedView = cbPayType;
                    }
                }
            });

            // The listener is set before this call, so checking the default row also records it in
            // checkedView.
            if (selectPosition == -1) {
                selectPosition = position;
                cbPayType.setChecked(true);
            }
        }
    }


    @Override
    public void onPaySuccess(GGPayment payment) {
        // Forwards success once, clears the callback and finishes the page unless it is already
        // finishing.
        hideProgress();
        if (payCallback != null) {
            payCallback.onPaySuccess(payment);
            payCallback = null;
        }
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onPayFailed(int code, String msg) {
        hideProgress();
        String payMsg;
        // Turns the code into a localized message. ERR_LoginInvalid also clears the session user,
        // and unlisted codes get the server-error text.
        switch (code) {
            case GGResultCode.ERR_SIGN:
                payMsg = ResourcesIDHelper.getString(this, "com_gg_game_errcode_sign");
                break;
            case GGResultCode.ERR_Network:
                payMsg = ResourcesIDHelper.getString(this, "com_gg_sdk_network_error");
                break;
            case GGResultCode.ERR_LoginInvalid:
                GGCoreFactory.getSessionManager().setUserInfo(null);
                payMsg = ResourcesIDHelper.getString(this, "com_gg_sdk_login_invalid_plz_login_again");
                break;
            case GGResultCode.ERR_Cancel:
                payMsg = ResourcesIDHelper.getString(this, "com_gg_sdk_cancel_pay");
                break;
            case GGResultCode.ERR_PayWechat:
            case GGResultCode.ERR_PayAli:
                payMsg = ResourcesIDHelper.getString(this, "com_gg_sdk_error_pay");
                break;
            case GGResultCode.ERR_WECHAT_NOT_INSTALL:
                payMsg = ResourcesIDHelper.getString(this, "com_gg_sdk_wechat_not_install");
                break;
            default:
                payMsg = ResourcesIDHelper.getString(this, "com_gg_sdk_server_error");
        }

        // The mapped message is forwarded in place of msg, and the callback is cleared so
        // onDestroy adds no cancel.
        if (payCallback != null) {
            payCallback.onPayFailed(code, payMsg);
            payCallback = null;
        }
        if (!isFinishing()) {
            finish();
        }
    }
}
