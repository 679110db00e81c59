/*
 * Robolectric tests for the event log's delivery and its on-disk cache, the ggEventLogCache folder
 * under the app's cache dir, with the stub backend's log service switched off and on. Each cached
 * event is a file whose name is the Base64 of a time and a cache-time part joined by a dash. One
 * test decodes and rewrites those names to age the files. Delivery is polled through waitFor
 * rather than asserted right away.
 */
package com.gg.sdk.datalog;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.GameSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    /**
     * Seconds in a day, 86400. The times in the file names are shifted by this amount.
     */
    private static final long DAY = 24 * 3600;
    private final File cacheDir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ggEventLogCache");

    @Test
    public void eventsArePostedWithTheDeviceInfoAndLeaveTheCacheOnceSent() {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            game.call("SDKLogOut");
            // Two events must reach the backend and the cache must be empty, so no sent event
            // lingers as a file.
            waitFor(() -> types(game).size() == 2 && cached().length == 0);
            assertEquals(List.of("install", "user_logout"), types(game));
            Map<String, Object> event = game.backend.loggedEvents().get(1);
            // The second event, user_logout, carries the game id and the same android id the game
            // reads through getAndroidId.
            assertEquals("sdk_1001", event.get("game_id"));
            assertEquals(game.call("getAndroidId"), event.get("android_id"));
        }
    }

    @Test
    public void eventsStayCachedWhileTheLogServiceFailsAndAreSentLater() {
        try (GameSession game = GameSession.start()) {
            game.backend.setLogServiceDown(true);
            game.init(false);
            // While the service is down, the install event is kept as the one cached file.
            waitFor(() -> cached().length == 1);
            game.backend.setLogServiceDown(false);
            game.call("SDKLogOut");
            waitFor(() -> types(game).contains("install") && cached().length == 0);
            // The logout goes out directly once the service is back and the cached install follows
            // it, which gives this order.
            assertEquals(List.of("user_logout", "install"), types(game));
        }
    }

    @Test
    public void eventsOfOneSecondAreCachedApart() {
        try (GameSession game = GameSession.start()) {
            game.backend.setLogServiceDown(true);
            game.init(false);
            game.call("SDKLogOut");
            // Install and logout come within the same second but must still end up as two separate
            // files.
            waitFor(() -> cached().length == 2);
        }
    }

    @Test
    public void cachedEventsOlderThanThreeDaysAreDroppedAtTheNextStart() throws Exception {
        try (GameSession game = GameSession.start()) {
            game.backend.setLogServiceDown(true);
            game.init(false);
            waitFor(() -> cached().length == 1);
            File file = cached()[0];
            // split with limit 2 keeps any later dashes in the second part.
            String[] name = new String(Base64.decode(file.getName(), Base64.DEFAULT)).split("-", 2);
            long time = Long.parseLong(name[0]);
            // With a cached time t, the file is renamed to t − 86400 and then copied as t −
            // 345600, making it one day and four days old.
            File dayOld = rename(file, time - DAY, name[1]);
            File fourDaysOld = new File(cacheDir, encode(time - 4 * DAY, name[1]));
            java.nio.file.Files.copy(dayOld.toPath(), fourDaysOld.toPath());
            game.backend.setLogServiceDown(false);
            game.init(false);
            // Starting again with the service up must delete the four-day-old copy.
            waitFor(() -> !fourDaysOld.exists());
            game.call("SDKLogOut");
            waitFor(() -> cached().length == 0 && types(game).size() == 2);
            // Exactly two events are expected: the day-old cached install and the new logout.
            // Sorted because their order is not fixed.
            assertEquals(List.of("install", "user_logout"), sorted(types(game)));
        }
    }

    private File[] cached() {
        File[] files = cacheDir.listFiles();
        // listFiles gives null when the folder does not exist yet. An empty array keeps the length
        // checks simple.
        return files == null ? new File[0] : files;
    }

    private File rename(File file, long time, String cacheTime) {
        File to = new File(cacheDir, encode(time, cacheTime));
        // renameTo returns false rather than throwing, so the assert is what catches a failed
        // rename.
        assertTrue(file.renameTo(to));
        return to;
    }

    private static String encode(long time, String cacheTime) {
        return Base64.encodeToString((time + "-" + cacheTime).getBytes(), Base64.DEFAULT);
    }

    private static List<String> types(GameSession game) {
        List<String> types = new ArrayList<>();
        for (Map<String, Object> event : game.backend.loggedEvents()) {
            types.add(String.valueOf(event.get("event_type")));
        }
        return types;
    }

    private static List<String> sorted(List<String> list) {
        // Sorts in place by natural order and returns the same list.
        list.sort(null);
        return list;
    }

    private static void waitFor(BooleanSupplier condition) {
        // Polls every 50 ms for up to 10 s. Unlike LocalServer.await, it does not run the main
        // looper.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
