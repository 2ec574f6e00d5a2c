/*
 * Receives a fetched cookie value, which may be null, and sets it as the "aocookie" global param
 * on the single forwarder given at construction.
 */
package com.yahoo.mobile.client.android.snoopy;

final class AocookieListener implements NullableStringCallback{
    private EventForwarder forwarder;

    AocookieListener(Snoopy2 owner, EventForwarder flurrLogger) {
        this.forwarder = flurrLogger;
    }

    @Override
    public void onResult(String adoptOutString) {
        forwarder.setGlobalParam("aocookie", adoptOutString);
    }
}
