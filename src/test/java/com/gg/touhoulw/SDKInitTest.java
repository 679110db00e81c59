/*
 * Robolectric tests that SDKInit reports its result to Unity. On success the message carries code
 * 0. When the backend's API config leaves a service out, the failure carries code 3 and no success
 * message is sent.
 */
package com.gg.touhoulw;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stubs.GameSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class SDKInitTest {

    @Test
    public void initReportsSuccessToUnity() {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            assertEquals("{\"code\":0,\"msg\":\"success\"}", game.unity("InitSuccessCallback"));
        }
    }

    @Test
    public void configLackingAServiceFailsWithCode3() throws Exception {
        // The backend is started with ident-service named in omit_services.
        try (GameSession game = GameSession.start(Collections.singletonMap("omit_services", "ident-service"))) {
            game.init(false);
            assertNull(game.unity("InitSuccessCallback"));
            assertEquals(3, new JSONObject(game.unity("InitFailedCallback")).getInt("code"));
        }
    }
}
