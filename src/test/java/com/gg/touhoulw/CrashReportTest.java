/*
 * Checks that the test-crash call throws an IllegalStateException after the crash reporter has
 * been set up and given a user id. The exception's cause message must name both the app id and the
 * user id. The call order matters: set up the reporter, set the user, then trigger the crash.
 */
package com.gg.touhoulw;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.GameSession;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

    @Test
    public void testCrashIsThrownWithTheAppAndUserIds() {
        try (GameSession game = GameSession.start()) {
            game.call("initBugly");
            game.call("setBuglyId", "player-7");
            Throwable crash = assertThrows(IllegalStateException.class, () -> game.call("testBugly"));
            // The cause message is passed as the assertion text, so a failure shows the whole
            // message.
            assertTrue(crash.getCause().getMessage(), crash.getCause().getMessage().contains("app YOUR_BUGLY_APP_ID, user player-7"));
        }
    }
}
