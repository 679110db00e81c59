/*
 * Fetches the device's OAID in the background through MdidSdkHelper and delivers either the ID or
 * an error code and message to one OaidCallback, on the UI thread of the Activity passed in.
 * getDeviceIds stores the callback on the shared singleton and runs InitSdk on a one-off thread.
 * The SDK listener routes to onSupport, and known init error codes route to getOAIDFailed.
 * loadPemFromAssetFile separately reads a PEM asset named after the package as text.
 */
package com.gg.sdk.oaid;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GGHelper {

    public static final int HELPER_VERSION_CODE = 20210928;

    public static final String TAG = "GGHelper";
    /**
     * Created lazily by getInstance and shared by every caller, so the callback field below is
     * shared as well.
     */
    private static GGHelper mInstance;
    
    private boolean isCertInit = false;
    
    /**
     * Passed straight to InitSdk as its logging flag.
     */
    public boolean isSDKLogOn = true; //是否打印日志

    /**
     * Holds only the latest listener, read when a result is posted. A second getDeviceIds before
     * the first result arrives sends both results to the newer callback.
     */
    private OaidCallback callback;

    /**
     * The null check is repeated inside the lock so that two threads racing past the first check
     * still create only one instance.
     */
    public static GGHelper getInstance() {
        if (mInstance == null) {
            synchronized (GGHelper.class) {
                if (mInstance == null)
                    mInstance = new GGHelper();
            }
        }
        return mInstance;
    }

    public void init() {

    }

    /**
     * 获取oaid 回调
     */
    public void getDeviceIds(Context cxt,OaidCallback callback) {
        // Stored before the task starts, because onSupport and getOAIDFailed read the field rather
        // than the parameter.
        this.callback = callback;
        // Each call gets its own single-thread executor; the shutdown below lets that thread end
        // after this one task.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier supplier) {
                        onSupport(cxt,supplier);
                    }
                });

                // Only these four return codes report a failure from here. Any other value leaves
                // the answer to the listener's onSupport call. Each message is passed to the
                // callback unchanged.
                if (errCode == 1008612) {
                    getOAIDFailed(cxt,errCode,"不支持的设备");
                } else if (errCode == 1008613) {
                    getOAIDFailed(cxt,errCode,"加载配置文件出错, 在assets文件夹下面添加supplierconfig.json文件");
                } else if (errCode == 1008611) {
                    getOAIDFailed(cxt,errCode,"不支持的设备厂商");
                } else if (errCode == 1008615) {
                    getOAIDFailed(cxt,errCode,"反射调用出错");
                }
            }
        });
        // The thread ends once this task has run.
        executor.shutdown();
    }

    /**
     * Returns with only a log warning when supplier or callback is null, so the caller then
     * receives neither success nor failure. The context must be an Activity, because it is cast in
     * order to post to the UI thread.
     */
    public void onSupport(Context context, IdSupplier supplier) {

        if (supplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }
        if(callback == null){
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        // Read on the SDK's thread before posting; the final local carries the value into the
        // UI-thread Runnable.
        final String oaid = supplier.getOAID();
        supplier.getVAID();
        supplier.getAAID();

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.getOAIDSuccess(oaid);
            }
        });
    }

    //获取oaid 失败回调
    private void getOAIDFailed(Context context, int errCode,String msg) {

        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.getOAIDFailed(errCode,msg);

            }
        });

    }

    /**
     * Opens the asset named after the package plus ".cert.pem"; for example, package a.b gives
     * "a.b.cert.pem". Lines are rejoined with '\n', so every line, including the last, ends in a
     * newline. Returns an empty string if opening or reading fails.
     */
    public static String loadPemFromAssetFile(Context context) {
        // The try-with-resources closes the stream on both success and failure. The reader uses
        // the platform default charset.
        try (InputStream in = context.getAssets().open(context.getPackageName()+".cert.pem")) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            StringBuilder builder = new StringBuilder();
            String readerLine;
            while ((readerLine = reader.readLine()) != null) {
                builder.append(readerLine).append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            Log.e(TAG,"loadPemFromAssetFile failed");
        }
        return "";
    }

}
