package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Notifies a StringListener with a key, allowing us to post to a
 * Handler.
 */
final class ProfileListDelivery implements Runnable {
    private StringListener listener;
    private String key;

    /**
     * The cache argument is not kept.
     */
    ProfileListDelivery(ProfileCache pc, StringListener scl, String k) {
        listener = scl;
        key = k;
    }

    @Override
    public final void run() {
        listener.onChanged(key);
    }
}
