/*
 * Compares the game's device and app getters against values that Robolectric and the build give,
 * read on the same thread through GameSession.call. The OAID is not returned directly; it arrives
 * as a Unity message, which the tests read back. Clearing ANDROID_ID turns that into a failure
 * message.
 */
package com.gg.touhoulw;

import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.GameSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void gettersGiveTheManifestsAndTheDevicesValues() {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            String androidId = Settings.Secure.getString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // Guards against a null id, since a null id would make the equality below pass
            // trivially.
            assertNotNull(androidId);
            assertEquals(androidId, game.call("getAndroidId"));
            // The app id, game id, SDK version and package name are fixed values from the manifest
            // and build, not from the device.
            assertEquals("10001", game.call("getAppId"));
            assertEquals("1001", game.call("getGameId"));
            assertEquals("1.0.1", game.call("getGGSDKVersion"));
            assertEquals("com.gg.touhoulw", game.call("getPackageName"));
            assertEquals(Build.VERSION.RELEASE, game.call("getOsVersion"));
            assertEquals(Build.BRAND, game.call("getDeviceBrand"));
            assertNotNull(game.call("getADID"));
        }
    }

    @Test
    public void oaidComesToUnityFromTheDevice() {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.call("getOAID");
            String oaid = game.unity("GetOAIDSuccess");
            assertNotNull(oaid);
            game.call("getOAID");
            // A second request must deliver the same OAID as the first, so the value is stable
            // within a session.
            assertEquals(oaid, game.unity("GetOAIDSuccess"));
        }
    }

    @Test
    public void oaidFailsOnADeviceWithoutIds() {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            // With ANDROID_ID cleared, the device has no id to offer, and only GetOAIDFailed is
            // sent.
            Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    Settings.Secure.ANDROID_ID, null);
            game.call("getOAID");
            assertNull(game.unity("GetOAIDSuccess"));
            assertNotNull(game.unity("GetOAIDFailed"));
        }
    }
}
