package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Notifies a GroupResultListener with the tag removal results, allowing us to
 * post to a Handler
 */
final class TagRemovalNotifier implements Runnable {
    /**
     * The owner is kept only to read its key when the notifier runs.
     */
    private TagRemovalCallback owner;
    private GroupResultListener listener;
    private int resultCode;

    TagRemovalNotifier(TagRemovalCallback trc, GroupResultListener trl,
            int rc) {
        owner = trc;
        listener = trl;
        resultCode = rc;
    }

    @Override
    public final void run() {
        listener.onResult(owner.key, resultCode);
    }
}
