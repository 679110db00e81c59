/*
 * Base for payment channels. pay asks the request proxy to create a server order for the payment
 * and the channel's getPayType, then hands that Order to the subclass's startPay. Subclasses
 * finish by calling queryOrder on success or onPayFailed on failure. Both notify the
 * IGGPayCallback, clear activity and callback through payFinish, and log an analytics event built
 * from the stored order and payment. PayProxy caches and reuses instances, so init rebinds the
 * activity and callback before each payment.
 */
package com.gg.sdk.pay;

import android.app.Activity;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.GGPayment;
import com.gg.sdk.bean.Order;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.request.pay.IPayRequest;
import com.gg.sdk.utils.ILogger;

import org.json.JSONObject;

public abstract class APay implements IPay {

    protected Activity activity;
    protected IGGPayCallback callback;
    protected ILogger logger;

    protected GGPayment payment;

    /**
     * The logger is set before init so it is available as soon as the object exists.
     */
    public APay(Activity activity, IGGPayCallback callback) {
        this.logger = GGCoreFactory.getLogger();
        init(activity, callback);
    }

    /**
     * Passing a null callback keeps the previous one, whereas the activity is always replaced,
     * even by null.
     */
    @Override
    public void init(Activity activity, IGGPayCallback callback) {
        this.activity = activity;
        if (callback != null) {
            this.callback = callback;
        }
    }

    /**
     * Drops references once a payment ends. After this, further result reports no longer reach any
     * callback until init is called again.
     */
    protected void payFinish() {
        if (activity != null) {
            activity = null;
        }
        if (callback != null) {
            callback = null;
        }
    }


    /**
     * Set only when the server creates the order; the analytics payloads in onPayFailed and
     * queryOrder read it.
     */
    private Order order;
    /**
     * Created on first pay and reused for later payments on this cached instance.
     */
    private IPayRequest payRequest;

    @Override
    public void pay(final GGPayment payment, Bundle extra) {
        // extra is only null-checked here. A null value stops the payment without notifying the
        // callback.
        if(extra == null){
            logger.logE("支付参数为空");
            return;
        }
        this.payment = payment;
        if (payRequest == null) {
            payRequest = RequestFactory.getRequestProxy().getPayRequest();
        }
        payRequest.pay(payment, getPayType(), new IRequestCallback<Order>() {
            @Override
            public void onSuccess(Order result) {
                // Stored before startPay so that success and cancel events raised by the channel
                // can read the order ID.
                order = result;
                startPay(result);
                // The activity is finished only after startPay has begun the channel flow with it.
                if (activity != null)
                    activity.finish();
            }

            @Override
            public void onFailed(int resultCode, String errMsg, String detailMsg) {
                // Maps server order-creation codes to SDK result codes: -2 becomes 1; 601, 10022
                // and 10038 become 1000; 20001 becomes 3015; anything else, such as 500, becomes
                // 5. The err_create_order log keeps the original server code.
                int newResultCode = resultCode;
                String msg = errMsg;
                switch (resultCode) {
                    case -2:
                        newResultCode = 1;
                        break;
                    case 601:
                    case 10022:
                    case 10038:
                        newResultCode = 1000;
                        break;
                    case 20001:
                        newResultCode = 3015;
                        break;
                    default:
                        newResultCode = 5;
                        break;
                }
                onPayFailed(newResultCode, msg);
                GGCoreFactory.getDataLog().commitSDKLog("err_create_order", resultCode, msg);
            }
        });
    }

    protected abstract void startPay(Order order);

    /**
     * The callback is notified before payFinish clears it, so a payment reports its outcome once.
     * Order-creation failures map to 1, 1000, 3015 or 5 and never to 2. The cancel branch
     * therefore runs only after startPay, when order is set.
     */
    protected void onPayFailed(int resultCode, String msg) {
        if (callback != null) {
            callback.onPayFailed(resultCode, msg);
        }
        payFinish();
        switch (resultCode) {
            //支付取消
            case 2:
                try {
                    JSONObject customParam = new JSONObject();
                    customParam.put("order_no", order.getOrderId());
                    customParam.put("product_id", payment.getProductId());
                    customParam.put("product_name", payment.getName());
                    customParam.put("product_count", 1);
                    customParam.put("amount", payment.getAmount());
                    // Currency is fixed. partner is the pay type's platform number, the same key
                    // PayProxy caches instances under.
                    customParam.put("currency", "CNY");
                    customParam.put("purchase_type", payment.getSandbox());
                    customParam.put("partner", getPayType().getPlatform());
                    GGCoreFactory.getDataLog().commitSDKEvent("user_pay_canceled", customParam);
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * Reports success at once with the stored payment, without any lookup, and then logs
     * user_pay_checkout. If payFinish has already run, for example after a cancel, no success is
     * delivered, but the event is still logged.
     */
    protected void queryOrder() {
        if (callback != null) {
            callback.onPaySuccess(payment);
            payFinish();
        }
        try {
            JSONObject customParam = new JSONObject();
            customParam.put("order_no", order.getOrderId());
            customParam.put("product_id", payment.getProductId());
            customParam.put("product_name", payment.getName());
            customParam.put("product_count", 1);
            customParam.put("amount", payment.getAmount());
            customParam.put("currency", "CNY");
            customParam.put("purchase_type", payment.getSandbox());
            customParam.put("partner", getPayType().getPlatform());
            GGCoreFactory.getDataLog().commitSDKEvent("user_pay_checkout", customParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lets subclasses read the current activity, which is null after payFinish.
     */
    protected Activity activity() {
        return activity;
    }

}
