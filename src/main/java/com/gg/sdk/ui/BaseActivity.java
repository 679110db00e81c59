/*
 * Base for the SDK's screens. onCreate sets the orientation from the app config, makes the status
 * bar transparent for every screen except PayActivity, builds the progress dialog, inflates the
 * layout named by setLayoutResId and then calls initView. Views and layouts are found by resource
 * name through ResourcesIDHelper at runtime. Activity results, new intents, restarts and
 * permission results are passed on to GGGameClient after the platform handler runs.
 */
package com.gg.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.GGGameClient;
import com.gg.sdk.core.utils.ResourcesIDHelper;
import com.gg.sdk.core.widget.ProgressDialog;
import com.gg.sdk.core.widget.gif.GifImageView;
import com.gg.sdk.ui.view.IView;
import com.gg.sdk.util.StatusBarUtil;
import com.gg.sdk.widget.TouchUtil;

import java.io.IOException;
import java.io.InputStream;

public abstract class BaseActivity extends Activity implements IView {

    private ProgressDialog progressDialog;
    private Toast toast;
    protected TouchUtil touchUtil;

    public BaseActivity() {
        touchUtil = new TouchUtil();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If setting the orientation or status bar throws, the error is printed and creation
        // continues.
        try {
            setRequestedOrientation(GGCoreFactory.getSessionManager().getAppConfig().getOrientation());
            if (!(this instanceof PayActivity)) {
                StatusBarUtil.setTransparent(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Built before initView so that subclasses can already call showProgress there.
        initProgress();
        setContentView(ResourcesIDHelper.getResourcesLayoutID(this, setLayoutResId()));
        // An exception from a subclass's initView is printed and the screen is finished instead of
        // crashing.
        try {
            initView();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * progressDialog stays null when the raw resource is missing or unreadable. showProgress and
     * hideProgress then do nothing.
     */
    protected void initProgress() {
        GifImageView givProgress = new GifImageView(this);
        int resId = ResourcesIDHelper.getResourcesRawID(this, "icon_loading");
        if (resId != 0) {
            InputStream inputStream = this.getResources().openRawResource(resId);
            try {
                byte[] bytes = new byte[inputStream.available()];
                inputStream.read(bytes);
                givProgress.setBytes(bytes);
                progressDialog = new ProgressDialog(givProgress);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void showProgress() {
        if (progressDialog != null) {
            progressDialog.showProgress(this);
        }
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.hideProgress();
        }
    }

    @Override
    public <T extends View> T findViewByResId(String id) {
        // Maps the resource name to an id at runtime, then looks that id up in the content view.
        return findViewById(findResId(id));
    }

    public int findResId(String id) {
        return ResourcesIDHelper.getResourcesID(this, id);
    }

    @Override
    public void showToast(String message) {
        // Any previous toast is cancelled before the new one is shown, so rapid messages replace
        // each other instead of queuing.
        if (toast == null) {
            toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        } else {
            toast.cancel();
            toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        }
        toast.show();
    }

    @Override
    protected void onDestroy() {
        // Releases the progress dialog before the activity itself is torn down.
        if (progressDialog != null) {
            progressDialog.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every screen built on this base closes without an exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Each forwarder runs the platform handler first, then passes the event and this activity to
     * GGGameClient.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GGGameClient.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GGGameClient.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GGGameClient.getInstance().onRestart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        GGGameClient.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
