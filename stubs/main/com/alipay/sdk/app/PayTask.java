// Stand-in for the Alipay SDK (com.alipay.sdk.app): pays an order. payV2 answers a map with the
// String keys "resultStatus", "result" and "memo": "6001" (not paid, the user left the cashier)
// unless a test called setNextPaid(true), then "9000" with result {"trade_no":"ali_trade_<random
// UUID>"}; an empty order string gets "4000".
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PayTask {
    private static final String TAG = "PayTask";

    private static boolean nextPaid;

    /** Test-only: with true, the next payV2 of an order answers "9000" (paid). It serves one order. */
    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * isShowPayLoading is ignored and the answer comes at once, with no cashier shown. The Alipay
     * SDK shows its cashier and blocks the calling thread until the user finishes.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            result.put("memo", "order info is empty");
        } else if (takePaid()) {
            result.put("resultStatus", "9000");
            result.put("result", "{\"trade_no\":\"ali_trade_" + UUID.randomUUID() + "\"}");
            result.put("memo", "");
        } else {
            result.put("resultStatus", "6001");
            result.put("result", "");
            result.put("memo", "user cancelled");
        }
        Log.d(TAG, "order " + orderInfo + " from " + activity + ": " + result);
        return result;
    }

    private static synchronized boolean takePaid() {
        boolean paid = nextPaid;
        nextPaid = false;
        return paid;
    }
}
