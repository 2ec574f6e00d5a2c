/*
 * Cookie callback that ReadyCountdownTask gives to cookieService.requestCookieCallback; it ignores
 * the result code and service and only increments the shared counter under the array's lock, so a
 * failed cookie request still counts toward ten.
 */
package com.yahoo.analytics.internal;

import com.yahoo.cookie.CookieCallback;
import com.yahoo.cookie.CookieService;

final class StorageReadyCallback implements CookieCallback {

    private ReadyCountdownTask countdown;

    StorageReadyCallback(ReadyCountdownTask countdown) {

        this.countdown = countdown;
    }

    @Override
    public void onResult(final int resultCode, CookieService service) {

        synchronized (countdown.counter) {
            countdown.counter[0]++;
            // the last of the ten ready callbacks posts onReady
            if (countdown.counter[0] == 10) {
                countdown.session2.post(countdown.onReady);
            }
        }
    }
}
