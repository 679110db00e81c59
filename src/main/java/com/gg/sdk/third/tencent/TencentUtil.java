/*
 * Runs QQ login and QQ or Qzone sharing through one shared instance that wraps a single Tencent
 * client, which init creates and later calls reuse. login and share register this instance as an
 * activity life listener. Its onActivityResult override passes Tencent's request codes to the SDK,
 * and its onRequestPermissionsResult override resumes or drops a pending share. Tencent outcomes
 * come back through uiListener to onComplete, onError or onCancel. Those outcomes, and any share
 * that stops before sending, go through onFinish, which unregisters the instance and clears both
 * callbacks, so callbacks must be set again after a request finishes.
 */
package com.gg.sdk.third.tencent;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.GGShareType;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.core.utils.PermissionUtil;
import com.gg.sdk.utils.ILogger;
import com.gg.sdk.utils.PictureUtil;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The class serves as its own ITencentEventHandler: uiListener forwards Tencent's IUiListener
 * events to the handler methods further down.
 */
public class TencentUtil extends BaseActivityLifeListener implements ITencentEventHandler {

    /**
     * This code is passed to requestPermissions in share and is matched again in
     * onRequestPermissionsResult; permission results with any other code are ignored there.
     */
    public static final int REQUEST_PERMISSION_CODE = 1002;
    /**
     * Created on the first getInstance call and reused afterwards, so every caller shares the same
     * client, pending share and callbacks.
     */
    private static TencentUtil mInstance;

    /**
     * Stays null until init runs; login reports a failure while it is null.
     */
    private Tencent mTencent;
    /**
     * Built together with the instance and passed to every Tencent call, so all login and share
     * outcomes arrive at this object's handler methods.
     */
    private UiListener uiListener = new UiListener(this);

    private ILogger logger;
    /**
     * Keeps the share request between share and a later permission result, because sendQQShareMsg
     * reads this field and takes no share parameter.
     */
    private GGShare ggShare;

    /**
     * onComplete, onError and onCancel notify whichever of these two is set, or both when both
     * are, and onFinish then clears them.
     */
    private OnLoginCallback onLoginCallback;
    private OnShareCallback onShareCallback;

    private TencentUtil() {
    }

