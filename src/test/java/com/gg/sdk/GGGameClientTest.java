/*
 * Robolectric tests that drive the GGGameClient singleton end to end against the GameSession stub.
 * The stub's backend answers requests and its phone runs the app until it is idle. Every client
 * call passes the one Results object as its callback, so each test compares the whole sequence of
 * short words, in arrival order, with an expected list. Most calls go through run, which waits for
 * a new entry before the next call. SMS codes are read from the backend inside the lambdas, so
 * each is read only after the earlier call has had the backend send it.
 */
package com.gg.sdk;

import android.app.Activity;
import android.app.Application;

import com.gg.sdk.bean.GGShare;
import com.gg.sdk.bean.GGShareImageObject;
import com.gg.sdk.bean.GGShareTextObject;
import com.gg.sdk.bean.GGShareWebpagObject;
import com.gg.sdk.bean.UserIDInfo;
import com.gg.sdk.callback.IGGBindMobileCallback;
import com.gg.sdk.callback.IGGChangeBindCallback;
import com.gg.sdk.callback.IGGLoginCallback;
import com.gg.sdk.callback.IGGShareCallback;
import com.gg.sdk.callback.IGGVerifyCallback;
import com.gg.sdk.callback.IGGVerifyCodeCallback;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.GameSession;
import stubs.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GGGameClientTest {
    /**
     * Robolectric's application, used to grant permissions through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * getInstance gives the shared client, which every test reuses. results is rebuilt with each
     * test instance, so entries never carry over between tests.
     */
    private final GGGameClient client = GGGameClient.getInstance();
    private final Results results = new Results();

    /**
     * Takes one account through code, login, auto login, verification and all four change-bind
     * steps. It then shares to four targets, checks the app and device queries, and tracks two
     * events. Last, it expects auto login to fail once the account cache is cleared.
     */
    @Test
    public void callsReachTheirRequestsAndStandInsAndCallBack() throws IOException {
        // Marks the three share apps as present on the stub phone. Without them, shares and
        // install checks fail, as sharesFailWhenTheAppIsMissingAndCallsRightAfterAnotherAreRefused
        // shows.
        Phone.install("com.tencent.mm");
        Phone.install("com.tencent.mobileqq");
        Phone.install("com.sina.weibo");
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Starts the session with one extra setting, open_certification set to 1. The other tests
        // start with none.
        try (GameSession game = GameSession.start(Collections.singletonMap("open_certification", "1"))) {
            game.init(false);
            Activity activity = UnityPlayer.currentActivity;
            // The code request must come first, because the login below reads the code the backend
            // sent for this number.
            run(game, () -> client.getVerifyCode(activity, "13800000002", results));
            run(game, () -> client.loginWithoutUI(activity, mobileLogin("13800000002", game.backend.lastSmsCode("13800000002")), results));
            run(game, () -> client.autoLogin(activity, results));
            run(game, () -> client.verify(activity, "11010519491231002X", "张三", results));
            run(game, () -> client.getVerifyInfo(activity, results));
            // The four change-bind steps run in order: request a code for the old number, confirm
            // it, request one for the new number, then confirm that. Each step reports through
            // changeBindSuccess.
            run(game, () -> client.changeBind(activity, "13800000002", null, null, GGConstants.CHANGE_BIND_STEP_1, results));
            run(game, () -> client.changeBind(activity, "13800000002", null, game.backend.lastSmsCode("13800000002"), GGConstants.CHANGE_BIND_STEP_2, results));
            run(game, () -> client.changeBind(activity, "13800000002", "13800000003", null, GGConstants.CHANGE_BIND_STEP_3, results));
            run(game, () -> client.changeBind(activity, "13800000002", "13800000003", game.backend.lastSmsCode("13800000003"), GGConstants.CHANGE_BIND_STEP_4, results));
            // getVerifyInfo also reports through verifySuccess, which is why "verified" appears
            // twice.
            assertEquals(List.of("code sent", "login", "login", "verified", "verified", "changed", "changed", "changed", "changed"), results.list);
            // The session's user now carries the new number set by the last two steps.
            assertEquals("13800000003", GGCoreFactory.getSessionManager().getUserInfo().getMobile());

            // Cleared so the share assertion sees only share results.
            results.list.clear();
            String picture = GameSession.picture();
            // Each share uses its own content object: text for WeChat and Weibo, a picture file
            // for QQ and a web page for QZone. All four must succeed with code 0.
            run(game, () -> client.share(activity, share("TYPE_WECHAT_SESSION", text("hi"), null, null), results));
            run(game, () -> client.share(activity, share("TYPE_QQ", null, image(picture), null), results));
            run(game, () -> client.share(activity, share("TYPE_QZONE", null, null, webpage("https://example.com/")), results));
            run(game, () -> client.share(activity, share("TYPE_WEIBO", text("hi"), null, null), results));
            assertEquals(List.of("shared 0", "shared 0", "shared 0", "shared 0"), results.list);

            assertTrue(client.checkWxAppInstalled(activity) && client.checkQQAppInstalled(activity) && client.checkSinaAppInstalled(activity));
            assertTrue(client.getOneLoginAvailable(activity));
            assertTrue(client.getAFID(activity) != null);
            client.addEvent("token_a", "level_up", Map.of("level", "3"), null);
            client.addPurchaseEvent("token_b", "alipay", 6.0, "CNY", "order-1", null, null);
            // Both tracking calls must leave a log line starting with "tracked" under the Adjust
            // tag. The filter ignores other lines under that tag.
            assertEquals(2, ShadowLog.getLogsForTag("Adjust").stream().filter(l -> l.msg.startsWith("tracked")).count());

            client.clearAccountCache(activity);
            run(game, () -> client.autoLogin(activity, results));
            // Only the prefix is checked, so the last entry must be a login failure but its code
            // is not pinned.
            assertTrue(results.list.get(results.list.size() - 1).startsWith("login failed"));
        }
    }

    @Test
    public void guestBindsAMobileOnlyWithAValidNumberAndCode() {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            Activity activity = UnityPlayer.currentActivity;
            HashMap<String, String> guest = new HashMap<>();
            guest.put("login_type", GGLoginType.TYPE_GUEST.toString());
            run(game, () -> client.loginWithoutUI(activity, guest, results));
            // Before any code exists, a malformed number fails with 1015.
            run(game, () -> client.bindMobile(activity, "2380000000", "1234", results));
            // A valid number with an empty code fails with 1029.
            run(game, () -> client.bindMobile(activity, "13800000009", "", results));
            run(game, () -> client.getVerifyCode(activity, "13800000009", results));
            // Once a code has been sent to this number, binding succeeds and the user then carries
            // the number.
            run(game, () -> client.bindMobile(activity, "13800000009", game.backend.lastSmsCode("13800000009"), results));
            assertEquals(List.of("login", "bind failed 1015", "bind failed 1029", "code sent", "bound"), results.list);
            assertEquals("13800000009", GGCoreFactory.getSessionManager().getUserInfo().getMobile());
        }
    }

    @Test
    public void changeBindRejectsBadStepsAndANumberBoundElsewhere() {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            Activity activity = UnityPlayer.currentActivity;
            run(game, () -> client.getVerifyCode(activity, "13800000004", results));
            run(game, () -> client.loginWithoutUI(activity, mobileLogin("13800000004", game.backend.lastSmsCode("13800000004")), results));
            // 5 is not one of the change-bind steps, and the call fails with 9.
            run(game, () -> client.changeBind(activity, "13800000004", null, null, 5, results));
            // Going straight to step 3 with another number fails with 1031.
            run(game, () -> client.changeBind(activity, "13800000004", "13800000005", null, GGConstants.CHANGE_BIND_STEP_3, results));
            assertEquals(List.of("code sent", "login", "change failed 9", "change failed 1031"), results.list);
        }
    }

    @Test
    public void sharesFailWhenTheAppIsMissingAndCallsRightAfterAnotherAreRefused() {
        try (GameSession game = GameSession.start()) {
            game.init(false);
            Activity activity = UnityPlayer.currentActivity;
            // No apps are installed here, so each target fails with its own code: 1200, 2002 and
            // 2003.
            run(game, () -> client.share(activity, share("TYPE_WECHAT_TIMELINE", text("hi"), null, null), results));
            run(game, () -> client.share(activity, share("TYPE_QQ", text("hi"), null, null), results));
            run(game, () -> client.share(activity, share("TYPE_WEIBO", text("hi"), null, null), results));
            // These two calls skip run, because run waits for one callback per call. The first
            // fails with 1015 and the second, made right after it, is refused with 6. A single
            // settle then delivers both.
            client.getVerifyCode(activity, "1380000", results);
            client.getVerifyCode(activity, "1380000", results);
            game.phone.settle();
            assertEquals(List.of("share failed 1200", "share failed 2002", "share failed 2003", "code failed 1015", "code failed 6"), results.list);
            assertFalse(client.checkWxAppInstalled(activity));
        }
    }

    /** A share that stops at a check leaves no listener or callback behind for a later share or login. */
    @Test
    public void sharesThatStopAtACheckAnswerNothingLater() throws Exception {
        Phone.install("com.tencent.mm");
        Phone.install("com.tencent.mobileqq");
        try (GameSession game = GameSession.start()) {
            game.init(false);
            Activity activity = UnityPlayer.currentActivity;
            GGShare untitled = share("TYPE_WECHAT_SESSION", text("hi"), null, null);
            // With the title cleared, this share is one of those expected to stop at a check and
            // add nothing to results.
            untitled.setTitle(null);
            client.share(activity, untitled, results);
            // Settling after each share gives any callback it would send a chance to arrive before
            // the next step.
            game.phone.settle();
            client.share(activity, share("TYPE_QQ", null, image(GameSession.picture()), null), results);
            game.phone.settle();
            game.phone.allow();
            client.share(activity, share("TYPE_QQ", text("hi"), null, null), results);
            game.phone.settle();
            // A QQ login through the Unity call and the iv_qq tap is the later answer that a
            // left-behind share callback would catch.
            game.call("SDKLogIn");
            game.phone.tap("iv_qq");
            game.loginToken();
            // A single entry means the stopped shares and the login added nothing.
            assertEquals(List.of("shared 0"), results.list);
        }
    }

    /** Makes the call and lets the app settle until its callback has come (a request may outlast one settle). */
    private void run(GameSession game, Runnable call) {
        // Counting from the size before the call makes run wait for at least one new entry,
        // whatever came earlier.
        int before = results.list.size();
        call.run();
        game.phone.settle();
        game.until(() -> results.list.size() > before);
    }

    /**
     * Builds the map loginWithoutUI takes for a phone-and-SMS login, with login_type set to
     * GGLoginType.TYPE_MOBILE as text.
     */
    private static HashMap<String, String> mobileLogin(String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("login_type", GGLoginType.TYPE_MOBILE.toString());
        params.put("phonenum", phone);
        params.put("smscode", code);
        return params;
    }

    /**
     * Every share gets the same title and summary. Only the type and the non-null content object
     * differ, so pass null for the objects not used.
     */
    private static GGShare share(String type, GGShareTextObject text, GGShareImageObject image, GGShareWebpagObject webpage) {
        GGShare share = new GGShare();
        share.setShareType(type);
        share.setTitle("title");
        share.setSummary("summary");
        share.setShareTextObj(text);
        share.setShareImageObj(image);
        share.setShareWebpagObj(webpage);
        return share;
    }

    private static GGShareTextObject text(String text) {
        GGShareTextObject object = new GGShareTextObject();
        object.setText(text);
        return object;
    }

    private static GGShareImageObject image(String path) {
        GGShareImageObject object = new GGShareImageObject();
        object.setImagePath(path);
        return object;
    }

    private static GGShareWebpagObject webpage(String url) {
        GGShareWebpagObject object = new GGShareWebpagObject();
        object.setWebpageUrl(url);
        return object;
    }


    /** Records each callback as a short word, in the order they come. */
    private static final class Results implements IGGLoginCallback, IGGVerifyCallback, IGGVerifyCodeCallback,
            IGGBindMobileCallback, IGGChangeBindCallback, IGGShareCallback {
        /**
         * Each entry is a word plus the reported code for failures and shares. For example, a bind
         * failure with code 1015 becomes "bind failed 1015".
         */
        final List<String> list = new ArrayList<>();

        public void onLoginSuccess(String token) { list.add("login"); }
        public void onLoginFailed(int code, String msg) { list.add("login failed " + code); }
        public void verifySuccess(UserIDInfo info) { list.add("verified"); }
        public void verifyFailed(int code, String msg, String detail) { list.add("verify failed " + code); }
        public void getVerifyCodeSuccess(String msg) { list.add("code sent"); }
        public void getVerifyCodeFailed(int code, String msg) { list.add("code failed " + code); }
        public void bindSuccess(String msg) { list.add("bound"); }
        public void bindFailed(int code, String msg) { list.add("bind failed " + code); }
        public void changeBindSuccess() { list.add("changed"); }
        public void changeBindFailed(int code, String msg) { list.add("change failed " + code); }
        public void onShareSuccess(int code, String msg) { list.add("shared " + code); }
        public void onShareFailed(int code, String msg) { list.add("share failed " + code); }
    }
}
