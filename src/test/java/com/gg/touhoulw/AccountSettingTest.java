/*
 * Drives the game's account-setting entry point through a GameSession that bundles a fake phone, a
 * fake backend and the Unity message log. The tests cover binding a mobile, WeChat or QQ; refusals
 * on a bad code, a taken number, a dead token or no login; and switching account by SMS code,
 * password or one-tap. Each test first logs in, then calls "accountSetting", which opens a screen
 * chosen by the account's state. Results are read from the Unity callbacks and the latest toast.
 * The sendCode helper must run before each code entry, because an earlier code's countdown would
 * otherwise block a new request.
 */
package com.gg.touhoulw;

import android.Manifest;
import android.widget.TextView;

import com.gg.sdk.ui.BindMobileActivity;
import com.gg.sdk.ui.BoundMobileActivity;
import com.gg.sdk.ui.SwitchMobileActivity;
import com.gg.sdk.ui.SwitchPwdActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubs.GameSession;
import stubs.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountSettingTest {

    @Test
    public void guestBindsAMobileWithItsSmsCode() throws Exception {
        // The try-with-resources closes the session after each test, so no state from one login
        // carries into the next test.
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.call("SDKLogIn");
            game.phone.tap("tv_guest");
            game.until(() -> game.phone.top() instanceof LWMainActivity);
            game.call("accountSetting");
            // For a guest with no mobile, account setting opens the bind screen rather than the
            // bound screen.
            assertTrue(game.phone.top() instanceof BindMobileActivity);

            sendCode(game, "13800000002");
            // The code is read back from the fake backend, so the test uses whatever code it
            // issued for that number.
            game.phone.type("et_sms_code", game.backend.lastSmsCode("13800000002"));
            game.phone.tap("tv_bind");
            game.until(() -> game.unity("BindSuccessCallback") != null);
            assertEquals("TYPE_MOBILE", game.unity("BindSuccessCallback"));

            game.call("accountSetting");
            assertTrue(game.phone.top() instanceof BoundMobileActivity);
            // After binding, the bound screen shows the number masked: "13800000002" shows as
            // "138****0002", keeping the first three and last four digits.
            assertEquals("138****0002", text(game, "tv_mobile"));
        }
    }

    @Test
    public void wrongCodeAndAPhoneBoundElsewhereAreRefused() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            // Logging in once by SMS makes "13800000001" a registered account. The session then
            // logs out and comes back as a guest, so binding that number later must be refused.
            game.smsLogin("13800000001");
            game.loginToken();
            game.call("SDKLogOut");
            game.call("SDKLogIn");
            game.phone.tap("tv_other_login");
            game.phone.tap("tv_guest");
            game.until(() -> game.phone.top() instanceof LWMainActivity);
            game.call("accountSetting");

            sendCode(game, "13800000001");
            game.phone.type("et_sms_code", game.backend.lastSmsCode("13800000001"));
            game.phone.tap("tv_bind");
            // The toast text is the only sign of this refusal; the test waits for it because the
            // check answers asynchronously.
            game.until(() -> "该账号已绑定其他用户".equals(ShadowToast.getTextOfLatestToast()));

            sendCode(game, "13800000002");
            // The number "13800000002" is free, so here only the wrong code can cause the refusal.
            game.phone.type("et_sms_code", "not-the-code");
            game.phone.tap("tv_bind");
            game.until(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(game.phone.top() instanceof BindMobileActivity);
            assertNull(game.unity("BindSuccessCallback"));

            game.phone.tap("iv_close");
            // Closing the bind screen without binding reports a SettingFailedCallback whose code
            // is 2.
            assertEquals(2, new JSONObject(game.unity("SettingFailedCallback")).getInt("code"));
        }
    }

    @Test
    public void bindsWechatAndQq() throws Exception {
        try (GameSession game = GameSession.start()) {
            // Installing both packages on the fake phone enables the app-based bind paths for
            // WeChat and QQ.
            Phone.install("com.tencent.mm");
            Phone.install("com.tencent.mobileqq");
            game.init(false);
            game.smsLogin("13800000001");
            game.loginToken();
            game.call("accountSetting");
            game.phone.tap("tv_bind_wechat");
            game.until(() -> game.unity("BindSuccessCallback") != null);
            assertEquals("TYPE_WECHAT", game.unity("BindSuccessCallback"));

            game.call("accountSetting");
            game.phone.tap("tv_bind_qq");
            // The test waits for the QQ value specifically, because BindSuccessCallback still
            // holds the earlier WeChat result.
            game.until(() -> "TYPE_QQ".equals(game.unity("BindSuccessCallback")));

            game.call("accountSetting");
            // Once a platform is bound, its bind control is disabled on the next visit to account
            // setting.
            assertFalse(game.phone.find("tv_bind_wechat").isEnabled());
            assertFalse(game.phone.find("tv_bind_qq").isEnabled());
        }
    }

    @Test
    public void bindWithARefusedTokenAsksToLogInAgain() throws Exception {
        try (GameSession game = GameSession.start()) {
            Phone.install("com.tencent.mm");
            game.init(false);
            game.smsLogin("13800000001");
            String token = game.loginToken();
            game.call("accountSetting");
            // The backend invalidates the token only after the settings screen is open, so the
            // bind request itself is what meets the refused token.
            game.backend.logoffElsewhere(token);

            game.phone.tap("tv_bind_wechat");
            game.until(() -> game.unity("SettingFailedCallback") != null);
            // A refused token is reported as code 1000, the same code used when no one is logged
            // in, and the bound screen is not opened.
            assertEquals(1000, new JSONObject(game.unity("SettingFailedCallback")).getInt("code"));
            assertFalse(game.phone.top() instanceof BoundMobileActivity);
        }
    }

    @Test
    public void refusedWhenNotLoggedIn() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.smsLogin("13800000001");
            game.loginToken();
            game.call("logoff");
            game.until(() -> game.unity("OnLogoffSuccess") != null);
            game.call("accountSetting");
            // After logoff, accountSetting answers at once with code 1000 instead of opening any
            // screen.
            assertEquals(1000, new JSONObject(game.unity("SettingFailedCallback")).getInt("code"));
        }
    }

    @Test
    public void switchesAccountBySmsCode() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.smsLogin("13800000001");
            game.loginToken();
            game.call("accountSetting");
            game.phone.tap("tv_other_login");
            assertTrue(game.phone.top() instanceof SwitchMobileActivity);

            // Clears any number left in the field before sendCode types the new one.
            game.phone.type("et_mobile", "");
            sendCode(game, "13800000003");
            game.phone.type("et_sms_code", game.backend.lastSmsCode("13800000003"));
            game.phone.tap("tv_login");
            assertSwitched(game);
        }
    }

    @Test
    public void switchesAccountByPassword() throws Exception {
        // The "accounts" setting seeds the backend with two name:password pairs, alice and bob.
        Map<String, String> settings = Collections.singletonMap("accounts", "alice:pw1,bob:pw2");
        try (GameSession game = GameSession.start(settings)) {
            // init(true) makes the password login screen the one that SDKLogIn opens.
            game.init(true);
            game.call("SDKLogIn");
            game.phone.type("et_mobile", "alice");
            game.phone.type("et_pwd", "pw1");
            game.phone.tap("tv_login");
            game.loginToken();
            game.call("accountSetting");
            game.phone.tap("tv_other_login");
            assertTrue(game.phone.top() instanceof SwitchPwdActivity);
            // Tapping iv_mobile and then tv_account moves away from the password screen and back
            // again, and the round trip must neither leave that screen nor report a settings
            // failure.
            game.phone.tap("iv_mobile");
            game.phone.tap("tv_account");
            assertTrue(game.phone.top() instanceof SwitchPwdActivity);
            assertNull(game.unity("SettingFailedCallback"));

            game.phone.type("et_mobile", "bob");
            game.phone.type("et_pwd", "wrong");
            game.phone.tap("tv_login");
            // A wrong password leaves the session on alice, and no switch is reported.
            game.until(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(game.unity("SwitchAccountSuccessCallback"));

            game.phone.type("et_pwd", "pw2");
            game.phone.tap("tv_login");
            assertSwitched(game);
        }
    }

    @Test
    public void switchesAccountByOneTap() throws Exception {
        // login_way "1" changes which login screen appears first, so the initial SMS login is
        // reached through iv_mobile.
        try (GameSession game = GameSession.start(Collections.singletonMap("login_way", "1"))) {
            // One-tap login needs the phone-state permission; without it the one-tap option would
            // not be offered.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            game.init(false);
            game.call("SDKLogIn");
            game.phone.tap("iv_mobile");
            game.phone.type("et_mobile", "13800000001");
            game.phone.tap("tv_get_code");
            game.until(() -> game.backend.lastSmsCode("13800000001") != null);
            game.phone.type("et_sms_code", game.backend.lastSmsCode("13800000001"));
            game.phone.tap("tv_login");
            game.loginToken();
            game.call("accountSetting");
            game.phone.tap("tv_other_login");
            // The switch screen reached from one-tap login has a back arrow, which the test uses
            // to check it is on that screen.
            assertTrue(game.phone.find("iv_back") != null);

            // Here the tap target is the button's visible text rather than a view id.
            game.phone.tap("一键注册/登录");
            assertSwitched(game);
        }
    }

    private static void assertSwitched(GameSession game) throws Exception {
        game.until(() -> game.unity("SwitchAccountSuccessCallback") != null);
        // Switching must yield a different access token from the one the session held before.
        assertNotEquals(game.loginToken(), new JSONObject(game.unity("SwitchAccountSuccessCallback")).getString("accessToken"));
    }

    /** Waits out the countdown of an earlier code, types the mobile and asks for a code. */
    private static void sendCode(GameSession game, String mobile) {
        // The looper's clock is fake, so 61 seconds pass instantly, and a code requested earlier
        // in the test no longer blocks tv_get_code.
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        // Runs the UI work that became due during the idle before the field is typed into.
        game.phone.settle();
        game.phone.type("et_mobile", mobile);
        game.phone.tap("tv_get_code");
        game.until(() -> game.backend.lastSmsCode(mobile) != null);
    }

    private static String text(GameSession game, String id) {
        // Reads the text shown by a TextView on the top screen; a view of another type would fail
        // the cast.
        return ((TextView) game.phone.find(id)).getText().toString();
    }
}
