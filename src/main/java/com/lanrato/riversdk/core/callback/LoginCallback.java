package com.lanrato.riversdk.core.callback;

/**
 * Result of an SDK request. onFailure: the request was answered with a failure; onError: no usable
 * answer (network, parse).
 */
public interface LoginCallback<T> {

    void onSuccess(int code, T result);

    void onFailure(int code, String msg);

    void onError(int code, String msg);
}
