/*
 * Runs the login flows end to end on a GameSession, each in a fresh session. It covers SMS code,
 * auto and quick login after a first login, guest, account and password, WeChat, QQ, and one-tap,
 * plus a database left at version 1. The outcome is read from Unity callbacks, toast text, the top
 * activity and the session manager. The waitSeconds helper advances the fake main looper one
 * second at a time, because the auto and quick logins finish only after a delay.
 */
package com.gg.touhoulw;

import android.Manifest;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.gg.sdk.GGCoreFactory;
import com.gg.sdk.ui.AutoLoginActivity;
import com.gg.sdk.ui.BoundMobileActivity;
import com.gg.sdk.ui.LoginActivity;
import com.gg.sdk.ui.LoginPwdActivity;
import com.gg.sdk.ui.QuickLoginActivity;
import com.geetest.onelogin.OneLoginHelper;
import com.geetest.onelogin.activity.OneLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import stubs.GameSession;
import stubs.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static String toast() {
        // String.valueOf turns a missing toast into "null", so the equality checks fail instead of
        // throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /** SMS login, current user, auto login, logout, quick login. */
    @Test
    public void mobileAndSmsCodeLoginThenAutoQuickLoginAndLogout() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.smsLogin("13800000001");
            String token = game.loginToken();
            game.call("getCurrentUser");
            assertEquals(token, new JSONObject(game.unity("GetUserCallback")).getString("accessToken"));

            game.call("SDKLogIn");
            // With a user stored, SDKLogIn opens the auto-login screen. After two seconds it logs
            // in again with the same token, which makes two LoginSuccessCallback messages.
            assertTrue(game.phone.top() instanceof AutoLoginActivity);
            waitSeconds(game, 2);
            assertEquals(2, game.unityCount("LoginSuccessCallback"));
            assertEquals(token, game.loginToken());

            game.call("SDKLogOut");
            assertEquals("", game.unity("LogoutSuccessCallback"));
            game.call("getCurrentUser");
            // After logout, the current user is reported as an empty string rather than a JSON
            // object.
            assertEquals("", game.unity("GetUserCallback"));

            game.call("SDKLogIn");
            // A stored but logged-out user is offered on the quick-login screen, and tapping it
            // restores the same token.
            assertTrue(game.phone.top() instanceof QuickLoginActivity);
            game.phone.tap("tv_login");
            waitSeconds(game, 2);
            game.call("getCurrentUser");
            assertEquals(token, new JSONObject(game.unity("GetUserCallback")).getString("accessToken"));
            assertEquals(token, game.loginToken());
        }
    }

    /** A user stored by the version 1 database keeps the time of its last login. */
    @Test
    public void userStoredBeforeTheDatabaseUpgradeKeepsItsLastLoginTime() {
        try (GameSession game = GameSession.start()) {
            // Builds the version-1 database schema by hand before init, so the SDK opens an
            // existing database and has to upgrade it.
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(RuntimeEnvironment.getApplication().getDatabasePath("gg_sdk_domestic_db"), null);
            db.execSQL("CREATE TABLE tb_user (id VARCHAR(255) NOT NULL PRIMARY KEY, nick_name VARCHAR(255), mobile INT(11),"
                    + " login_type INT(2), qq_nick_name VARCHAR(255), qq_avatar VARCHAR(255), wechat_nick_name VARCHAR(255),"
                    + " wechat_avatar VARCHAR(255), access_token VARCHAR(255), expires_in VARCHAR(255), account VARCHAR(255),"
                    + " update_time INT(20), login_state INT(1) DEFAULT 0, real_name INT(1) DEFAULT 0, first_login INT(1) DEFAULT 0)");
            db.execSQL("CREATE TABLE tb_bind_platform (user_id VARCHAR(255), login_type INT(2), PRIMARY KEY (user_id, login_type))");
            // Only the id, nick name, login type and update time are set. The old update_time must
            // survive the upgrade for the date label to end in years.
            db.execSQL("INSERT INTO tb_user (id, nick_name, login_type, update_time) VALUES ('g1', 'Guest-old', 2, 946684800000)");
            db.setVersion(1);
            db.close();
            game.init(false);
            game.call("SDKLogIn");
            assertTrue(game.phone.top() instanceof QuickLoginActivity);
            assertEquals("Guest-old", ((TextView) game.phone.find("tv_name")).getText().toString());
            assertTrue(((TextView) game.phone.find("tv_date")).getText().toString().endsWith("年前登录"));
        }
    }

    private static void waitSeconds(GameSession game, int seconds) {
        for (int i = 0; i < seconds; i++) {
            // Each second is followed by a settle so that work posted during it runs before the
            // next second.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            game.phone.settle();
        }
    }

    /**
     * A wrong SMS code gets a toast and no login; leaving the screen while the right one is
     * checked cancels the login, and its late answer is dropped.
     */
    @Test
    public void wrongSmsCodeIsRefused() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.call("SDKLogIn");
            game.phone.type("et_mobile", "13800000002");
            game.phone.tap("tv_get_code");
            String code = game.backend.lastSmsCode("13800000002");
            // Picks whichever of the two fixed codes differs from the one issued, so the typed
            // code is always wrong.
            game.phone.type("et_sms_code", code.equals("000000") ? "111111" : "000000");
            game.phone.tap("tv_login");
            assertEquals("验证码错误", toast());
            assertNull(game.unity("LoginSuccessCallback"));
            assertTrue(game.phone.top() instanceof LoginActivity);

            Object before = GGCoreFactory.getSessionManager().getUserInfo();
            game.phone.type("et_sms_code", code);
            // performClick is followed at once by leave, so the screen closes while the correct
            // code is still being checked.
            game.phone.find("tv_login").performClick();
            game.phone.leave();
            // Waits for the session's user object to be replaced, which shows the late answer has
            // been handled.
            game.until(() -> GGCoreFactory.getSessionManager().getUserInfo() != before);
            game.phone.settle();
            // The cancelled login is reported with code 2, and the late success never reaches the
            // game.
            assertEquals(2, new JSONObject(game.unity("LoginFailedCallback")).getInt("code"));
            assertNull(game.unity("LoginSuccessCallback"));
        }
    }

    /** The same guest account at the next guest login; the game hears of no logout then. */
    @Test
    public void guestLoginKeepsTheGuest() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.call("SDKLogIn");
            game.phone.tap("tv_guest");
            String first = game.loginToken();
            game.call("SDKLogOut");
            game.call("SDKLogIn");
            game.phone.tap("tv_other_login");
            game.phone.tap("tv_guest");
            waitSeconds(game, 2);
            assertEquals(2, game.unityCount("LoginSuccessCallback"));
            assertEquals(first, game.loginToken());
            // Only the first SDKLogOut sends a logout; the second guest login keeps the same token
            // and sends none.
            assertEquals(1, game.unityCount("LogoutSuccessCallback"));
        }
    }

    /** Account and password with test accounts on; a wrong password is refused. */
    @Test
    public void accountAndPasswordLogin() throws Exception {
        try (GameSession game = GameSession.start(Collections.singletonMap("accounts", "tester:secret1"))) {
            // init(true) with a test account seeded puts the password screen first.
            game.init(true);
            game.call("SDKLogIn");
            assertTrue(game.phone.top() instanceof LoginPwdActivity);
            game.phone.type("et_mobile", "tester");
            game.phone.type("et_pwd", "wrong");
            game.phone.tap("tv_login");
            assertEquals("密码错误", toast());
            assertNull(game.unity("LoginSuccessCallback"));
            game.phone.type("et_pwd", "secret1");
            game.phone.tap("tv_login");
            assertNotNull(game.loginToken());
        }
    }

    /** Logs in with a login screen icon, with that app installed (or none), and gives the token. */
    private static String iconLogin(String installed, String icon) throws Exception {
        try (GameSession game = GameSession.start()) {
            // Passing null installs nothing, so WeChat login falls back to the QR screen.
            if (installed != null) {
                Phone.install(installed);
            }
            game.init(false);
            game.call("SDKLogIn");
            game.phone.tap(icon);
            // The session is closed when the method returns, so only the token leaves it.
            return game.loginToken();
        }
    }

    /** WeChat login through the QR screen when WeChat is absent. */
    @Test
    public void wechatQRCodeLogin() throws Exception {
        assertNotNull(iconLogin(null, "iv_wechat"));
    }

    /** WeChat login through the WeChat app. */
    @Test
    public void wechatAppLogin() throws Exception {
        assertNotNull(iconLogin("com.tencent.mm", "iv_wechat"));
    }

    /** QQ login. */
    @Test
    public void qqLogin() throws Exception {
        assertNotNull(iconLogin("com.tencent.mobileqq", "iv_qq"));
    }

    /** One-tap login on the OneLogin screen. */
    @Test
    public void oneTapLogin() throws Exception {
        try (GameSession game = GameSession.start()) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            game.init(false);
            game.call("SDKLogIn");
            game.phone.tap("tv_oauth");
            assertTrue(game.phone.top() instanceof OneLoginActivity);
            // The OneLogin screen's views are found by tag on its window, and the privacy box must
            // be checked before the button logs in.
            View screen = game.phone.top().getWindow().getDecorView();
            ((CheckBox) screen.findViewWithTag("one_login_privacy")).setChecked(true);
            String shown = OneLoginHelper.with().getMaskedNumber();
            screen.findViewWithTag("one_login_button").performClick();
            game.phone.settle();
            assertNotNull(game.loginToken());
            game.call("accountSetting");
            assertTrue(game.phone.top() instanceof BoundMobileActivity);
            // The masked number shown at one-tap login must match the number on the bound screen.
            assertEquals(shown, ((TextView) game.phone.find("tv_mobile")).getText().toString());
        }
    }
}
