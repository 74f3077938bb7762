package com.prirara.pay.internal.callback;

/** Receives the outcome of an asynchronous call. */
public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailed(int code, String msg);
}
