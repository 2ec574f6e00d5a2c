/*
 * Implemented by every event destination; each store type is one bit, so a single event can reach
 * several stores when its mask has several bits set.
 */
package com.yahoo.mobile.client.android.snoopy;

/**
 * A destination of Snoopy events (YI13N, Flurry). YSNSnoopy hands each event to every store whose
 * type matches the event's store mask.
 */
public interface YSNEventStore {

    void logEvent(YSNEvent event);

    /**
     * Sets a global (batch) parameter sent with the store's events.
     */
    void setGlobalParam(String key, String value);

    void setGlobalIntParam(String key, Integer value);

    /**
     * The store's bit in the store mask.
     */
    int getStoreType();
}
