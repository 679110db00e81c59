/*
 * Validates a payment request and decides whether to open the payment screen, an
 * identity-verification screen or a spending-limit notice. pay checks the payment fields, SDK
 * initialisation, game role, enabled pay methods and login state in that order, and reports the
 * first failure through payFailed. When the app config turns on FCM, getIdent fetches the user's
 * identity record, saves it to the local database and session, and sends adults straight to
 * startPay while others go through getCharge's quota check. Request or parse failures in either
 * lookup fall back to starting payment rather than blocking it.
 */
package com.gg.sdk.api;

import android.app.Activity;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGLoginType;
import com.gg.sdk.bean.FCMPayConfig;
import com.gg.sdk.bean.GGAppConfig;
import com.gg.sdk.bean.GGGameRoleInfo;
import com.gg.sdk.bean.GGPayment;
import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.bean.UserInfo;
import com.gg.sdk.callback.IGGPayCallback;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.db.dao.DaoFactory;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.ui.AuthenticationActivity;
import com.gg.sdk.ui.PayActivity;
import com.gg.sdk.ui.fcm.PayTipsActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PayApi implements IPayApi {
    @Override
    public void pay(final Activity activity, GGPayment payment) {
        if (payment == null) {
            payFailed(9, "发起支付失败，支付参数为空");
            return;
        }
        if (payment.getAmount() <= 0) {
            payFailed(9, "发起支付失败，支付金额必须大于0");
            return;
        }
        if (StringUtil.isTextEmpty(payment.getName())) {
            payFailed(9, "发起支付失败，确实商品名称");
            return;
        }
        // Checked only after the payment fields, so a malformed payment is reported with code 9
        // even when the SDK is not initialised.
        if (!GGCoreFactory.getSessionManager().hasInit()) {
            payFailed(4, ResourcesIDHelper.getString(activity, "sdk_domestic_not_init"));
            return;
        }
        GGGameRoleInfo ggGameRoleInfo = GGCoreFactory.getSessionManager().getGameRoleInfo();
        if (ggGameRoleInfo == null || StringUtil.isTextEmpty(ggGameRoleInfo.getGameRoleId()) || StringUtil.isTextEmpty(ggGameRoleInfo.getGameRoleName()) || StringUtil.isTextEmpty(ggGameRoleInfo.getGameRoleArea())) {
            payFailed(9, "缺少游戏角色信息");
            return;
        }
        UserInfo userInfo = GGCoreFactory.getSessionManager().getUserInfo();
        GGAppConfig appConfig = GGCoreFactory.getSessionManager().getAppConfig();
        // At least one of the two pay methods must be enabled; this runs before the login check,
        // so an app with no pay method reports 3004 even for a logged-out user.
        if (!appConfig.isUseApliPay() && !appConfig.isUseWechatPay()) {
            payFailed(3004, ResourcesIDHelper.getString(activity, "com_gg_sdk_without_pay_type"));
            return;
        }
        // Only login state 1 passes; a null user or any other state fails with 1000.
        if (userInfo == null || userInfo.getLoginState() != 1) {
            payFailed(1000, ResourcesIDHelper.getString(activity, "com_gg_sdk_login_invalid_plz_login_again"));
            return;
        }
        if (appConfig.isOpenFCM()) {
            getIdent(activity, payment, userInfo);
        } else {
            // The guest-pay rule applies only on the non-FCM path; with FCM on, guests go through
            // the identity lookup instead.
            if (userInfo.getLoginType() == GGLoginType.TYPE_GUEST && !appConfig.isSupportGuestPay()) {
                payFailed(3007, "游客支付被禁止");
                return;
            }
            startPay(activity, payment);
        }

    }

    private void getIdent(final Activity activity, final GGPayment payment, final UserInfo userInfo) {
        RequestFactory.getRequestProxy().getIdentRequest()
                .getIdent(GGCoreFactory.getSessionManager().getAppConfig().getAppId(), userInfo.getOpenId(), new IRequestCallback<UserIDInfo>() {
            @Override
            public void onSuccess(UserIDInfo o) {
                // The session user is updated before branching because getCharge later reads the
                // age set here.
                userInfo.setAge(o.getAge());
                userInfo.setCertId(o.getCertId());
                // Status 1 or 2 maps to realName 1 and any other status to 2; only realName 1 can
                // reach payment from this callback.
                userInfo.setRealName((o.getStatus() == 1 || o.getStatus() == 2) ? 1 : 2);

                DaoFactory.getFactory().getUserDao().update(userInfo);

                GGCoreFactory.getSessionManager().setUserInfo(userInfo);

                if (userInfo.getRealName() == 1) {
                    if (o.getAge() >= 18) {
                        startPay(activity, payment);
                    } else {
                        // minors are subject to payment quotas
                        getCharge(activity, payment, userInfo);
                    }
                } else {
                    // Without realName 1 no payment starts; the authentication screen opens in its
                    // place.
                    AuthenticationActivity.startAct(activity, 1, userInfo);
                }
            }

            @Override
            public void onFailed(int code, String msg, String desc) {
                // Codes 30003 and 30002 send the user to authentication; every other failure,
                // network errors included, lets payment proceed.
                switch (code) {
                    case 30003:
                    case 30002:
                        AuthenticationActivity.startAct(activity, 1, userInfo);
                        break;
                    default:
                        startPay(activity, payment);
                }
            }
        });
    }

    private void getCharge(final Activity activity, final GGPayment payment, final UserInfo userInfo) {
        RequestFactory.getRequestProxy().getChargeRequest()
                .getCharge(GGCoreFactory.getSessionManager().getAppConfig().getAppId(), userInfo.getOpenId(), new IRequestCallback<String>() {
            @Override
            public void onSuccess(String o) {
                try {
                    JSONObject jsonObject = new JSONObject(o);
                    // optLong yields 0 for a missing key, so an absent quota makes any positive
                    // amount exceed it and leads to the tips screen.
                    long singleUsableQuota = jsonObject.optLong("single_usable_quota");
                    long monthUsableQuota = jsonObject.optLong("month_usable_quota");
                    // Only both quotas at -1 skip the limit check; a single -1 does not, since any
                    // positive amount exceeds -1.
                    if (singleUsableQuota == -1 && monthUsableQuota == -1) {
                        startPay(activity, payment);
                    } else {
                        // Example: amount 5000 with single quota 10000 and month quota 3000
                        // exceeds the month quota, so the tips screen opens instead of payment.
                        if (payment.getAmount() > monthUsableQuota || payment.getAmount() > singleUsableQuota) {
                            String tips = "";
                            Integer age = userInfo.getAge();
                            List<FCMPayConfig> fcmPayConfigs = GGCoreFactory.getSessionManager().getFCMConfig().getPayConfigs();
                            for (FCMPayConfig config : fcmPayConfigs) {
                                // Age bands are half-open and the first match wins: with bands
                                // 8–16 and 16–18, a 16-year-old matches only the second.
                                if (age >= config.getMinAge() && age < config.getMaxAge()) {
                                    // A zero single or monthly limit selects the pay-disabled
                                    // message; otherwise the limits are shown divided by 100, so
                                    // 5000 prints as 50.0.
                                    if (config.getSingleMoney() == 0 || config.getMonthMoney() == 0) {
                                        tips = String.format(ResourcesIDHelper.getString(activity, "com_gg_sdk_fcm_pay_disable"), String.valueOf(config.getMaxAge()));
                                    } else {
                                        tips = String.format(ResourcesIDHelper.getString(activity, "com_gg_sdk_fcm_pay_out_side"), String.valueOf(config.getMaxAge()), String.valueOf(config.getSingleMoney() / 100f), String.valueOf(config.getMonthMoney() / 100f));
                                    }
                                    break;
                                }
                            }
                            PayTipsActivity.startAct(activity, 2, tips);
                        } else {
                            startPay(activity, payment);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed quota response does not block payment; it falls through to
                    // startPay.
                    startPay(activity, payment);
                }
            }

            @Override
            public void onFailed(int code, String msg, String desc) {
                startPay(activity, payment);
            }
        });
    }


    /**
     * Failures reach the game only if a pay callback is registered; otherwise they are dropped
     * without notice.
     */
    private void payFailed(int code, String msg) {
        IGGPayCallback callback = GGCoreFactory.getCallbackManager().getPayCallback();
        if (callback != null) {
            callback.onPayFailed(code, msg);
        }
    }

    private void startPay(Activity activity, GGPayment payment) {
        PayActivity.startAct(activity, payment);
    }
}
