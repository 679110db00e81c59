/*
 * Checks the real-name and play-time rules that apply when "open_certification" is on. A fake
 * clock is shared by the phone and the backend, and the start time is given as a setting. Minors
 * receive play-time tips and are then forced out, either when their daily minutes run out or at
 * the evening cutoff. Adults play on, guests are asked to bind and later time out, and payments
 * are gated by age and quota. The helpers must run in order: start, login, then play, because play
 * moves both clocks together and the checks read the screen that the time change brings up.
 */
package com.gg.touhoulw;

import android.widget.TextView;

import com.gg.sdk.ui.PayActivity;
import com.gg.sdk.ui.fcm.GuestTimeoutActivity;
import com.gg.sdk.ui.fcm.HealthTipsActivity;
import com.gg.sdk.ui.fcm.LoginMobileTipsActivity;
import com.gg.sdk.ui.fcm.PayTipsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;

import stubs.GameSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    /** A valid resident id number of someone that old today. */
    static String idCard(int age) {
        // The base has 17 digits: a fixed area prefix, a birth date of age years and one day ago,
        // and a fixed sequence. Because the birthday fell yesterday, the holder has just reached
        // that age in full.
        String base = "110101" + LocalDate.now().minusYears(age).minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight, and the remainder of the sum
        // divided by 11 picks the check character from the string. For example, a remainder of 2
        // appends 'X'.
        for (int i = 0; i < 17; i++) {
            sum += (base.charAt(i) - '0') * weights[i];
        }
        return base + "10X98765432".charAt(sum % 11);
    }

    static GameSession start(String clock, String... settings) {
        Map<String, String> map = new HashMap<>();
        map.put("open_certification", "1");
        map.put("clock", clock);
        // The settings come as key, value pairs in a flat array, and later pairs override the
        // defaults. An odd count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) {
            map.put(settings[i], settings[i + 1]);
        }
        GameSession game = GameSession.start(map).init(false);
        // Registers for the game-finish callback so that a forced exit shows up as
        // GameFinishCallback.
        game.call("setGameFinishCallback");
        return game;
    }

    /** SMS login, then the real-name screen and the verified screen. */
    static void loginVerified(GameSession game, int age) {
        game.smsLogin("13800000001");
        game.phone.type("et_real_name", "Reimu");
        game.phone.type("et_id_card", idCard(age));
        game.phone.tap("tv_commit");
        // tv_commit submits the name and id; tv_login then leaves the verified screen and
        // completes the login.
        game.phone.tap("tv_login");
    }

    /** Plays on for that many minutes: the phone's fake clock and the backend's clock move together. */
    static void play(GameSession game, int minutes) {
        // Minutes are turned into seconds for the phone, which advances the backend's clock by the
        // same amount.
        game.phone.passTime(minutes * 60L, game.backend);
    }

    private static String tips(GameSession game) {
        return ((TextView) game.phone.find("tv_tips")).getText().toString();
    }

    /** Half an hour of play: the 30-minute tip, the 10-minute tip, then the exit screen ends the game. */
    private static void playUntilTheGameEnds(GameSession game) {
        // The phases total 5, 20 and 10 minutes, or 35 in all, and each tip must be dismissed
        // before time moves on.
        play(game, 5);
        assertTrue(tips(game).contains("30"));
        game.phone.tap("tv_positive_btn");
        play(game, 20);
        assertTrue(tips(game).contains("10"));
        game.phone.tap("tv_positive_btn");
        assertNull(game.unity("GameFinishCallback"));
        play(game, 10);
        assertEquals(HealthTipsActivity.class, game.phone.top().getClass());
        game.phone.tap("tv_positive_btn");
        // An empty string marks the finish, and it arrives only after the exit screen is
        // confirmed.
        assertEquals("", game.unity("GameFinishCallback"));
    }

    @Test
    public void minorGetsPlayTimeTipsThenTheGameEnds() {
        // minor_minutes 34 sets the daily allowance, so the 35 minutes played in the helper exceed
        // it.
        try (GameSession game = start("2026-01-10T14:00", "minor_minutes", "34")) {
            loginVerified(game, 14);
            assertNotNull(game.unity("LoginSuccessCallback"));
            playUntilTheGameEnds(game);
        }
    }

    @Test
    public void minorIsWarnedBeforeTheCurfewAndStoppedAtTen() {
        // The game starts at 21:25, so the same 35 minutes end exactly at 22:00, and the cutoff
        // rather than the allowance brings up the same tips.
        try (GameSession game = start("2026-01-10T21:25")) {
            loginVerified(game, 14);
            playUntilTheGameEnds(game);
        }
    }

    @Test
    public void minorPlaysOutsideADaytimeCurfew() {
        // These begin and end hours move the blocked window, so the game keeps running at 14:00.
        try (GameSession game = start("2026-01-10T14:00", "underage_disable_begin", "8", "underage_disable_end", "2")) {
            loginVerified(game, 14);
            play(game, 5);
            assertEquals(LWMainActivity.class, game.phone.top().getClass());
        }
    }

    @Test
    public void adultPlaysPastTheCurfew() {
        // The game starts five minutes before 22:00 and runs ten minutes past it, yet a verified
        // 20-year-old stays on the main screen.
        try (GameSession game = start("2026-01-10T21:55")) {
            loginVerified(game, 20);
            play(game, 10);
            assertEquals(LWMainActivity.class, game.phone.top().getClass());
        }
    }

    @Test
    public void guestIsPromptedToBindThenTimesOut() {
        try (GameSession game = start("2026-01-10T14:00", "guest_minutes", "15")) {
            game.call("SDKLogIn");
            game.phone.tap("tv_guest");
            // A guest first sees the bind-a-mobile prompt and must choose to continue as a guest.
            assertEquals(LoginMobileTipsActivity.class, game.phone.top().getClass());
            game.phone.tap("tv_guest_login");
            assertNotNull(game.unity("LoginSuccessCallback"));
            // guest_minutes 15 is matched exactly, so 15 minutes of play bring up the timeout
            // screen.
            play(game, 15);
            assertEquals(GuestTimeoutActivity.class, game.phone.top().getClass());
            game.phone.tap("tv_exit");
            assertEquals("", game.unity("GameFinishCallback"));
        }
    }

    @Test
    public void minorsPayWithinTheirQuota() throws Exception {
        try (GameSession game = start("2026-01-10T14:00")) {
            loginVerified(game, 14);
            game.call("setGameRole", "r1", "Reimu", "s1", "3");
            // An amount of 6000 for a 14-year-old brings up the pay-tips screen, and confirming it
            // fails the payment with code 3006. An amount of 600 goes through to the pay screen.
            game.call("onPay", "Gold", "item1", "6000", "no1", "Reimu");
            assertEquals(PayTipsActivity.class, game.phone.top().getClass());
            game.phone.tap("tv_positive_btn");
            assertEquals(3006, new JSONObject(game.unity("PayFailedCallback")).getInt("code"));
            game.call("onPay", "Gold", "item1", "600", "no1", "Reimu");
            assertEquals(PayActivity.class, game.phone.top().getClass());
        }
    }

    @Test
    public void guestPayAsksForTheRealNameFirst() throws Exception {
        try (GameSession game = start("2026-01-10T14:00")) {
            game.call("SDKLogIn");
            game.phone.tap("tv_guest");
            game.phone.tap("tv_guest_login");
            game.call("setGameRole", "r1", "Reimu", "s1", "3");
            game.call("onPay", "Gold", "item1", "600", "no1", "Reimu");
            game.phone.type("et_real_name", "Reimu");
            game.phone.type("et_id_card", idCard(20));
            game.phone.tap("tv_commit");
            // Even after a guest enters an adult's id at the pay prompt, this payment still fails
            // with code 3005.
            assertEquals(3005, new JSONObject(game.unity("PayFailedCallback")).getInt("code"));
        }
    }
}
