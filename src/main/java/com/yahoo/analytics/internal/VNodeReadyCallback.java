/*
 * ReadyCountdownTask supplies this to yqlUploader.flush; completion increments the shared counter
 * under the array's lock, the lock that all ten countdown callbacks hold while counting.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.VoidCallback;

final class VNodeReadyCallback implements VoidCallback {

    private ReadyCountdownTask countdown;

    VNodeReadyCallback(ReadyCountdownTask countdown) {

        this.countdown = countdown;
    }

    @Override
    public void onComplete() {

        synchronized (countdown.counter) {
            countdown.counter[0]++;
            // the last of the ten ready callbacks posts onReady
            if (countdown.counter[0] == 10) {
                countdown.session2.post(countdown.onReady);
            }
        }
    }
}
