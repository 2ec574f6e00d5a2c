// Stand-in for the Crashlytics latch that holds the user's answer to the crash-report prompt
// (com.crashlytics.android.proto, served only from the Fabric repository).
package com.crashlytics.android.proto;

import java.util.concurrent.CountDownLatch;

final class ArrowChoice {

    private final CountDownLatch latch = new CountDownLatch(1);
    private boolean send;

    ArrowChoice(byte unused) {
    }

    /** Records the answer and releases dismiss(). */
    void choose(boolean send) {
        this.send = send;
        latch.countDown();
    }

    /** Waits until one of the dialog's buttons has been pressed. */
    void dismiss() {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** True when the user chose not to send the report. */
    boolean wasCancelled() {
        return !send;
    }
}
