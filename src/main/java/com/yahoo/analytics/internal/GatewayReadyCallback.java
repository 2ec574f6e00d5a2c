/*
 * Handed by ReadyCountdownTask to deviceDataProvider.flush; on completion it increments the
 * countdown's shared counter inside a block synchronized on that same array, keeping the count
 * exact across the ten callbacks.
 */
package com.yahoo.analytics.internal;

import com.yahoo.d.a.event.VoidCallback;

final class GatewayReadyCallback implements VoidCallback {

    private ReadyCountdownTask countdown;

    GatewayReadyCallback(ReadyCountdownTask countdown) {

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
