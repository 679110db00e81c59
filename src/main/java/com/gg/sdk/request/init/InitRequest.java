/*
 * Fetches per-app SDK parameters from the server and copies them into the caller's GGAppConfig.
 * init hands the work to a background scheduler. initI then builds a JSON request to the session's
 * login URL plus /initparam/initggsdkparam and sends it through the shared request handler. The
 * response callback reads the global switches and then the channel_params object, turning on
 * feature flags and storing app ids for each channel tag it finds. Success is reported straight
 * from the response callback, while every failure path goes through onFailed, which posts to the
 * main thread.
 */
package com.gg.sdk.request.init;

import android.os.Handler;
import android.os.Looper;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.bean.GGAppConfig;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.scheduler.IThreadScheduler;
import com.gg.sdk.core.scheduler.ThreadSchedulerImp;
import com.gg.sdk.core.utils.StringUtil;
import com.gg.sdk.request.IRequestHandler;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.ILogger;

import org.json.JSONArray;
import org.json.JSONObject;

public class InitRequest implements IInitRequest {
    private static final String TAG = "InitRequest";
    /**
     * The logger and request handler come from the shared factories when the instance is built, so
     * GGCoreFactory and RequestFactory must be usable before an InitRequest is created.
     */
    private ILogger logger = GGCoreFactory.getLogger();
    /**
     * Private scheduler labelled with TAG. init only queues work on it and returns at once, so the
     * caller never waits on the network.
     */
    private IThreadScheduler scheduler = new ThreadSchedulerImp(TAG);
    private IRequestHandler requestHandler = RequestFactory.getRequestHandler();
    /**
     * Bound to the main looper, so failure callbacks posted through it run on the UI thread,
     * whichever thread detected the failure.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The arguments are captured as finals and passed unchanged to initI on the scheduler; no
     * request exists yet when this method returns.
     */
    @Override
    public void init(final GGAppConfig ggAppConfig, final String packageName, final String md5Finger, final IRequestCallback<Void> callback) {
        scheduler.add(new Runnable() {
            @Override
            public void run() {
                initI(ggAppConfig, packageName, md5Finger, callback);
            }
        });
    }

