/*
 * Wraps a Callable so that any Exception it throws is logged through Diagnostics and becomes a
 * null result rather than propagating. The executor argument is not stored.
 */
package com.crashlytics.android.proto;

import framework.android.kit.core.Diagnostics;

import java.util.concurrent.Callable;

final class SafeCallable implements Callable {
    private Callable callable;

    SafeCallable(SafeExecutor executor, Callable c) {
        this.callable = c;
    }

    @Override
    public final Object call() {
        Object result = null;
        try {
            result = this.callable.call();
        } catch (Exception e) {
            Diagnostics.logger();
        }
        return result;
    }
}
