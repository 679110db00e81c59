/*
 * Bridges callers to the network. sendRequest hands the work to a pool thread. send performs the
 * POST through NetworkUtil, checks the HTTP status and unwraps the envelope. convert and dataType
 * then pick the result type from the callback's declared generic argument by reflection. Every
 * path through send ends in exactly one main-thread post through mainHandler, or in none when the
 * callback is null.
 */
package com.gg.sdk.request;

import android.os.Handler;
import android.os.Looper;

import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.network.NetworkUtil;
import com.gg.sdk.core.network.RequestData;
import com.gg.sdk.core.network.ResponseData;
import com.gg.sdk.utils.GGCoreConstants;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * POSTs each request on a background thread and reads the answer {code, msg, data}. Code 0 gives
 * onSuccess with data turned into the callback's type argument: String gets data's text, Void
 * null, any other type is built from data's text by its (String) constructor. Another code gives
 * onFailed(code, msg, data's text). No answer is -2, an answer that does not parse -1, another
 * HTTP status that status. Every callback runs on the main thread. Uses no session state.
 */
class RequestHandler implements IRequestHandler {

    /**
     * A cached pool starts a new thread whenever none is idle, so slow requests never queue behind
     * each other. The threads are daemons, so they do not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "RequestHandler");
        thread.setDaemon(true);
        return thread;
    });

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public <T> void sendRequest(final RequestData requestData, final IRequestCallback<T> callback) {
        // Returns at once; the answer arrives later on the main thread.
        executor.execute(() -> send(requestData, callback));
    }

    private <T> void send(RequestData requestData, IRequestCallback<T> callback) {
        ResponseData response;
        try {
            // Any throw here, such as an unreachable host, becomes -2 with the exception's
            // message.
            response = NetworkUtil.openPostJsonHttpUrlConnection(requestData);
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(callback, GGCoreConstants.HTTP_NETWORK_ERROR, e.getMessage(), "");
            return;
        }
        if (response.getCode() != HttpURLConnection.HTTP_OK) {
            // A status of 400 and above keeps its code; no status at all is a network failure.
            int code = response.getCode() > 0 ? response.getCode() : GGCoreConstants.HTTP_NETWORK_ERROR;
            onFailed(callback, code, response.getErrorMsg(), "");
            return;
        }
        if (response.getData() == null) {
            // The body broke off after the status was read.
            onFailed(callback, GGCoreConstants.HTTP_NETWORK_ERROR, response.getErrorMsg(), "");
            return;
        }

        final int code;
        final String msg;
        final String data;
        try {
            JSONObject json = new JSONObject(response.getData());
            // optInt reads a missing code as 0, which is the success code, so an envelope without
            // a code counts as success.
            code = json.optInt(GGCoreConstants.KEY_CODE);
            msg = json.optString(GGCoreConstants.KEY_MSG);
            Object value = json.opt(GGCoreConstants.KEY_DATA);
            // data becomes text: an object or array gives its JSON text, a string stays as it is,
            // and an absent or null value gives "".
            data = value == null || value == JSONObject.NULL ? "" : value.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            onFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed", "");
            return;
        }

        if (code != GGCoreConstants.HTTP_SERVER_SUCCESS) {
            // A server-side error passes the server's own code and message through, with the data
            // text as the third argument.
            onFailed(callback, code, msg, data);
            return;
        }

        final T result;
        try {
            // A failure here reports -1 with the data text. Examples are a type without a public
            // (String) constructor, or a constructor that throws.
            result = convert(data, callback);
        } catch (Exception e) {
            e.printStackTrace();
            onFailed(callback, GGCoreConstants.HTTP_PARSE_ERROR, "parse request failed", data);
            return;
        }
        // With no callback, the converted result is simply dropped.
        if (callback != null) {
            mainHandler.post(() -> callback.onSuccess(result));
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T convert(String data, IRequestCallback<T> callback) throws Exception {
        Class<?> type = dataType(callback);
        // A Void callback receives null, which signals success with nothing to read.
        if (type == Void.class) {
            return null;
        }
        if (type == String.class) {
            return (T) data;
        }
        // getConstructor finds only public constructors, so the result type must declare a public
        // constructor taking a String.
        return (T) type.getConstructor(String.class).newInstance(data);
    }

    /**
     * The X of IRequestCallback&lt;X&gt; as declared by the callback's class or the nearest
     * superclass; String when it is not declared.
     */
    private static Class<?> dataType(Object callback) {
        if (callback == null) {
            return String.class;
        }
        // Walks up from the runtime class, checking only the interfaces each class declares
        // directly. An IRequestCallback reached only through another interface is not seen, so the
        // type falls back to String.
        for (Class<?> c = callback.getClass(); c != null; c = c.getSuperclass()) {
            for (Type type : c.getGenericInterfaces()) {
                if (type instanceof ParameterizedType
                        && ((ParameterizedType) type).getRawType() == IRequestCallback.class) {
                    Type argument = ((ParameterizedType) type).getActualTypeArguments()[0];
                    // A type argument that is not a plain class, such as a type variable or
                    // List<Foo>, falls back to String.
                    return argument instanceof Class ? (Class<?>) argument : String.class;
                }
            }
        }
        return String.class;
    }

    /**
     * Sends every failure to the main thread. With a null callback, failures are skipped without
     * notice.
     */
    private void onFailed(final IRequestCallback<?> callback, final int code, final String msg, final String data) {
        if (callback != null) {
            mainHandler.post(() -> callback.onFailed(code, msg, data));
        }
    }
}
