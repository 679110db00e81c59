/*
 * Lazily creates one RequestProxy and one RequestHandler, then returns the same instance on every
 * later call.
 */
package com.gg.sdk.request;

/**
 * Hands out the one request proxy and the one request handler of the process.
 */
public final class RequestFactory {

    private static IRequestProxy requestProxy;
    private static IRequestHandler requestHandler;

    /**
     * Synchronized on the class, so two threads making the first call at the same moment still
     * share a single instance.
     */
    public static synchronized IRequestProxy getRequestProxy() {
        if (requestProxy == null) {
            requestProxy = new RequestProxy();
        }
        return requestProxy;
    }

    public static synchronized IRequestHandler getRequestHandler() {
        if (requestHandler == null) {
            requestHandler = new RequestHandler();
        }
        return requestHandler;
    }
}
