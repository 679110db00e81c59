/*
 * Checks that setting the game role both posts the role to the backend under the current login
 * token and stores it on the session manager. The role post is asynchronous, so the test waits
 * until the fake backend has recorded it for that token.
 */
package com.gg.touhoulw;

import com.gg.sdk.GGCoreFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import stubs.GameSession;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GameRoleTest {

    @Test
    public void roleIsStoredOnTheSessionAndPosted() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.smsLogin("13800000001");
            String token = game.loginToken();

            game.call("setGameRole", "r1", "Reimu", "east", "3");
            game.until(() -> game.backend.role(token) != null);

            Map<String, Object> posted = game.backend.role(token);
            assertEquals("r1", posted.get("game_role_id"));
            assertEquals("Reimu", posted.get("game_role_name"));
            assertEquals("east", posted.get("game_role_area"));
            // The level is given as the string "3" but posted as a number, so it is compared
            // through Number.
            assertEquals(3, ((Number) posted.get("game_role_level")).intValue());
            assertEquals("r1", GGCoreFactory.getSessionManager().getGameRoleInfo().getGameRoleId());
        }
    }
}
