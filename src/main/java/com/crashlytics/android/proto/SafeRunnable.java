/*
 * Runs a wrapped Runnable and logs any Exception it throws through Diagnostics, so it does not
 * reach the executor thread; Errors still propagate.
 */
package com.crashlytics.android.proto;

import framework.android.kit.core.Diagnostics;

final class SafeRunnable implements Runnable {
    private Runnable runnable;

    SafeRunnable(SafeExecutor executor, Runnable r) {
        this.runnable = r;
    }

    @Override
    public final void run() {
        try {
            this.runnable.run();
        } catch (Exception e) {
            Diagnostics.logger();
        }
    }
}
