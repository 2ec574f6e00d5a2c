/*
 * Runnable that gives one listener a topic already held by GroupTopicCache, with status 0. It
 * reads entry.topic when it runs, so a newer copy stored in between is what gets delivered.
 */
package com.yahoo.mobile.client.android.flickr.cache;

/**
 * Passes a cached topic to one listener.
 */
final class TopicCachedNotifier implements Runnable {
    private ResultListener listener;
    private TopicEntry entry;

    TopicCachedNotifier(GroupTopicCache callback, ResultListener listener, TopicEntry entry) {
        this.listener = listener;
        this.entry = entry;
    }

    @Override
    public void run() {
        listener.onResult(entry.topic, 0);
    }
}
