/*
 * Shows a QR code for WeChat login from another device and reports the outcome through the static
 * iWechatCallback. onCreate builds the layout in code, shows a progress dialog and asks the
 * backend for signed auth parameters. On success these go to IDiffDevOAuth.auth with this activity
 * as the listener. The SDK then delivers the QR image to onAuthGotQrcode and the final result to
 * onAuthFinish. The callback must be set before results arrive, and it is cleared on finish and in
 * onDestroy.
 */
package com.gg.sdk.third.wechat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGResultCode;
import com.gg.sdk.bean.WXQRCodeAuth;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.ScreenUtil;
import com.gg.sdk.request.RequestFactory;
import com.gg.sdk.utils.ILogger;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class GGQRCodeActivity extends Activity implements OAuthListener {

    /**
     * Static so the launching code can hand over a listener to an activity started by Intent; it
     * is shared by every instance.
     */
    static WechatUtil.IWechatCallback iWechatCallback;

    /**
     * No extras are put on the Intent, so the only input this screen gets is the static callback.
     */
    static void startActivity(Activity activity) {
        Intent intent = new Intent(activity, GGQRCodeActivity.class);
        activity.startActivity(intent);
    }

    private LinearLayout linearLayout;
    private ImageView imageView;
    private TextView textView;
    private ProgressDialog progressDialog;
    private ILogger logger;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置页面
        logger = GGCoreFactory.getLogger();
        linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        setContentView(linearLayout);
        // Declared once and reused below for the text view's margins.
        LinearLayout.LayoutParams params = null;
        // 初始化二维码
        imageView = new ImageView(this);
        // A fixed 300dp square converted to pixels for the screen density; FIT_XY stretches
        // whatever image is decoded to fill it.
        imageView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtil.dip2px(this, 300), ScreenUtil.dip2px(this, 300)));
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        linearLayout.addView(imageView);
        // 初始化说明文字
        textView = new TextView(this);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenUtil.dip2px(this, 10);
        textView.setLayoutParams(params);
        // The text stays empty until initText runs after the QR image arrives.
        textView.setTextColor(0xFF808080);
        linearLayout.addView(textView);
        progressDialog = new ProgressDialog(this);
        // The dialog stays up until the QR image arrives, the request fails or auth finishes.
        progressDialog.show();
        // 开始请求
        RequestFactory.getRequestProxy().getWXQRCodeAuthRequest().getWXQRCode(new IRequestCallback<WXQRCodeAuth>() {

            @Override
            public void onSuccess(WXQRCodeAuth data) {
                // The server-signed appId, scope, nonce, timestamp and signature go to the SDK,
                // which reports back through this activity's OAuthListener methods.
                IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
                diffDevOAuth.auth(data.getAppId(), data.getScope(), data.getNoncestr(), data.getTimestamp(), data.getSignature(), GGQRCodeActivity.this);
            }

            @Override
            public void onFailed(int code, String message, String data) {
                progressDialog.hide();
                int innerErrorCode;
                // A code equal to ERR_USER_CANCEL is reported as inner code 1 and any other code
                // as 5, with the message passed on unchanged.
                if (code == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    innerErrorCode = 1;
                } else {
                    innerErrorCode = 5;
                }
                if (iWechatCallback != null) {
                    iWechatCallback.onLoginCallback(innerErrorCode, message);
                }
                // Closing here leads to onDestroy, which stops auth and clears the callback.
                finish();
            }
        });


    }

    /**
     * 初始化文本
     */
    private void initText() {
        // Runs only after the QR bitmap is set, so the instruction appears together with the code.
        textView.setText("请使用手机微信扫描二维码登录");
    }

    @Override
    public void onBackPressed() {
        // The base call finishes the activity; the listener then gets ERR_Cancel, and onDestroy
        // clears it afterwards.
        super.onBackPressed();
        if (iWechatCallback != null) {
            iWechatCallback.onLoginCallback(GGResultCode.ERR_Cancel, "取消微信扫码登录");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unlike the hide calls elsewhere, dismiss removes the dialog before the activity's window
        // goes away.
        progressDialog.dismiss();
        IDiffDevOAuth diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        if (diffDevOAuth != null) {
            // Stopping auth keeps the SDK from calling listener methods on a destroyed activity.
            diffDevOAuth.stopAuth();
        }
        iWechatCallback = null;
    }

    /**
     * Scanning alone reports nothing; the QR image stays up until onAuthFinish.
     */
    @Override
    public void onQrcodeScanned() {
    }

    @Override
    public void onAuthGotQrcode(String qrcodeContent, byte[] imageData) {
        progressDialog.hide();
        // The SDK supplies the image bytes, which are decoded into a bitmap for the fixed-size
        // view.
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
        imageView.setImageBitmap(bitmap);
        initText();
    }

    @Override
    public void onAuthFinish(OAuthErrCode errCode, String authCode) {
        progressDialog.hide();
        // Only WechatAuth_Err_OK counts as success; authCode is then sent in the message slot. Any
        // other code is sent as ERR_LoginWechat, with the code's name added to the text.
        if (errCode == OAuthErrCode.WechatAuth_Err_OK) {
            //onLoginDone
            logger.logD("扫码登录成功");
            if (iWechatCallback != null) {
                iWechatCallback.onLoginCallback(GGResultCode.SUCCESS, authCode);
            }
        } else {
            // onLoginError
            if (iWechatCallback != null) {
                iWechatCallback.onLoginCallback(GGResultCode.ERR_LoginWechat, "微信扫码登录失败，" + errCode.toString());
            }
        }
        // 防止内存泄漏
        iWechatCallback = null;
        // 杀掉自身
        finish();
    }
}
