/*
 * Gives each test a fresh start, in this order: it starts the test backend and points the SDK at
 * its API config through a system property, copies System.out into a buffer, and stores privacy
 * consent so that no dialog shows. It then clears singletons left by earlier tests and launches
 * the phone. close puts System.out back and stops the backend, so a session belongs in
 * try-with-resources. unity and unityCount parse the buffer for lines of the form
 * Singleton_GGSDKCnMgr.method: message.
 */
package stubs;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.server.BackendServer;

/**
 * Test helper: the backend stand-in, the game launched past the privacy dialog, SDKMgr calls as
 * Unity makes them, and the messages Unity got (read from what the UnityPlayer stand-in prints).
 */
public final class GameSession implements AutoCloseable {
    public final BackendServer backend;
    public final Phone phone;
    private final PrintStream realOut = System.out;
    private final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    private GameSession(Map<String, String> settings) {
        backend = BackendServer.start(settings);
        System.setProperty("gg.sdk.api.config", backend.apiConfigUrl());
        System.setOut(new PrintStream(new TeeStream(realOut, printed), true));
        RuntimeEnvironment.getApplication().getSharedPreferences("PlayerPrefs", Context.MODE_PRIVATE)
                .edit().putBoolean("PrivacyAcceptedKeyGG", true).commit();
        dropSingletons();
        phone = Phone.launch();
    }

    /**
     * A launch starts a new process: singletons an earlier test in this JVM left behind (an SMS
     * countdown, outside-SDK helpers bound to that test's application) are dropped.
     */
    private static void dropSingletons() {
        for (String name : new String[] {"com.gg.sdk.util.CustomCountDownTimer", "com.gg.sdk.third.wechat.WechatUtil",
                "com.gg.sdk.third.tencent.TencentUtil", "com.gg.sdk.third.weibo.WeiboUtil",
                "com.gg.sdk.third.onelogin.OneLoginUtil", "com.geetest.onelogin.OneLoginHelper",
                "com.cmic.sso.sdk.auth.AuthnHelper"}) {
            try {
                for (Field field : Class.forName(name).getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && field.getType().getName().equals(name)) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static GameSession start() {
        return start(Collections.emptyMap());
    }

    public static GameSession start(Map<String, String> settings) {
        return new GameSession(settings);
    }

    /** SDKMgr.setSDKMode(false, keepGuest, testAccounts) and SDKMgr.SDKInit, as the game starts. */
    public GameSession init(boolean testAccounts) {
        call("setSDKMode", "false", "true", String.valueOf(testAccounts));
        call("SDKInit");
        until(() -> unity("InitSuccessCallback") != null || unity("InitFailedCallback") != null);
        return this;
    }

    /** Calls SDKMgr's static method as Unity does, then lets the app settle. */
    public Object call(String method, String... args) {
        try {
            Object result = UnityHost.callStatic(method, args);
            phone.settle();
            return result;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last message Unity got through that callback method, or null. */
    public String unity(String method) {
        List<String> messages = messages(method);
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** How many messages Unity got through that callback method. */
    public int unityCount(String method) {
        return messages(method).size();
    }

    private List<String> messages(String method) {
        String prefix = "Singleton_GGSDKCnMgr." + method + ": ";
        List<String> found = new ArrayList<>();
        for (String line : printed.toString(StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith(prefix)) {
                found.add(line.substring(prefix.length()));
            }
        }
        return found;
    }

    /** Logs in with a mobile number and the SMS code the backend sent to it. */
    public void smsLogin(String mobile) {
        call("SDKLogIn");
        phone.type("et_mobile", mobile);
        phone.tap("tv_get_code");
        until(() -> backend.lastSmsCode(mobile) != null);
        phone.type("et_sms_code", backend.lastSmsCode(mobile));
        phone.tap("tv_login");
    }

    /** Writes a 320x180 PNG picture into the app's cache folder and returns its path. */
    public static String picture() throws java.io.IOException {
        java.io.File file = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(320, 180, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** The accessToken of the last login Unity got, once one has come. */
    public String loginToken() throws JSONException {
        until(() -> unity("LoginSuccessCallback") != null);
        return new JSONObject(unity("LoginSuccessCallback")).getString("accessToken");
    }

    /** Lets the app settle until the condition holds (15 s at most): a request may outlast one settle. */
    public boolean until(BooleanSupplier condition) {
        // The limit is wall-clock time, not looper time. The result of the last check is returned,
        // and a timeout is not an error.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            phone.settle();
        }
        return condition.getAsBoolean();
    }

    @Override
    public void close() {
        System.setOut(realOut);
        backend.stop();
    }

    private static final class TeeStream extends java.io.OutputStream {
        private final java.io.OutputStream a;
        private final java.io.OutputStream b;

        TeeStream(java.io.OutputStream a, java.io.OutputStream b) {
            this.a = a;
            this.b = b;
        }

        @Override
        public void write(int c) throws java.io.IOException {
            a.write(c);
            b.write(c);
        }

        @Override
        public void write(byte[] bytes, int off, int len) throws java.io.IOException {
            a.write(bytes, off, len);
            b.write(bytes, off, len);
        }
    }
}