    public static TencentUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TencentUtil();
        }
        return mInstance;
    }

    /**
     * Only the first call takes effect: once mTencent exists, later calls with another appId are
     * ignored. The logger is also set only here, and share and the result handlers use it
     * directly, so init must run first.
     */
    public void init(Activity activity, String appId, String apiAuthorities) {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(appId, activity.getApplicationContext(), apiAuthorities);
            logger = GGCoreFactory.getLogger();
        }
    }

    /**
     * 拉起QQ登录
     *
     * @param activity {@link Activity}
     */
    public boolean login(Activity activity) {
        // Without init, the failure goes to the login callback right away and the method returns
        // false. onFinish is not called, so the callback stays set.
        if (mTencent == null) {
            if (onLoginCallback != null) {
                onLoginCallback.onLoginFailed(GGResultCode.ERR_LoginTencent);
            }
            return false;
        }

        // When the session is already valid, no login UI opens, no callback fires and the method
        // returns false.
        if (!mTencent.isSessionValid()) {
            // Holds three entries: scope "all", key_enable_show_download_url off and KEY_QRCODE
            // on. The initial capacity of 3 matches that count.
            HashMap<String, Object> params = new HashMap<>(3);
            params.put(Constants.KEY_SCOPE, "all");

            params.put("key_enable_show_download_url", false);
            params.put(Constants.KEY_QRCODE, true);
            mTencent.login(activity, uiListener, params);
            // Registered after the login starts so the later activity result can reach
            // onActivityResult; onFinish removes the registration again.
            GGCoreFactory.getActivityManager().addActivityLifeListener(this);
            return true;
        }
        return false;
    }

    public void share(Activity activity, GGShare ggShare) {
        // QQ counts as missing only when the SDK check and the package scan in isQQAvailable both
        // fail.
        if (!mTencent.isQQInstalled(activity) && !isQQAvailable(activity.getApplicationContext())) {
            logger.logE("未安装QQ应用");
            if (onShareCallback != null) {
                onShareCallback.onShareFailed(GGResultCode.ERR_QQ_NOT_INSTALL);
            }
            return;
        }

        // Sharing must also be switched on in the app config held by the session manager. If it is
        // not, the share fails with ERR_SHARE_QQ_NOT_CONFIG.
        if (!GGCoreFactory.getSessionManager().getAppConfig().isUseQQShare()) {
            logger.logE("后台未配置qq分享");
            if (onShareCallback != null) {
                onShareCallback.onShareFailed(GGResultCode.ERR_SHARE_QQ_NOT_CONFIG);
            }
            return;
        }

        // Stored before the permission check, because on the permission path sendQQShareMsg runs
        // later from onRequestPermissionsResult.
        this.ggShare = ggShare;
        GGCoreFactory.getActivityManager().addActivityLifeListener(this);
        // If both storage permissions are already granted, the share is sent now. Otherwise the
        // system is asked, and onRequestPermissionsResult carries on from there.
        if (PermissionUtil.checkPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})) {
            sendQQShareMsg(activity);
        } else {
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
        }
    }

    /**
     * Uses the first share object that is set, in this order: webpage, image, music, text, video.
     * Text and video go to publishToQzone and return; the others end at shareToQQ. A failed check
     * logs and ends the request through onFinish, so no share callback fires.
     */
    private void sendQQShareMsg(Activity activity) {
        Bundle params = new Bundle();
        if (ggShare.getShareWebpagObj() != null) {
            if (ggShare.getTitle() == null || ggShare.getTitle().equals("")) {
                logger.logE("缺少title");
                onFinish();
                return;
            }
            if (ggShare.getShareWebpagObj().getWebpageUrl() == null || !ggShare.getShareWebpagObj().getWebpageUrl().contains("http")) {
                logger.logE("网页路径格式有误");
                onFinish();
                return;
            }
            // Only a non-empty path that does not start with "http" is compressed. The target is
            // 64 * 512 = 32768 bytes, much smaller than the 5 MB used for shared images.
            if (ggShare.getThumbImagePath() != null && !ggShare.getThumbImagePath().equals("") && !ggShare.getThumbImagePath().startsWith("http")) {
                PictureUtil.compressBmpFileToTargetSize(new File(ggShare.getThumbImagePath()), 64 * 512);
            }
            //分享类型
            params.putInt("req_type", 1);
            //标题
            params.putString("title", ggShare.getTitle());
            //摘要
            params.putString("summary", ggShare.getSummary());
            //这条分享消息被好友点击后的跳转URL。
            params.putString("targetUrl", ggShare.getShareWebpagObj().getWebpageUrl());
            // imageUrl is added only when PictureUtil.isFileExist accepts the thumbnail path;
            // otherwise the webpage share goes out without an image.
            if (PictureUtil.isFileExist(ggShare.getThumbImagePath())) {
                //分享图片的URL或者本地路径
                params.putString("imageUrl", ggShare.getThumbImagePath());
            }
            params.putString("appName", "");
            //QQ空间为1，其余为2
            params.putInt("cflag", GGShareType.valueOf(ggShare.getShareType()) == GGShareType.TYPE_QZONE ? 1 : 2);
        } else if (ggShare.getShareImageObj() != null) {
            // The image must pass isFileExist. It is then compressed toward 5 MB before its path
            // goes into the Bundle.
            if (!PictureUtil.isFileExist(ggShare.getShareImageObj().getImagePath())) {
                logger.logE("本地图片路径不存在");
                onFinish();
                return;
            }
            compressBmpFileToTargetSize(ggShare.getShareImageObj().getImagePath());
            //本地图片，在手机本地的地址
            params.putString("imageLocalUrl", ggShare.getShareImageObj().getImagePath());
            params.putString("appName", "");
            //分享图
            params.putInt("req_type", 5);
            //QQ空间为1，其余为2
            params.putInt("cflag", GGShareType.valueOf(ggShare.getShareType()) == GGShareType.TYPE_QZONE ? 1 : 2);
        } else if (ggShare.getShareMusicObj() != null) {
            // Music can only go to QQ, so a Qzone request ends here before any other check.
            if (GGShareType.valueOf(ggShare.getShareType()) == GGShareType.TYPE_QZONE) {
                logger.logE("QQ空间暂不支持分享音乐");
                onFinish();
                return;
            }

            // Compression runs before the title and URL checks, so it happens even when one of
            // those checks then ends the request.
            if (PictureUtil.isFileExist(ggShare.getThumbImagePath())) {
                compressBmpFileToTargetSize(ggShare.getThumbImagePath());
            }

            if (ggShare.getTitle() == null || ggShare.getTitle().equals("")) {
                logger.logE("缺少title");
                onFinish();
                return;
            } else if (ggShare.getShareMusicObj().getTargetUrl() == null || ggShare.getShareMusicObj().getTargetUrl().equals("") || !ggShare.getShareMusicObj().getTargetUrl().contains("http")) {
                logger.logE("targetUrl为空或者格式有误");
                onFinish();
                return;
            } else if (ggShare.getShareMusicObj().getAudioUrl() == null || ggShare.getShareMusicObj().getAudioUrl().equals("") || !ggShare.getShareMusicObj().getAudioUrl().contains("http")) {
                logger.logE("网络音频路径为空或者格式有误");
                onFinish();
                return;
            }

            //分享类型
            params.putInt("req_type", 2);

            //标题
            params.putString("title", ggShare.getTitle());

            //摘要
            params.putString("summary", ggShare.getSummary());

            //这条分享消息被好友点击后的跳转URL。
            params.putString("targetUrl", ggShare.getShareMusicObj().getTargetUrl());

            //分享图片的URL或者本地路径
            params.putString("imageUrl", ggShare.getThumbImagePath());

            // 音乐的URL
            params.putString("audio_url", ggShare.getShareMusicObj().getAudioUrl());

            params.putString("appName", "");

            // Fixed at 2 because any Qzone music request has already returned above.
            params.putInt("cflag", 2);
        } else if (ggShare.getShareTextObj() != null) {
            // Only TYPE_QQ is rejected, so every other share type reaches publishToQzone.
            if (GGShareType.valueOf(ggShare.getShareType()) == GGShareType.TYPE_QQ) {
                logger.logE("QQ分享暂不支持纯文字分享");
                onFinish();
                return;
            }
            params.putInt("req_type", 3);
            //摘要
            params.putString("summary", ggShare.getShareTextObj().getText());
            // The return keeps the shareToQQ call at the end from also running.
            mTencent.publishToQzone(activity, params, uiListener);
            return;
        } else if (ggShare.getShareVideoObj() != null) {
            if (GGShareType.valueOf(ggShare.getShareType()) == GGShareType.TYPE_QQ) {
                logger.logE("QQ分享暂不支持视频分享");
                onFinish();
                return;
            }
            // The video value must pass isFileExist, because it is sent as a local videoPath.
            if (!PictureUtil.isFileExist(ggShare.getShareVideoObj().getVideoUrl())) {
                logger.logE("本地视频路径不存在");
                onFinish();
                return;
            }
            params.putInt("req_type", 4);
            params.putString("videoPath", ggShare.getShareVideoObj().getVideoUrl());
            mTencent.publishToQzone(activity, params, uiListener);
            return;
        }
        // Webpage, image and music requests end here. So does a share with no object set, which
        // sends the empty Bundle.
        mTencent.shareToQQ(activity, params, uiListener);
    }

    /**
     * Wraps the path in a File and compresses it toward 5 * 1024 * 1024 = 5242880 bytes.
     */
    private void compressBmpFileToTargetSize(String filePath) {
        File file = new File(filePath);
        //压缩到5Mb以内
        PictureUtil.compressBmpFileToTargetSize(file, 5 * 1024 * 1024);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Only these request codes go to Tencent.onActivityResultData with uiListener; every code
        // still goes on to the superclass.
        if (requestCode == 11101
                || requestCode == 10102
                || requestCode == 10103
                || requestCode == 10104
                || requestCode == 11103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked. If it is denied, nothing is sent, no share
        // callback fires and the request ends through onFinish.
        if (requestCode == REQUEST_PERMISSION_CODE
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // sendQQShareMsg reads the ggShare that share stored earlier.
            sendQQShareMsg(activity);
        } else if (requestCode == REQUEST_PERMISSION_CODE) {
            onFinish();
        }
    }

    public OnLoginCallback getOnLoginCallback() {
        return onLoginCallback;
    }

    /**
     * Set this before login. onFinish clears it after each outcome, so it must be set again for
     * the next request.
     */
    public void setOnLoginCallback(OnLoginCallback listener) {
        this.onLoginCallback = listener;
    }

    public OnShareCallback getOnShareCallback() {
        return onShareCallback;
    }

    /**
     * Set this before share; onFinish clears it in the same way as the login callback.
     */
    public void setOnShareCallback(OnShareCallback onShareCallback) {
        this.onShareCallback = onShareCallback;
    }

    @Override
    public void onComplete(Object o) {
        // Tencent's result is taken as a JSONObject and passed unchanged to each callback that is
        // set.
        JSONObject response = (JSONObject) o;
        // Both blocks can run: when a login callback and a share callback are both set, each
        // receives the same response.
        if (onLoginCallback != null) {
            logger.logD("QQ登录成功，" + response.toString());
            onLoginCallback.onLoginSuccess(response);
        }
        if (onShareCallback != null) {
            logger.logD("QQ分享成功，" + response.toString());
            onShareCallback.onShareSuccess(response);
        }
        onFinish();
    }

    @Override
    public void onError(UiError uiError) {
        // msg is built once and used for the error log and, on login failure, for the SDK data log
        // entry.
        String msg = "QQ登录失败：" + uiError.errorCode + "\n" + uiError.errorMessage + "\n" + uiError.errorDetail;
        logger.logE(msg);
        if (onLoginCallback != null) {
            logger.logE("QQ登录失败：" + uiError.errorCode + "\n" + uiError.errorMessage + "\n" + uiError.errorDetail);
            onLoginCallback.onLoginFailed(GGResultCode.ERR_LoginTencent);
            // Only login errors are sent to the data log, under "err_login_qq" with Tencent's
            // error code; share errors are only logged.
            GGCoreFactory.getDataLog().commitSDKLog("err_login_qq", uiError.errorCode, msg);
        }
        if (onShareCallback != null) {
            logger.logE("QQ分享失败：" + uiError.errorCode + "\n" + uiError.errorMessage + "\n" + uiError.errorDetail);
            // Every Tencent share error is reported as ERR_Share, and the detail is kept only in
            // the log line.
            onShareCallback.onShareFailed(GGResultCode.ERR_Share);
        }
        onFinish();
    }

    @Override
    public void onCancel() {
        // Cancellation reports ERR_Cancel to each callback that is set, then ends the request like
        // the other outcomes.
        if (onLoginCallback != null) {
            logger.logE("取消QQ登录");
            onLoginCallback.onLoginFailed(GGResultCode.ERR_Cancel);
        }
        if (onShareCallback != null) {
            logger.logE("取消QQ分享");
            onShareCallback.onShareFailed(GGResultCode.ERR_Cancel);
        }
        onFinish();
    }

    @Override
    public void onWarning(int code) {
        // Warnings are only logged. They do not notify callbacks or call onFinish, so the request
        // stays open.
        logger.logW("Tencent onWarning " + code);
    }

    /**
     * Every final result, and every share that stops before it is sent, ends here: unregister,
     * then drop both callbacks.
     */
    private void onFinish() {
        // After this removal, activity and permission results stop reaching this instance until
        // login or share registers it again.
        GGCoreFactory.getActivityManager().removeActivityListener(this);
        onLoginCallback = null;
        onShareCallback = null;
    }

    /**
     * Scans the installed packages for either QQ package name and returns true at the first match.
     * A null list or any exception gives false.
     */
    public boolean isQQAvailable(Context context) {
        try {
            final PackageManager packageManager = context.getPackageManager();
            List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equals("com.tencent.qqlite") || pn.equals("com.tencent.mobileqq")) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * On success the callback receives the JSON response from Tencent; on failure or cancel it
     * receives a GGResultCode value.
     */
    public interface OnLoginCallback {
        void onLoginSuccess(JSONObject response);

        void onLoginFailed(int code);
    }

    /**
     * Failures carry ERR_QQ_NOT_INSTALL, ERR_SHARE_QQ_NOT_CONFIG, ERR_Share or ERR_Cancel.
     */
    public interface OnShareCallback {
        void onShareSuccess(JSONObject response);

        void onShareFailed(int code);
    }
}
