/*
 * Caches group discussion topics by topic id and folds concurrent loads of one topic into a single
 * network request. requestTopic answers from the LRU map when allowed. Otherwise it records a
 * TopicListenerSet in pendingTopics and enqueues a GroupTopicInfoRequest. GroupTopicInfoCallback
 * later clears that pending entry, stores the topic through storeTopic and posts each listener's
 * result on the handler, so listeners are reached only through handler posts. The CacheStore
 * methods get, keyFor and store delegate to the topic methods, while the single-key getOrLoad
 * throws because a topic fetch also needs its group id.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public final class GroupTopicCache implements CacheStore {
    final android.os.Handler     handler;
    private final LruCache<String, TopicEntry> topicLruCache;
    /**
     * Maps a topic id to the listeners waiting on its in-flight request. An entry exists only
     * between enqueue and the callback, and GroupTopicInfoCallback reads and clears it directly.
     */
    final Map<String, TopicListenerSet>  pendingTopics;
    private final RequestQueue<GroupTopicInfoRequest, FlickrGroupTopic> requestDispatcher;

    @Override
    public Object get(String id) {
        return this.findTopic(id);
    }

    @Override
    public String keyFor(Object object) {
        FlickrGroupTopic topic = (FlickrGroupTopic) object;
        return topic == null ? null : topic.getId();
    }

    @Override
    public void store(Object object, Date fetchedAt) {
        storeTopic((FlickrGroupTopic) object, fetchedAt);
    }

    public GroupTopicCache(ConnectivityManager connectivityManager, Handler handler, Flickr flickrApi,
                           NetworkMonitor networkMonitor) {
        this.handler = handler;
        // The LruCache gets a max size of 4800; no sizeOf override appears here, so that limit
        // counts entries.
        this.topicLruCache = new LruCache<String, TopicEntry>(4800);
        new HashSet<String>();
        this.pendingTopics = new HashMap<String,TopicListenerSet>();
        this.requestDispatcher = new RequestQueue<GroupTopicInfoRequest, FlickrGroupTopic>(connectivityManager, handler, flickrApi, networkMonitor);
    }

    @Override
    public ResultListener getOrLoad(String id, boolean invalidate, ResultListener onComplete) {
        throw new UnsupportedOperationException("Use topic API with group Id and topic Id");
    }

    public ResultListener<FlickrGroupTopic> requestTopic(String groupId, String topicId, boolean invalidateCache, ResultListener<FlickrGroupTopic> listener) {
        // The pending check uses the topic id only. A second call with another group id, or with
        // invalidateCache set, joins the running request instead of starting a new one.
        TopicListenerSet pendingListeners = this.pendingTopics.get(topicId);
        if(pendingListeners != null) {
            pendingListeners.listeners.add(listener);
            return listener;
        } else {
            TopicEntry entry;
            if(!invalidateCache) {
                // With invalidateCache false, an entry is served only if its topic is non-null,
                // and the listener is still called later through the handler with status 0.
                entry = this.topicLruCache.get(topicId);
                if(entry != null && entry.topic != null) {
                    this.handler.post(new TopicCachedNotifier(this, listener, entry));
                    return listener;
                }
            }

            pendingListeners = new TopicListenerSet();
            // The pending set is registered before enqueue, so calls arriving before the callback
            // join it rather than enqueueing again.
            this.pendingTopics.put(topicId, pendingListeners);
            pendingListeners.listeners.add(listener);
            this.requestDispatcher.enqueue(new GroupTopicInfoRequest(this, groupId, topicId), new GroupTopicInfoCallback(this, topicId, pendingListeners));
            return listener;
        }
    }

    @Override
    public boolean unregister(String topicId, ResultListener listener) {
        TopicListenerSet pendingListeners = this.pendingTopics.get(topicId);
        // False when no load is pending.
        return pendingListeners == null?false:pendingListeners.listeners.remove(listener);
    }

    public void storeTopic(FlickrGroupTopic topic, Date fetchedAt) {
        if(topic != null) {
            String topicId = topic.getId();
            if(topicId != null) {
                TopicEntry entry = this.topicLruCache.get(topicId);
                if(entry == null) {
                    entry = new TopicEntry();
                    this.topicLruCache.put(topicId, entry);
                }

                // Keeps the newer copy: if the stored fetchedAt is at t=5, an incoming copy
                // fetched at t=3 or t=5 leaves the entry unchanged, while one at t=7 replaces both
                // fields.
                if(entry.fetchedAt == null || entry.fetchedAt.before(fetchedAt)) {
                    entry.fetchedAt = fetchedAt;
                    entry.topic = topic;
                }

            }
        }
    }

    public FlickrGroupTopic findTopic(String id) {
        TopicEntry entry = this.topicLruCache.get(id);
        return entry != null?entry.topic:null;
    }
}
