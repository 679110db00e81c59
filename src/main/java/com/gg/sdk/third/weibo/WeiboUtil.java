/*
 * Shares text, an image, a webpage or a video to the Weibo app through the Weibo SDK, and reports
 * the outcome through an IWeiboCallback. initWeibo registers the app once. share checks that Weibo
 * is installed and that the back end enables Weibo sharing, then stores the activity and share
 * data; if registration has not succeeded yet, onInitSuccess replays it later. A fresh
 * WeiboMultiMessage is filled per content type, asking for storage permission first where needed,
 * and the permission result resumes the matching method through the lifecycle listener. SDK
 * results arrive through onActivityResult; onComplete, onCancel and onError then unregister that
 * listener and notify the callback.
 */
package com.gg.sdk.third.weibo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.GGShareType;
import com.gg.sdk.api.BaseActivityLifeListener;
import com.gg.sdk.bean.GGShare;
import com.gg.sdk.core.utils.PermissionUtil;
import com.gg.sdk.utils.ILogger;
import com.gg.sdk.utils.PictureUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

/**
 * A single shared instance whose fields hold the activity, share data and message of the latest
 * share() call, so a second call replaces them.
 */
public class WeiboUtil implements IWBSdkListener {

    private static WeiboUtil mInstance;
    private IWBAPI mWBAPI;
    /**
     * Set only by onInitSuccess; until then share() stores its arguments and returns without
     * sharing.
     */
    private boolean isInitSuccess = false;

    /**
     * Every use is null-checked, so a share without a callback still runs but reports nothing.
     */
    private IWeiboCallback weiboCallback;

    /** 分享图片到微博，请求权限的code */
    private static final int SHARE_IMAGE_REQUEST_PERMISSION_CODE = 2001;
    /** 分享网页到微博，请求权限的code */
    private static final int SHARE_WEBPAGE_REQUEST_PERMISSION_CODE = 2002;
    /** 分享视频到微博，请求权限的code */
    private static final int SHARE_VIDEO_REQUEST_PERMISSION_CODE = 2003;

    /**
     * Kept so that shareImageToWeibo, shareWebpageToWeibo and shareVideoToWeibo can run later,
     * from the permission callback or the init replay, without being passed the request again.
     */
    private Activity activity;
    private GGShare ggShare;
    private WeiboMultiMessage message;

    /**
     * Assigned in initWeibo, and share() logs through it.
     */
    private ILogger logger;

    /**
     * Given to both registerApp and doResultIntent, so init and share results both reach this
     * object's IWBSdkListener methods.
     */
    private WBSdkListener wbSdkListener = new WBSdkListener(this);

    private WeiboUtil() {}

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static WeiboUtil getInstance() {
        if(mInstance == null) {
            mInstance = new WeiboUtil();
        }
        return mInstance;
    }

    /**
     * Registers only while mWBAPI is null, so later calls do nothing, even with another activity
     * or appId. AuthInfo gets empty strings for its last two arguments, and the registration
     * outcome comes back through wbSdkListener to onInitSuccess or onInitFailure.
     */
    public void initWeibo(Activity activity, String appId) {
        if(mWBAPI == null) {
            logger = GGCoreFactory.getLogger();
            //实例化微博SDK对象
            mWBAPI = WBAPIFactory.createWBAPI(activity);
            //初始化微博SDK
            mWBAPI.registerApp(activity, new AuthInfo(activity, appId,"", ""), wbSdkListener);
        }
    }

