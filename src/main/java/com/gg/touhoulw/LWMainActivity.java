/*
 * Hosts the Unity player and passes activity events (new intents, activity results, restarts and
 * permission results) to the GGGameClient singleton after the base Unity handling runs. Activity
 * results are also given to the Tencent SDK, with the listener that SDKMgr supplies. A static
 * helper checks storage permissions against whichever activity Unity currently holds and asks for
 * them when they are missing. The answer comes back through onRequestPermissionsResult, so it
 * reaches GGGameClient as well.
 */
package com.gg.touhoulw;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.core.app.ActivityCompat;

import com.gg.sdk.GGGameClient;
import com.tencent.tauth.Tencent;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class LWMainActivity extends UnityPlayerActivity {


    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        GGGameClient.getInstance().onNewIntent(this, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both SDKs receive every result, with no filtering by request code, after the Unity
        // activity has handled it.
        super.onActivityResult(requestCode, resultCode, data);
        GGGameClient.getInstance().onActivityResult(this, requestCode, resultCode, data);
        System.out.println("on activityresult ~~~~~~~~~requestCode:" + requestCode + "-----resultCode:" + resultCode);
        Tencent.onActivityResultData(requestCode, resultCode, data, SDKMgr.getListener());
    }

    @Override
    public void onRestart() {
        super.onRestart();
        GGGameClient.getInstance().onRestart(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        GGGameClient.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
    }

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE" };

    /**
     * This is static so it can be called without an instance of this class; it acts on
     * UnityPlayer.currentActivity instead. Any exception is printed and swallowed, so the caller
     * cannot tell whether the request was made.
     */
    public static void verifyStoragePermissions() {
        try {
            // Check if we have write and read permission
            int writePermission = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, "android.permission.WRITE_EXTERNAL_STORAGE");
            int readPermission = ActivityCompat.checkSelfPermission(UnityPlayer.currentActivity, "android.permission.READ_EXTERNAL_STORAGE");
            // If either permission is missing, both are requested together under request code 1.
            if (writePermission != PackageManager.PERMISSION_GRANTED || readPermission != PackageManager.PERMISSION_GRANTED) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                                UnityPlayer.currentActivity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
