// Stand-in for the WeChat OpenSDK (com.tencent.mm.opensdk): QR-code login. auth() hands the
// listener, on the main thread, a QR image (a plain generated PNG, not a scannable code) and then,
// as if a phone had scanned it, onQrcodeScanned and onAuthFinish(WechatAuth_Err_OK, code) with a
// code "wx_code_<random UUID>", new for every login. Missing appId, scope or signature ends with
// WechatAuth_Err_NormalErr. stopAuth() drops what has not been delivered yet.
package com.tencent.mm.opensdk.diffdev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.Random;
import java.util.UUID;

public class DiffDevOAuthFactory {
    private static IDiffDevOAuth instance;

    private DiffDevOAuthFactory() {
    }

    public static synchronized IDiffDevOAuth getDiffDevOAuth() {
        if (instance == null) {
            instance = new StandInDiffDevOAuth();
        }
        return instance;
    }

    private static class StandInDiffDevOAuth implements IDiffDevOAuth {
        private static final int MODULES = 25;
        private static final int MODULE_SIZE = 8;

        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public boolean auth(String appId, String scope, String nonceStr, String timeStamp, String signature, final OAuthListener listener) {
            if (listener == null) {
                return false;
            }
            stopAuth();
            // nonceStr and timeStamp are ignored and the signature is only checked for being
            // present, whereas WeChat's server verifies it against them.
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope) || TextUtils.isEmpty(signature)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_NormalErr, null);
                    }
                });
                return false;
            }
            final String content = "wx_qrconnect_" + UUID.randomUUID();
            final byte[] image = drawImage(content);
            final Runnable scanned = new Runnable() {
                @Override
                public void run() {
                    listener.onQrcodeScanned();
                    listener.onAuthFinish(OAuthErrCode.WechatAuth_Err_OK, "wx_code_" + UUID.randomUUID());
                }
            };
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAuthGotQrcode(content, image);
                    handler.post(scanned);
                }
            });
            return true;
        }

        @Override
        public boolean stopAuth() {
            handler.removeCallbacksAndMessages(null);
            return true;
        }

        /** A square of black and white blocks drawn from the content, as PNG. */
        private static byte[] drawImage(String content) {
            int size = MODULES * MODULE_SIZE;
            int[] pixels = new int[size * size];
            Random random = new Random(content.hashCode());
            for (int my = 0; my < MODULES; my++) {
                for (int mx = 0; mx < MODULES; mx++) {
                    int color = random.nextBoolean() ? Color.BLACK : Color.WHITE;
                    for (int y = my * MODULE_SIZE; y < (my + 1) * MODULE_SIZE; y++) {
                        for (int x = mx * MODULE_SIZE; x < (mx + 1) * MODULE_SIZE; x++) {
                            pixels[y * size + x] = color;
                        }
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            bitmap.recycle();
            return out.toByteArray();
        }
    }
}
