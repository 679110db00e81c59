/*
 * Robolectric tests of account logoff. Each test logs in by SMS through GameSession, calls
 * SDKMgr's logoff the way Unity does, and checks the callback messages Unity got. The first test
 * also checks that the session is gone and that a later login yields a new access token. The
 * second checks that logoff fails when the backend has already refused the token.
 */
package com.gg.touhoulw;

import com.gg.sdk.ui.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubs.GameSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogoffTest {

    @Test
    public void logoffDeletesTheAccount() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.smsLogin("13800000001");
            // Taken before logoff so that the token of the later login can be compared with it.
            String token = game.loginToken();

            game.call("logoff");
            game.until(() -> game.unity("OnLogoffSuccess") != null);
            assertEquals("", game.unity("OnLogoffSuccess"));

            game.call("SDKLogIn");
            assertTrue(game.phone.top() instanceof LoginActivity);
            game.phone.back();
            game.call("logoff");
            // No wait is needed here: with no session, the refusal arrives within the settle that
            // call performs.
            assertEquals("未登录，请先登录", game.unity("OnLogoffFailed"));

            ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
            game.smsLogin("13800000001");
            // Waiting for a non-null message would pass at once, because unity returns the last
            // message and the first login's message is still there. So the wait is for a message
            // without the old token.
            game.until(() -> !game.unity("LoginSuccessCallback").contains(token));
            assertNotEquals(token, new JSONObject(game.unity("LoginSuccessCallback")).getString("accessToken"));
        }
    }

    @Test
    public void logoffRefusedWhenTheTokenIsRefused() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.smsLogin("13800000001");
            game.backend.logoffElsewhere(game.loginToken());

            game.call("logoff");
            game.until(() -> game.unity("OnLogoffFailed") != null);
            assertEquals("token invalid, please log in again", game.unity("OnLogoffFailed"));
            assertNull(game.unity("OnLogoffSuccess"));
        }
    }
}
