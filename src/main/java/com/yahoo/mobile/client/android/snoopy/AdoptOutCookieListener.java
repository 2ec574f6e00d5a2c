package com.yahoo.mobile.client.android.snoopy;

/**
 * Passes the fetched bcookie value to an event forwarder as a global param.
 */
final class AdoptOutCookieListener implements NullableStringCallback {
    private EventForwarder forwarder;

    /**
     * The owner argument is accepted but not kept.
     */
    AdoptOutCookieListener(Snoopy2 owner, EventForwarder flurrLogger) {
        this.forwarder = flurrLogger;
    }

    @Override
    public void onResult(String adoptOutString) {
        // A null result is passed on as is.
        forwarder.setGlobalParam("bcookie", adoptOutString);
    }
}
