/*
 * A small HTTP server for request tests, built on the JDK's com.sun.net.httpserver. Open it,
 * register fixed answers with answer, build addresses with url, and close it when done. closedUrl
 * and await support the failure and callback checks.
 */
package com.gg.sdk.request;

import com.sun.net.httpserver.HttpServer;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

/**
 * A local HTTP answer on 127.0.0.1 and a free port: each path answers 200 with the given body.
 */
final class LocalServer implements AutoCloseable {

    private final HttpServer server;

    LocalServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    LocalServer answer(String path, String body) {
        server.createContext(path, exchange -> {
            // The request body is drained before the answer is written.
            exchange.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // Sending the exact length tells the client where the body ends. Closing the stream
            // finishes the exchange.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        return this;
    }

    String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** An address nobody listens on. */
    static String closedUrl() throws IOException {
        // The socket is closed on return, so the port has no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/closed";
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("no callback");
            // Runs the queued main-thread tasks so that callbacks posted there get delivered.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Override
    public void close() {
        // Stops without waiting for open exchanges.
        server.stop(0);
    }
}
