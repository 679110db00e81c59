package com.gg.touhoulw;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.GameSession;

import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void mobileAndSmsCodeLogin() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.smsLogin("13800000001");
            assertNotNull(new JSONObject(game.unity("LoginSuccessCallback")).getString("accessToken"));
        }
    }
}