    /**
     * Runs on the scheduler thread. It either builds and sends the init request, or, when no login
     * URL is configured, logs and reports code -1 without any network call.
     */
    private void initI(final GGAppConfig ggAppConfig, String packageName, String md5Finger, final IRequestCallback<Void> callback) {

        // Guard: the server config must exist and its login URL must be non-empty. getServerConfig
        // is read again for each check rather than held in a local.
        if (GGCoreFactory.getSessionManager().getServerConfig() != null && !StringUtil.isTextEmpty(GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl())) {

            // The path is appended with no separator handling, so a login URL that ends in '/'
            // produces a double slash before initparam.
            String url = GGCoreFactory.getSessionManager().getServerConfig().getLoginUrl() + "/initparam/initggsdkparam";
            JSONObject object = new JSONObject();
            try {
                object.put("gameid", ggAppConfig.getGameId());
                object.put("appid", ggAppConfig.getAppId());
                object.put("package_name", packageName);
                object.put("md5_finger", md5Finger);
                // os_type is always sent as the fixed number 2 by this class.
                object.put("os_type", 2);
                object.put("channeltag", GGCoreConstants.GG_CHANNEL_TAG);
                // fields is a JSON array of parameter-name strings, sent in the order they are
                // added.
                JSONArray jsonArray = new JSONArray();
                jsonArray.put("appId");
                jsonArray.put("appid");
                jsonArray.put("appToken");
                jsonArray.put("appKey");
                jsonArray.put("appKey");
                object.put("fields", jsonArray);
                // 网络请求

                RequestData requestData = new RequestData(url, object.toString());

                // The request handler receives this anonymous callback, not the caller's, and it
                // delivers the raw response body as a String, so all parsing happens here.
                requestHandler.sendRequest(requestData, new IRequestCallback<String>() {

                    @Override
                    public void onSuccess(String response) {
                        try {

                            // A body that is not a JSON object throws here and is reported as
                            // HTTP_PARSE_ERROR by the catch below.
                            JSONObject resobj = new JSONObject(response);

                            JSONObject channelParams = resobj.optJSONObject("channel_params");

                            // Each switch is true only when its field equals 1. optInt yields 0
                            // for a missing or non-numeric field, so login_way 1 turns default
                            // OAuth on, while an absent login_way or a value of 2 turns it off.
                            // channel_id falls back to an empty string.
                            ggAppConfig.setDefaultOauth(resobj.optInt("login_way") == 1);
                            ggAppConfig.setQuickLogin(resobj.optInt("login_quick") == 1);
                            ggAppConfig.setOpenFCM(resobj.optInt("open_certification") == 1);
                            ggAppConfig.setSupportGuestPay(resobj.optInt("guest_pay_open") == 1);
                            ggAppConfig.setUseGuest(resobj.optInt("is_guest_login") == 1);
                            ggAppConfig.setChannelID(resobj.optString("channel_id"));


                            // Channel keys are the decimal strings of the tag constants. Flags in
                            // these blocks are only ever set to true, so an absent channel leaves
                            // the value already in ggAppConfig as it was.
                            if (channelParams.has(String.valueOf(GGCoreConstants.QQ_CHANNEL_TAG))) {

                                JSONObject qqObj = channelParams.optJSONObject(String.valueOf(GGCoreConstants.QQ_CHANNEL_TAG));

                                JSONArray array = qqObj.optJSONArray("service_type");
                                // Each service_type entry is compared against the type constants,
                                // and values that match none are skipped. Example: [LOGIN_TYPE,
                                // SHARE_TYPE] turns on both setUseQQ and setUseQQShare.
                                for (int i = 0; i < array.length(); i++) {
                                    int servicetype = array.optInt(i);
                                    //登录
                                    if (servicetype == GGCoreConstants.LOGIN_TYPE) {
                                        ggAppConfig.setUseQQ(true);
                                    } else if (servicetype == GGCoreConstants.SHARE_TYPE) {
                                        //qq分享
                                        ggAppConfig.setUseQQShare(true);
                                    }
                                }

                                // This channel's id is read with the key appId, while the next two
                                // use appid. optString returns an empty string when the key is
                                // missing.
                                ggAppConfig.setQqAppId(qqObj.optString("appId"));
                            }


                            if (channelParams.has(String.valueOf(GGCoreConstants.WX_CHANNEL_TAG))) {
                                JSONObject wxObj = channelParams.optJSONObject(String.valueOf(GGCoreConstants.WX_CHANNEL_TAG));

                                String wxAppId = wxObj.optString("appid");
                                // This channel recognises LOGIN_TYPE, PAY_TYPE and SHARE_TYPE, and
                                // each match sets its own flag.
                                JSONArray array = wxObj.optJSONArray("service_type");
                                for (int i = 0; i < array.length(); i++) {
                                    int servicetype = array.optInt(i);
                                    //登录
                                    if (servicetype == GGCoreConstants.LOGIN_TYPE) {
                                        ggAppConfig.setUseWechat(true);
                                    } else if (servicetype == GGCoreConstants.PAY_TYPE) {
                                        //微信支付
                                        ggAppConfig.setUseWechatPay(true);
                                    } else if (servicetype == GGCoreConstants.SHARE_TYPE) {
                                        //微信分享
                                        ggAppConfig.setUseWechatShare(true);
                                    }
                                }
                                ggAppConfig.setWxAppId(wxAppId);
                            }

                            if (channelParams.has(String.valueOf(GGCoreConstants.SINA_CHANNEL_TAG))) {
                                JSONObject sinaObj = channelParams.optJSONObject(String.valueOf(GGCoreConstants.SINA_CHANNEL_TAG));

                                String snAppId = sinaObj.optString("appid");
                                JSONArray array = sinaObj.optJSONArray("service_type");
                                for (int i = 0; i < array.length(); i++) {
                                    int servicetype = array.optInt(i);
                                    // Only SHARE_TYPE is recognised for this channel; other
                                    // entries are ignored.
                                    if (servicetype == GGCoreConstants.SHARE_TYPE) {
                                        //新浪分享
                                        ggAppConfig.setUseSinaShare(true);
                                    }
                                }
                                ggAppConfig.setSnAppId(snAppId);
                            }

                            // The presence of the entry alone turns on OAuth use. The one-login
                            // app id is then read from its appid field.
                            if (channelParams.has(String.valueOf(GGCoreConstants.MOBILE_CHANNEL_TAG))) {
                                ggAppConfig.setUseOauth(true);
                                JSONObject oneloginObj = channelParams.optJSONObject(String.valueOf(GGCoreConstants.MOBILE_CHANNEL_TAG));


                                ggAppConfig.setOneLoginAppId(oneloginObj.optString("appid"));

                            }

                            // For this tag and the two QR-code tags below, only the presence of
                            // the key is checked; the entry's contents are never read.
                            if (channelParams.has(String.valueOf(GGCoreConstants.ZHIFUBAO_CHANNEL_TAG))) {

                                //支付宝

                                ggAppConfig.setUseApliPay(true);

                            }

                            // Presence sets the flag, and the entry's appToken is copied as the
                            // app token.
                            if (channelParams.has(String.valueOf(GGCoreConstants.ADJUST_CHANNEL_TAG))) {
                                ggAppConfig.setUseAdjust(true);
                                JSONObject adjustObj = channelParams.optJSONObject(String.valueOf(GGCoreConstants.ADJUST_CHANNEL_TAG));


                                ggAppConfig.setAdjustAppToken(adjustObj.optString("appToken"));

                            }

                            // Same pattern as above, reading the key from the entry's appKey
                            // field.
                            if (channelParams.has(String.valueOf(GGCoreConstants.APPSFLYER_CHANNEL_TAG))) {
                                ggAppConfig.setUseAF(true);
                                JSONObject afObj = channelParams.optJSONObject(String.valueOf(GGCoreConstants.APPSFLYER_CHANNEL_TAG));

                                ggAppConfig.setAFAppKey(afObj.optString("appKey"));

                            }

                            if (channelParams.has(String.valueOf(GGCoreConstants.ALIPAY_QRCODE_CHANNEL_TAG))) {
                                //支付宝扫码支付

                                ggAppConfig.setUseAliPayQRCode(true);
                            }


                            if (channelParams.has(String.valueOf(GGCoreConstants.WECHAT_QRCODE_CHANNEL_TAG))) {
                                ggAppConfig.setUseWechatQRCode(true);

                            }

                            // Reached only after every channel block above has run without an
                            // exception. onSuccess is called directly on the thread that delivered
                            // the response, not posted through handler as failures are.
                            if (callback != null) {
                                callback.onSuccess(null);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            // Any exception, whether from parsing or thrown by the caller's own
                            // onSuccess, lands here and is reported as HTTP_PARSE_ERROR with empty
                            // extra data.
                            InitRequest.this.onFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed", "");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg, String extra) {
                        // The qualifier is required. Inside this anonymous class, an unqualified
                        // onFailed resolves to this three-argument method, so the four-argument
                        // outer helper would not be found.
                        InitRequest.this.onFailed(callback, code, msg, extra);
                    }

                });

            } catch (Exception e) {
                // Catches failures while building the request body or while handing it to
                // sendRequest, and reports them the same way as a response parse error.
                e.printStackTrace();
                onFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed", "");
            }
        } else {

            logger.logE("ggSDK-读取配置文件失败，请检查配置是否正确");
            // Uses code -1, distinct from HTTP_PARSE_ERROR, so a caller can tell missing
            // configuration apart from a bad request or response.
            this.onFailed(callback, -1, "ggSDK-读取配置文件失败，请检查配置是否正确", "");

        }

    }

    /**
     * A null callback means the failure is dropped. Otherwise the post makes onFailed run later on
     * the main thread, after this method has returned.
     */
    private void onFailed(final IRequestCallback requestCallback, final int errorCode, final String msg, final String data) {
        if (requestCallback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    requestCallback.onFailed(errorCode, msg, data);
                }
            });
        }
    }
}