    /**
     * The pre-checks run in order (app installed, then back-end switch), and each fails with its
     * own result code before any state is stored.
     */
    public void share(Activity activity, GGShare ggShare) {
        if(!isWeiboAvailable(activity)) {
            logger.logE("未安装微博应用");
            if(weiboCallback != null) {
                weiboCallback.onShareFailed(GGResultCode.ERR_WEIBO_NOT_INSTALL);
            }
            return;
        }
        if(!GGCoreFactory.getSessionManager().getAppConfig().isUseSinaShare()) {
            logger.logE("后台未配置微博分享");
            if(weiboCallback != null) {
                weiboCallback.onShareFailed(GGResultCode.ERR_SHARE_SINA_NOT_CONFIG);
            }
            return;
        }
        this.activity = activity;
        this.ggShare = ggShare;

        // Returning here keeps the SDK from being used before registration finishes; the activity
        // and ggShare stored just above let onInitSuccess call share again.
        if(!isInitSuccess) {
            return;
        }

        //创建微博分享消息对象
        message = new WeiboMultiMessage();
        //注册页面生命周期监听，用于接收分享结果和权限申请结果
        GGCoreFactory.getActivityManager().addActivityLifeListener(activityLifeListener);

        // Only the platform of the share type is compared with the super-group type's platform. If
        // the super-group name is null or empty, the share stops after a log and the callback is
        // not called.
        if(GGShareType.valueOf(ggShare.getShareType()).getPlatform() == GGShareType.TYPE_WEIBO_SUPER_GROUP.getPlatform()) {
            if(ggShare.getSgName() == null || ggShare.getSgName().equals("")) {
                logger.logE("超话名称为空");
                return;
            }
            SuperGroupObject superGroupObject = new SuperGroupObject();
            superGroupObject.sgName = ggShare.getSgName();
            message.superGroupObject = superGroupObject;
        }

        //纯文本模式
        if(ggShare.getShareTextObj() != null) {
            // Content types are tried in a fixed order (text, image, webpage, video, music) and
            // only the first non-null one is shared. Text needs no permission and is sent at once.
            TextObject textObject = new TextObject();
            textObject.text = ggShare.getShareTextObj().getText();
            message.textObject = textObject;
            mWBAPI.shareMessage(activity, message, false);
        } else if(ggShare.getShareImageObj() != null) {//图片模式
            // Both storage permissions must already be granted. Otherwise the request code routes
            // the answer through activityLifeListener, which resumes shareImageToWeibo.
            if(PermissionUtil.checkPermissions(activity, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE })) {
                shareImageToWeibo(activity);
            } else {
                activity.requestPermissions(new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, SHARE_IMAGE_REQUEST_PERMISSION_CODE);
            }
        } else if(ggShare.getShareWebpagObj() != null) {//网页模式
            if(PermissionUtil.checkPermissions(activity, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE })) {
                shareWebpageToWeibo(activity);
            } else {
                activity.requestPermissions(new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, SHARE_WEBPAGE_REQUEST_PERMISSION_CODE);
            }
        } else if(ggShare.getShareVideoObj() != null) {//视频模式
            if(PermissionUtil.checkPermissions(activity, new String[] {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE })) {
                shareVideoToWeibo(activity);
            } else {
                activity.requestPermissions(new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, SHARE_VIDEO_REQUEST_PERMISSION_CODE);
            }
        } else if(ggShare.getShareMusicObj() != null) {//暂不支持音乐
            // Music only logs; no callback is called, so the caller gets no result.
            logger.logE("微博分享暂不支持分享音乐");
        }
    }

    /**
     * Reads the video path from the stored ggShare rather than from parameters, so it can be
     * resumed from the permission callback. A missing file only logs.
     */
    private void shareVideoToWeibo(Activity activity) {
        if(!PictureUtil.isFileExist(ggShare.getShareVideoObj().getVideoUrl())) {
            logger.logE("视频路径不存在");
            return;
        }
        VideoSourceObject videoObject = new VideoSourceObject();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 如果是7.0及以上的系统 使用FileProvider的方式创建一个Uri
            File file = new File(ggShare.getShareVideoObj().getVideoUrl());
            videoObject.videoPath = FileProvider.getUriForFile(activity, GGCoreFactory.getSessionManager().getContext().getPackageName() + ".fileprovider", file);
        } else {
            // 7.0以下的系统还是维持原来的样子
            videoObject.videoPath = Uri.fromFile(new File(ggShare.getShareVideoObj().getVideoUrl()));
        }
        message.videoSourceObject = videoObject;
        mWBAPI.shareMessage(activity, message, false);
    }

    private void shareWebpageToWeibo(Activity activity) {
        if(!PictureUtil.isFileExist(ggShare.getThumbImagePath())) {
            logger.logE("缩略图路径不存在");
            return;
        }
        if(ggShare.getShareWebpagObj().getWebpageUrl() == null ||
                ggShare.getShareWebpagObj().getWebpageUrl().equals("") ||
                !ggShare.getShareWebpagObj().getWebpageUrl().contains("http")) {
            logger.logE("网页路径为空或者网页路径格式有误");
            return;
        }
        WebpageObject webpageObject = new WebpageObject();
        // A random UUID, so each webpage share carries a new identifier.
        webpageObject.identify = UUID.randomUUID().toString();
        webpageObject.title = ggShare.getTitle();
        webpageObject.defaultText = ggShare.getSummary();

        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            // The target size passed is 32 * 1024 = 32768 bytes, and the stored bytes are the
            // returned bitmap re-encoded as JPEG at quality 100. Any exception here, such as a
            // null bitmap, is caught, so thumbData stays unset and the share still goes out below.
            Bitmap bitmap = PictureUtil.compressBmpFileToTargetSize(new File(ggShare.getThumbImagePath()), 32 * 1024);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
            webpageObject.thumbData = output.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (null != output) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        webpageObject.actionUrl = ggShare.getShareWebpagObj().getWebpageUrl();
        message.mediaObject = webpageObject;
        mWBAPI.shareMessage(activity, message, false);
    }

    /**
     * The target size passed is 5 * 1024 * 1024 = 5242880 bytes, and the returned bitmap goes to
     * setImageData. This is the only path that passes true to shareMessage.
     */
    private void shareImageToWeibo(Activity activity) {
        if(!PictureUtil.isFileExist(ggShare.getShareImageObj().getImagePath())) {
            logger.logE("图片路径不存在");
            return;
        }
        ImageObject imageObject = new ImageObject();
        //图片压缩到5M以内
        imageObject.setImageData(PictureUtil.compressBmpFileToTargetSize(new File(ggShare.getShareImageObj().getImagePath()), 5 * 1024 * 1024));
        message.imageObject = imageObject;
        mWBAPI.shareMessage(activity, message, true);
    }

    /**
     * Registered by share() and removed only in onComplete, onCancel and onError. It carries both
     * the Weibo app's activity result and the storage-permission answer back into this class.
     */
    private BaseActivityLifeListener activityLifeListener = new BaseActivityLifeListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            super.onActivityResult(activity, requestCode, resultCode, data);
            if(mWBAPI != null) {
                // doResultIntent parses the Weibo app's reply and calls onComplete, onError or
                // onCancel on wbSdkListener. Every activity result is passed on, whatever its
                // request code.
                mWBAPI.doResultIntent(data, wbSdkListener);
            }
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            // Only grantResults[0] is checked, which is the write permission listed first in the
            // request. A denial, an empty array (an interrupted request) or an unknown code ends
            // the flow with no callback.
            switch (requestCode) {
                case SHARE_IMAGE_REQUEST_PERMISSION_CODE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        shareImageToWeibo(activity);
                    }
                    break;
                case SHARE_WEBPAGE_REQUEST_PERMISSION_CODE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        shareWebpageToWeibo(activity);
                    }
                    break;
                case SHARE_VIDEO_REQUEST_PERMISSION_CODE:
                    if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        shareVideoToWeibo(activity);
                    }
                    break;
            }
        }
    };

    /**
     * Unregistering first stops later activity results from reaching doResultIntent once this
     * share is over.
     */
    @Override
    public void onComplete() {
        //分享结束，移除页面生命周期监听
        GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
        if(weiboCallback != null) {
            weiboCallback.onShareSuccess(GGResultCode.SUCCESS);
        }
    }

    @Override
    public void onCancel() {
        //分享结束，移除页面生命周期监听
        GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
        // The cancellation is logged only when a callback is set.
        if(weiboCallback != null) {
            logger.logE("取消微博分享");
            weiboCallback.onShareFailed(GGResultCode.ERR_Cancel);
        }
    }

    @Override
    public void onError(UiError error) {
        //分享结束，移除页面生命周期监听
        GGCoreFactory.getActivityManager().removeActivityListener(activityLifeListener);
        if(weiboCallback != null) {
            // The SDK's code, message and detail are logged on separate lines, but the caller
            // receives only ERR_Share.
            logger.logE("微博分享失败：" + error.errorCode + "\n" + error.errorMessage + "\n" + error.errorDetail);
            weiboCallback.onShareFailed(GGResultCode.ERR_Share);
        }
    }

    @Override
    public void onInitSuccess() {
        // Set before replaying, so the replayed share() gets past the init check. Only a share
        // left pending by share() is replayed.
        isInitSuccess = true;
        // On replay, share() runs its installed and back-end checks again, using the activity
        // stored by the earlier call.
        if (ggShare != null) share(activity, ggShare);
    }

    /**
     * isInitSuccess stays false, so a stored share is never replayed, and the exception itself is
     * not logged or passed on.
     */
    @Override
    public void onInitFailure(Exception e) {
        if(weiboCallback != null) {
            weiboCallback.onShareFailed(GGResultCode.ERR_WEIBO_INIT_FAILED);
        }
    }

    /**
     * Failures found by share()'s pre-checks are reported synchronously, so a callback set after
     * share() misses them.
     */
    public void setWeiboCallback(IWeiboCallback weiboCallback) {
        this.weiboCallback = weiboCallback;
    }

    public IWeiboCallback getWeiboCallback() {
        return weiboCallback;
    }

    /**
     * Scans the installed packages for the exact name com.sina.weibo, and any exception yields
     * false. From Android 11, getInstalledPackages lists only packages visible to this app, so the
     * manifest's package-visibility settings affect the result.
     */
    public boolean isWeiboAvailable(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packageList = pm.getInstalledPackages(0);
            if (null != packageList) {
                for (int i = 0; i < packageList.size(); i++) {
                    String packageName = packageList.get(i).packageName;
                    if (packageName.equals("com.sina.weibo")) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * statusCode is a GGResultCode constant: SUCCESS on completion, or the code of the failing
     * branch, such as ERR_WEIBO_NOT_INSTALL or ERR_Cancel.
     */
    public interface IWeiboCallback {
        void onShareSuccess(int statusCode);
        void onShareFailed(int statusCode);
    }
}
