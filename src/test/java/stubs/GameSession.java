package stubs;

import android.content.Context;

import com.gg.sdk.util.CustomCountDownTimer;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        phone = Phone.launch();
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
        String prefix = "Singleton_GGSDKCnMgr." + method + ": ";
        String found = null;
        for (String line : printed.toString(StandardCharsets.UTF_8).split("\n")) {
            if (line.startsWith(prefix)) {
                found = line.substring(prefix.length());
            }
        }
        return found;
    }

    /** How many messages Unity got through that callback method. */
    public int count(String method) {
        Matcher found = Pattern.compile("^Singleton_GGSDKCnMgr." + method + ": ", Pattern.MULTILINE)
                .matcher(printed.toString(StandardCharsets.UTF_8));
        int count = 0;
        while (found.find()) {
            count++;
        }
        return count;
    }

    /** Logs in with a mobile number and the SMS code the backend sent to it. */
    public void smsLogin(String mobile) {
        call("SDKLogIn");
        phone.type("et_mobile", mobile);
        phone.tap("tv_get_code");
        phone.type("et_sms_code", backend.lastSmsCode(mobile));
        phone.tap("tv_login");
    }

    @Override
    public void close() {
        // The SMS countdown is one object for the process and its ticks die with this test's looper.
        CustomCountDownTimer.getInstance().cancel();
        CustomCountDownTimer.getInstance().onFinish();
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
