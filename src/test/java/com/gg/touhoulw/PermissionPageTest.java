/*
 * Robolectric tests of the app's two permission paths. jumpPermissionPage, called on SDKMgr,
 * starts a brand-specific settings screen or the app details screen depending on Build.BRAND.
 * LWMainActivity.verifyStoragePermissions asks for storage permissions only when one of them is
 * not granted.
 */
package com.gg.touhoulw;

import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;

import stubs.GameSession;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionPageTest {

    @Test
    public void brandsGetTheirSettingsPageOthersTheAppDetails() {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            ShadowBuild.setBrand("HUAWEI");
            game.call("jumpPermissionPage");
            ShadowBuild.setBrand("Meizu");
            game.call("jumpPermissionPage");
            ShadowBuild.setBrand("Nokia");
            game.call("jumpPermissionPage");
            // handedOut holds the intents the app started, in order, one per call here.
            assertEquals(3, game.phone.handedOut.size());
            assertEquals("com.huawei.systemmanager", game.phone.handedOut.get(0).getComponent().getPackageName());
            assertEquals("com.meizu.safe.security.SHOW_APPSEC", game.phone.handedOut.get(1).getAction());
            Intent details = game.phone.handedOut.get(2);
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
            // A brand with no case of its own falls back to the details page of the app's own
            // package.
            assertEquals("package:com.gg.touhoulw", details.getDataString());
        }
    }

    @Test
    public void storagePermissionIsAskedOnlyWhenMissing() {
        try (GameSession game = GameSession.start()) {
            // Done without init: only the launched activity's shadow is needed, because it records
            // the permission requests.
            ShadowActivity main = shadowOf(game.phone.top());
            String[] storage = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
            LWMainActivity.verifyStoragePermissions();
            assertNull(main.getLastRequestedPermission());
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage[1]);
            LWMainActivity.verifyStoragePermissions();
            // Denying only the write permission brings a request for both permissions, not just
            // the missing one.
            assertArrayEquals(storage, main.getLastRequestedPermission().requestedPermissions);
        }
    }
}
