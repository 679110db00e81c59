/*
 * Wraps the WeChat OpenSDK for login, payment and sharing behind one lazily created instance.
 * initWechat must run first: it creates the IWXAPI that login, pay and share use without a null
 * check. WeChat's answers come back as intents passed to onCreate or onNewIntent, where
 * handleIntent calls onReq or onResp. onResp converts the result code, gives it to the single
 * IWechatCallback set through setWechatCallback, and then clears that callback, so one must be set
 * before each request. A share that needs storage permission keeps its GGShare in a field and is
 * finished by an activity-life listener once the permission answer arrives.
 */
package com.gg.sdk.third.wechat;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.GGShareType;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.bean.Order;
import com.gg.sdk.core.utils.PermissionUtil;
import com.gg.sdk.utils.ILogger;
import com.gg.sdk.utils.PictureUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.security.SecureRandom;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatUtil implements IWechatEventHandler {
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static WechatUtil mInstance = null;

    /**
     * Receives the outcome of the current request; onResp sets it to null after delivering one
     * response, and login hands it to GGQRCodeActivity when the QR code screen is used.
     */
    private IWechatCallback iWechatCallback;
    /**
     * Null until initWechat runs; every send and every handleIntent call goes through it.
     */
    private IWXAPI api;
    private String wxAppId;
    private ILogger logger;

    /**
     * Edge length, in pixels, of the square thumbnail built in shareImageToWechat.
     */
    private final static int THUMB_SIZE = 100;

    /**
     * Request codes for the storage-permission prompt, one per share kind; the listener treats
     * 1001 to 1004 as one contiguous range, so a new code must stay inside it or that range check
     * must be widened.
     */
    public final static int SHARE_IMAGE_REQUEST_PERMISSION_CODE = 1001;
    public final static int SHARE_AUDIO_REQUEST_PERMISSION_CODE = 1002;
    public final static int SHARE_VIDEO_REQUEST_PERMISSION_CODE = 1003;
    public final static int SHARE_WEBPAGE_REQUEST_PERMISSION_CODE = 1004;
    /**
     * Request shared by the text and image paths; the music, video and webpage paths build their
     * own local request.
     */
    private SendMessageToWX.Req req;
    /**
     * The share being processed, kept so that a share resumed after a permission prompt still has
     * its content.
     */
    private GGShare ggShare;

    public static WechatUtil getInstance() {
        if (mInstance == null) {
            mInstance = new WechatUtil();
        }
        return mInstance;
    }

    private WechatUtil() {

    }

    /**
     * 初始化微信
     */
    public void initWechat(Context context, String appId) {
        // Runs only while api is still null, so a later call, even with a different appId, keeps
        // the first api and app id.
        if (api == null) {
            logger = GGCoreFactory.getLogger();
            logger.logD("初始化微信api");

            wxAppId = appId;
            // The application context is used for both the api and the receiver, so neither keeps
            // a reference to the caller's activity.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), wxAppId, false);
            context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Registers the same app id again each time a broadcast with the
                    // ACTION_REFRESH_WXAPP action arrives.
                    api.registerApp(wxAppId);
                }
            }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
        }
    }

    /**
     * 获取微信 api 对象
     * @return
     */
    public IWXAPI getApi() {
        return api;
    }

    /**
     * 微信登录
     * @param activity
     */
    public void login(Activity activity) {
        // 是否安装微信
        if (api.isWXAppInstalled() || isWeixinAvailable(activity.getApplicationContext())) {
            // Reached when either the SDK check or the package scan in isWeixinAvailable finds
            // WeChat.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // A fresh random state for each request; nextInt may be negative, so for example -42
            // becomes the string "-42".
            req.state = "" + new SecureRandom().nextInt();

            final SendAuth.Options options = new SendAuth.Options();
            // Names GGWXEntryActivity as the activity that receives the login answer.
            options.callbackClassName = GGWXEntryActivity.class.getName();
            req.options = options;
            api.sendReq(req);
        } else {
            // 跳转二维码界面
            GGQRCodeActivity.iWechatCallback = iWechatCallback;
            // Without WeChat, login falls back to GGQRCodeActivity, which gets the current
            // callback through its static field before it starts.
            GGQRCodeActivity.startActivity(activity);
        }
    }
    public String getWxAppId() {
        return wxAppId;
    }

    /**
     * 设置微信回调
     */
    public void setWechatCallback(IWechatCallback iWechatCallback) {
        this.iWechatCallback = iWechatCallback;
    }

    /**
     * 获取微信回调
     * @return
     */
    public IWechatCallback getWechatCallback() {
        return iWechatCallback;
    }

    /**
     * 微信支付
     */
    public void pay(Context context, Order order) {
        // Uses the same installed check as login; without WeChat no request is sent and the pay
        // callback gets the code 2000.
        if (api.isWXAppInstalled() || isWeixinAvailable(context.getApplicationContext())) {
            final String payParam = order.getPayParam();
            try {
                // Keys missing from payParam become empty strings via optString. Malformed JSON is
                // printed and reported to the pay callback as ERR_COMM, a failure.
                JSONObject json = new JSONObject(payParam);

                final PayReq req = new PayReq();
                // The app id comes from initWechat, not from payParam.
                req.appId = this.wxAppId;
                req.partnerId = json.optString("partnerid");
                req.prepayId = json.optString("prepayid");
                req.nonceStr = json.optString("noncestr");
                req.timeStamp = json.optString("timestamp");
                req.packageValue = json.optString("package");
                req.sign = json.optString("sign");
                final PayReq.Options options = new PayReq.Options();
                options.callbackClassName = GGWXEntryActivity.class.getName();
                req.options = options;
                api.sendReq(req);
            } catch (JSONException e) {
                e.printStackTrace();
                if (iWechatCallback != null) {
                    iWechatCallback.onPayCallback(BaseResp.ErrCode.ERR_COMM);
                }
            }
        } else {
            logger.logE("未安装微信应用");
            if (iWechatCallback != null) {
                iWechatCallback.onPayCallback(2000);
            }
            return;
        }
    }

    /**
     * 分享
     * @param context
     * @param ggShare
     */
    public void share(Context context, GGShare ggShare) {
        // Both checks must fail before the not-installed result is reported.
        if (!api.isWXAppInstalled() && !isWeixinAvailable(context.getApplicationContext())) {
            logger.logE("未安装微信应用");
            if (iWechatCallback != null) {
                iWechatCallback.onShareCallback(GGResultCode.ERR_WECHAT_NOT_INSTALL);
            }
            return;
        }

        // The session's app config must allow WeChat sharing; otherwise the share callback gets
        // ERR_SHARE_WECHAT_NOT_CONFIG and nothing is sent.
        if (!GGCoreFactory.getSessionManager().getAppConfig().isUseWechatShare()) {
            logger.logE("后台未配置微信分享");
            if (iWechatCallback != null) {
                iWechatCallback.onShareCallback(GGResultCode.ERR_SHARE_WECHAT_NOT_CONFIG);
            }
            return;
        }

        // The listener is added before any content checks, because a permission request below
        // resumes the share only through onRequestPermissionsResult. A check that fails removes
        // it again.
        GGCoreFactory.getActivityManager().addActivityLifeListener(activityLifeListener);

        this.ggShare = ggShare;
        // Only the first non-null content object is used, in the order text, image, music, video,
        // webpage; the others are ignored, and if all five are null nothing is sent.
        req = new SendMessageToWX.Req();
        //分享文本
        if (ggShare.getShareTextObj() != null) {
            // Validation failures here and in the share helpers are only logged; no callback fires
            // for them, so the caller's callback stays set.
            if (ggShare.getShareTextObj().getText() == null || ggShare.getShareTextObj().getText().equals("")) {
                logger.logE("分享文字为空");
                GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
                return;
            }
            //分享出去的内容不能为空
            if (ggShare.getTitle() == null || ggShare.getTitle().equals("")) {
                logger.logE("title为空");
                GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
                return;
            }
            WXTextObject textObj = new WXTextObject();
            textObj.text = ggShare.getShareTextObj().getText();

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = textObj;
            // The title is sent as the message description; a text message gets no title.
            msg.description = ggShare.getTitle();
            req.transaction = buildTransaction("text");
            req.message = msg;
            // The share type string is mapped through GGShareType to a scene; Enum.valueOf throws
            // IllegalArgumentException for a name the enum does not have.
            req.scene = GGShareType.valueOf(ggShare.getShareType()).getPlatform();

            api.sendReq(req);
            return;
        }

        //分享图片
        if (ggShare.getShareImageObj() != null) {
            // With both storage permissions held, the image is shared at once; otherwise the
            // context is cast to Activity to ask for them, so it must be an Activity in that case,
            // and the share resumes in activityLifeListener under code 1001.
            if (PermissionUtil.checkPermissions(context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            })) {
                shareImageToWechat(context);
            } else {
                ((Activity) context).requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, SHARE_IMAGE_REQUEST_PERMISSION_CODE);
            }
            return;
        }

        //分享音频
        if (ggShare.getShareMusicObj() != null) {
            // Same permission pattern as the image branch, resuming under code 1002.
            if (PermissionUtil.checkPermissions(context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            })) {
                shareAudioToWechat();
            } else {
                ((Activity) context).requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, SHARE_AUDIO_REQUEST_PERMISSION_CODE);
            }
            return;
        }

        //分享视频
        if (ggShare.getShareVideoObj() != null) {
            // Same permission pattern, resuming under code 1003.
            if (PermissionUtil.checkPermissions(context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            })) {
                shareVideoToWechat();
            } else {
                ((Activity) context).requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, SHARE_VIDEO_REQUEST_PERMISSION_CODE);
            }
            return;
        }

        //分享网页
        if (ggShare.getShareWebpagObj() != null) {
            // Same permission pattern, resuming under code 1004.
            if (PermissionUtil.checkPermissions(context, new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            })) {
                shareWebpageToWechat();
            } else {
                ((Activity) context).requestPermissions(new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                }, SHARE_WEBPAGE_REQUEST_PERMISSION_CODE);
            }
            return;
        }
    }

    /**
     * 分享网页
     */
    private void shareWebpageToWechat() {
        //check
        if (ggShare.getShareWebpagObj().getWebpageUrl() == null || !ggShare.getShareWebpagObj().getWebpageUrl().contains("http")) {
            // The URL only has to contain "http" somewhere, so both http and https addresses pass.
            logger.logE("网页路径格式不正确");
            GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
            return;
        }
        // Rejected only when the title and summary are both null or empty; one of them is enough.
        if ((ggShare.getTitle() == null || ggShare.getTitle().equals("")) && (ggShare.getSummary() == null || ggShare.getSummary().equals(""))) {
            logger.logE("网页标题为空或者摘要为空");
            GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = ggShare.getShareWebpagObj().getWebpageUrl();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = ggShare.getTitle();
        msg.description = ggShare.getSummary();
        // The thumbnail is optional: a missing file leaves thumbData unset, and an existing one is
        // compressed toward a target of 32 * 1024 = 32768 before it is turned into bytes.
        if (PictureUtil.isFileExist(ggShare.getThumbImagePath())) {
            msg.thumbData = PictureUtil.bmpToByteArray(PictureUtil.compressBmpFileToTargetSize(new File(ggShare.getThumbImagePath()), 32 * 1024), true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = GGShareType.valueOf(ggShare.getShareType()).getPlatform();
        api.sendReq(req);
    }

    /**
     * 分享视频
     */
    private void shareVideoToWechat() {
        //check url
        if (ggShare.getShareVideoObj().getVideoUrl() == null || !ggShare.getShareVideoObj().getVideoUrl().contains("http")) {
            logger.logE("视频网络路径格式不正确");
            GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
            return;
        }

        //create and init
        WXVideoObject video = new WXVideoObject();
        // Unlike the audio and webpage shares, video has no title or summary check, so both may be
        // null.
        video.videoUrl = ggShare.getShareVideoObj().getVideoUrl();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = video;

        //set title and desc optional params
        msg.title = ggShare.getTitle();
        msg.description = ggShare.getSummary();
        if (PictureUtil.isFileExist(ggShare.getThumbImagePath())) {
            msg.thumbData = PictureUtil.bmpToByteArray(PictureUtil.compressBmpFileToTargetSize(new File(ggShare.getThumbImagePath()), 32 * 1024), true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("video");
        req.message = msg;
        req.scene = GGShareType.valueOf(ggShare.getShareType()).getPlatform();
        api.sendReq(req);
    }

    /**
     * 分享音频
     */
    private void shareAudioToWechat() {
        //check url
        if (ggShare.getShareMusicObj().getAudioUrl() == null || !ggShare.getShareMusicObj().getAudioUrl().contains("http")) {
            // Same "http" substring rule as the webpage share.
            logger.logE("音频网络路径格式不正确");
            GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
            return;
        }
        //check title and summary
        if ((ggShare.getTitle() == null || ggShare.getTitle().equals("")) && (ggShare.getSummary() == null || ggShare.getSummary().equals(""))) {
            // As in the webpage share, at least one of title and summary must be non-empty.
            logger.logE("音乐标题为空或者摘要为空");
            GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
            return;
        }

        //create and init
        WXMusicObject music = new WXMusicObject();
        music.musicUrl = ggShare.getShareMusicObj().getAudioUrl();
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = music;

        //set title and desc optional params
        msg.title = ggShare.getTitle();
        msg.description = ggShare.getSummary();
        if (PictureUtil.isFileExist(ggShare.getThumbImagePath())) {
            msg.thumbData = PictureUtil.bmpToByteArray(PictureUtil.compressBmpFileToTargetSize(new File(ggShare.getThumbImagePath()), 32 * 1024), true);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("music");
        req.message = msg;
        req.scene = GGShareType.valueOf(ggShare.getShareType()).getPlatform();
        api.sendReq(req);
    }

    /*
     * 分享图片
     */
    private void shareImageToWechat(Context context) {
        //check path exit
        if (!PictureUtil.isFileExist(ggShare.getShareImageObj().getImagePath())) {
            // The image file must exist before any decoding starts.
            logger.logE("图片路径不存在");
            GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
            return;
        }

        //create and init
        Bitmap imgBitmap = PictureUtil.compressBmpFileToTargetSize(new File(ggShare.getShareImageObj().getImagePath()), 10240 * 1024);
        WXImageObject imgObj = null;
        // When checkAndroidNotBelowN and checkVersionValid both return true, the image is passed
        // as a path from getFileUri and imgBitmap is not attached; otherwise the bitmap,
        // compressed toward 10240 * 1024 = 10485760, becomes the image object.
        if (PictureUtil.checkAndroidNotBelowN() && PictureUtil.checkVersionValid(context, api)) {
            String imgPath = PictureUtil.getFileUri(context, new File(ggShare.getShareImageObj().getImagePath()));
            imgObj = new WXImageObject();
            imgObj.setImagePath(imgPath);
        } else {
            imgObj = new WXImageObject(imgBitmap);
        }

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        //set thumb
        if (PictureUtil.isFileExist(ggShare.getThumbImagePath())) {
            Bitmap tmp = PictureUtil.compressBmpFileToTargetSize(new File(ggShare.getThumbImagePath()), 32 * 1024);
            // The thumbnail is compressed toward 32768, then scaled to THUMB_SIZE by THUMB_SIZE,
            // that is 100 by 100, with filtering; the intermediate bitmap is recycled once the
            // scaled copy exists.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(tmp, THUMB_SIZE, THUMB_SIZE, true);
            if (!tmp.isRecycled()) {
                tmp.recycle();
            }
            msg.thumbData = PictureUtil.bmpToByteArray(thumbBmp, true);
        }
        // imgBitmap is recycled only after the image object has been built from it in the else
        // branch above.
        if (!imgBitmap.isRecycled()) {
            imgBitmap.recycle();
        }

        // Fills the shared req field that share creates, so this method depends on share having
        // run first.
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = GGShareType.valueOf(ggShare.getShareType()).getPlatform();
        api.sendReq(req);
    }

    private String buildTransaction(final String type) {
        // A time suffix keeps transactions apart: type "img" at 123456 ms gives "img123456", and a
        // null type gives just "123456".
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onCreate(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        // Before initWechat there is no api, so the intent is ignored.
        if (api == null) {
            return;
        }
        // handleIntent reads the WeChat data in the intent and calls the handler's onReq or
        // onResp.
        api.handleIntent(intent, iwxapiEventHandler);
    }

    @Override
    public void onNewIntent(Intent intent, IWXAPIEventHandler iwxapiEventHandler) {
        if (api == null) {
            return;
        }
        api.handleIntent(intent, iwxapiEventHandler);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Incoming requests are only logged, by their type.
        logger.logD("打开微信==>" + baseReq.getType());
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Success becomes 0 and a user cancel becomes 2; any other error code, for example
        // ERR_COMM, is passed on unchanged.
        int code = baseResp.errCode;
        if (code == BaseResp.ErrCode.ERR_OK) {
            code = 0;
        } else if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
            code = 2;
        }
        logger.logD("微信返回==>错误码：" + baseResp.errCode + "--操作类型：" + baseResp.getType());
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (iWechatCallback != null) {
                iWechatCallback.onPayCallback(code);
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Only auth responses are cast to SendAuth.Resp, whose code field carries the login
            // code to the callback.
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            if (iWechatCallback != null) {
                iWechatCallback.onLoginCallback(code, resp.code);
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            if (iWechatCallback != null) {
                iWechatCallback.onShareCallback(code);
                // The permission listener is removed here when a share response arrives while a
                // callback is still set. Paths in share() that return before sending remove it
                // themselves.
                GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
            }
        } else {
            // A response of any other type is reported to all three callbacks, with an empty auth
            // code.
            if (iWechatCallback != null) {
                iWechatCallback.onLoginCallback(code, "");
                iWechatCallback.onPayCallback(code);
                iWechatCallback.onShareCallback(code);
            }
        }
        // Cleared after every response of any type, so a callback serves one request only and must
        // be set again for the next one.
        iWechatCallback = null;
    }

    /**
     * States arrive as 0 for success, 2 for cancel, other WeChat error codes unchanged, or the
     * fixed codes used when WeChat is missing, sharing is not allowed by the config, or payParam
     * is not valid JSON.
     */
    public interface IWechatCallback {
        void onLoginCallback(int state, String authCode);

        void onPayCallback(int state);

        void onShareCallback(int state);
    }

    // 检测是否安装微信
    public boolean isWeixinAvailable(Context context) {
        // Fallback check that scans every installed package for the name com.tencent.mm; an
        // exception during the scan is printed and the method returns false.
        try {
            final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
            // Flag 0 asks for no extra package data; only packageName is read.
            final List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    final String pn = pinfo.get(i).packageName;
                    if (pn.equals("com.tencent.mm")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 分享所需权限监听
     */
    private BaseActivityLifeListener activityLifeListener = new BaseActivityLifeListener() {
        // Added in share before the content checks and removed by a failed check, by onResp, or
        // here once a storage answer arrives; it continues the pending share from the stored
        // ggShare.
        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            // The listener waits for one answer to a share's storage request: once it comes,
            // allowed or denied, the listener goes.
            if (requestCode >= SHARE_IMAGE_REQUEST_PERMISSION_CODE && requestCode <= SHARE_WEBPAGE_REQUEST_PERMISSION_CODE) {
                GGCoreFactory.getActivityManager().removeActivityListener(this);
            }
            switch (requestCode) {
                case WechatUtil.SHARE_IMAGE_REQUEST_PERMISSION_CODE:
                    // Only grantResults[0] decides, and that is the WRITE_EXTERNAL_STORAGE answer
                    // because it is listed first; a denial leaves the share unsent and fires no
                    // callback.
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {	// 成功
                        // The activity passed with the permission result serves as the context for
                        // the image share.
                        shareImageToWechat(activity);
                    }
                    break;
                case WechatUtil.SHARE_AUDIO_REQUEST_PERMISSION_CODE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {	// 成功
                        shareAudioToWechat();
                    }
                    break;
                case WechatUtil.SHARE_VIDEO_REQUEST_PERMISSION_CODE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {	// 成功
                        shareVideoToWechat();
                    }
                    break;
                case WechatUtil.SHARE_WEBPAGE_REQUEST_PERMISSION_CODE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {	// 成功
                        shareWebpageToWechat();
                    }
                    break;
            }
        }
    };
}
