/*
 * Lets a ResultCallback be passed where an AccountActionCallback is expected, turning onSuccess
 * into onComplete.
 */
package com.yahoo.mobile.client.share.account;

/**
 * Reports a sign-in's outcome to a {@link ResultCallback}.
 */
public final class ResultCallbackAdapter implements AccountActionCallback {
    private final ResultCallback callback;

    public ResultCallbackAdapter(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        callback.onComplete();
    }

    @Override
    public final void onError(int errorCode, String errorMessage) {
        // The code and the message are forwarded as they are.
        callback.onError(errorCode, errorMessage);
    }
}
