/*
 * Generic over the converted answer type, so each request picks what onSuccess receives. Failures
 * have the same shape for every type.
 */
package com.gg.sdk.callback;

/**
 * Server request result. On failure, extra is the "data" text of the error answer, or "".
 *
 * @param <T> type the answer's data is turned into
 */
public interface IRequestCallback<T> {
    void onSuccess(T data);

    void onFailed(int code, String msg, String extra);
}
