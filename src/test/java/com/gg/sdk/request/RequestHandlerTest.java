/*
 * Runs RequestHandler against a LocalServer that returns fixed bodies per path, and checks how
 * each answer reaches an IRequestCallback. On success, the "data" field must arrive converted to
 * the callback's type argument. On failure, the callback must get the server's code, or a local
 * code when the body can't be parsed or no connection is made. Every callback writes into the
 * shared list got through arrived, so the list holds the results in arrival order. Each test waits
 * for the list to reach the next size before sending again, so only one request is outstanding and
 * each index matches a send.
 */
package com.gg.sdk.request;

import android.os.Looper;

import com.gg.sdk.bean.LoginUser;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.RequestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RequestHandlerTest {

    /** What arrives, in order; each arrival must be on the main thread. */
    private final List<Object> got = new ArrayList<>();

    private void arrived(Object what) {
        // Fails the test when a callback runs on a worker thread, so delivery on the main looper
        // is checked for every result, success or failure.
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        got.add(what);
    }

    /** Records failures as "code|msg|extra". */
    private abstract class Record<T> implements IRequestCallback<T> {
        @Override
        public void onFailed(int code, String msg, String extra) {
            // Gives a failure one comparable string: code 30000, msg "in review" and extra
            // {"status":1} become "30000|in review|{\"status\":1}".
            arrived(code + "|" + msg + "|" + extra);
        }
    }

    /** Declares its type on an abstract superclass, as the login and bind classes do. */
    abstract static class Base implements IRequestCallback<LoginUser> {
    }

    /**
     * Its LoginUser type argument appears only on Base's generic interface, so the handler has to
     * find the type through the superclass to build a LoginUser.
     */
    class Login extends Base {
        @Override
        public void onSuccess(LoginUser data) {
            arrived(data);
        }

        @Override
        public void onFailed(int code, String msg, String extra) {
            arrived(code);
        }
    }

    private final IRequestHandler handler = new RequestHandler();

    private void send(String url, IRequestCallback<?> callback) {
        // Every request posts the same "{}" body, so only the URL decides which canned answer
        // comes back.
        handler.sendRequest(new RequestData(url, "{}"), callback);
    }

    @Test
    public void successDataIsTurnedIntoTheCallbacksType() throws Exception {
        // The same data object serves three callbacks: as raw text, as nothing, and as a parsed
        // LoginUser.
        String data = "{\"openid\":\"o1\",\"access_token\":\"t1\",\"isfirst\":1}";
        try (LocalServer server = new LocalServer()
                .answer("/ok", "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}")) {
            send(server.url("/ok"), new IRequestCallback<String>() {
                @Override
                public void onSuccess(String text) {
                    arrived(text);
                }

                @Override
                public void onFailed(int code, String msg, String extra) {
                    arrived(code);
                }
            });
            // The await is needed before the next send; otherwise two answers could race and land
            // at swapped indexes.
            LocalServer.await(() -> got.size() == 1);
            send(server.url("/ok"), new IRequestCallback<Void>() {
                @Override
                public void onSuccess(Void nothing) {
                    arrived(nothing);
                }

                @Override
                public void onFailed(int code, String msg, String extra) {
                    arrived(code);
                }
            });
            LocalServer.await(() -> got.size() == 2);
            send(server.url("/ok"), new Login());
            LocalServer.await(() -> got.size() == 3);

            // A String callback receives the data object's JSON text unchanged, and a Void
            // callback receives null.
            assertEquals(data, got.get(0));
            assertEquals(null, got.get(1));
            LoginUser user = (LoginUser) got.get(2);
            // The field "isfirst":1 maps to isFirst() == 1, and openid and access_token map to the
            // two getters.
            assertEquals("o1", user.getOpenID());
            assertEquals("t1", user.getAccessToken());
            assertEquals(1, user.isFirst());
        }
    }

    @Test
    public void failuresCarryServerCodeParseErrorOrNetworkError() throws Exception {
        try (LocalServer server = new LocalServer()
                .answer("/refused", "{\"code\":30000,\"msg\":\"in review\",\"data\":{\"status\":1}}")
                .answer("/garbled", "<html>busy</html>")) {
            Record<String> failing = new Record<String>() {
                @Override
                public void onSuccess(String data) {
                    arrived(data);
                }
            };
            send(server.url("/refused"), failing);
            LocalServer.await(() -> got.size() == 1);
            send(server.url("/garbled"), failing);
            LocalServer.await(() -> got.size() == 2);
            // closedUrl gives an address with nothing listening, which yields the
            // connection-failure path.
            send(LocalServer.closedUrl(), failing);
            LocalServer.await(() -> got.size() == 3);

            assertEquals("30000|in review|{\"status\":1}", got.get(0));
            // Only the prefix is checked: -1 for a body that is not JSON, -2 for a request that
            // never got an answer. The message after the bar is left free.
            assertTrue(((String) got.get(1)).startsWith("-1|"));
            assertTrue(((String) got.get(2)).startsWith("-2|"));
        }
    }
}
