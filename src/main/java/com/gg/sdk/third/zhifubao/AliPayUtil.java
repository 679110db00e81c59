/*
 * Starts an Alipay payment on a background thread and reports the outcome through IPayCallback on
 * the main thread. pay hands the order string to PayTask.payV2 on a new thread, and that thread
 * packs the result map into a message for mHandler. handleMessage then parses the map with
 * PayResult and sorts it into success, cancel or failure. The callback must be set with
 * setPayCallback before pay, or no outcome is delivered.
 */
package com.gg.sdk.third.zhifubao;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.utils.ILogger;

import java.util.Map;

public class AliPayUtil implements Handler.Callback {
    /**
     * Marks a message as a payment result; handleMessage returns false for any other what value.
     */
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Bound to the main looper, so handleMessage and every result callback run on the UI thread
     * even though the payment runs on a worker thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), this);

    private ILogger logger = GGCoreFactory.getLogger();


    private IPayCallback payCallback;

    public void pay(final Activity activity, final String orderInfo) {
        // With no activity the failure is reported at once and no thread is started.
        if (activity == null) {
            if (payCallback != null) {
                payCallback.onAliPayFailed(3002,
                        "activity is null");
            }
            return;
        }
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(activity);
                // Blocks this worker thread until the payment flow returns its result map.
                Map<String, String> result = alipay.payV2(orderInfo,
                        false);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void setPayCallback(IPayCallback payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == SDK_PAY_FLAG) {
            @SuppressWarnings("unchecked")
            PayResult payResult = new PayResult(
                    (Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();

            logger.logD("支付宝支付返回：" + resultInfo);
            logger.logD("支付宝支付返回：" + resultStatus);
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                if (payCallback != null) {
                    payCallback.onAliPaySuccess();
                }
            } else {
                // 判断resultStatus 为6001表示取消
                if (TextUtils.equals(resultStatus, "6001")) {
                    if (payCallback != null) {
                        payCallback.onAliPayFailed(2,
                                payResult.toString());
                    }
                } else {
                    // 判断resultStatus 为非"9000"则代表可能支付失败
                    if (payCallback != null) {
                        // Any status other than the two above, including a missing one, is
                        // reported as failure 3002 and then logged.
                        payCallback.onAliPayFailed(
                                3002,
                                payResult.toString());
                    }

                    // parseInt throws on a null or non-numeric status, and the exception is
                    // dropped, so the callback above stays the only effect.
                    try {
                        GGCoreFactory.getDataLog().commitSDKLog("err_purchase_zhifubao", Integer.parseInt(resultStatus), resultInfo);
                    } catch (Exception ignore) { }
                }
            }
            return true;
        }
        return false;
    }

    public interface IPayCallback {

        void onAliPaySuccess();

        void onAliPayFailed(int code, String msg);
    }

}
