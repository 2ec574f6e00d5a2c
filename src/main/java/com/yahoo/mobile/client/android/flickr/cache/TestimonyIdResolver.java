/*
 * Serves as a CacheStore only for deriving keys. keyFor returns a testimony's id, or null for a
 * null object. The lookup, load, unregister and store methods all throw
 * UnsupportedOperationException, so it can only be used where keys are needed, never where items
 * are fetched or saved.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrTestimony;

import java.util.Date;

public final class TestimonyIdResolver implements CacheStore {

    @Override
    public String keyFor(Object object) {
        FlickrTestimony testimony = (FlickrTestimony) object;
        return null == testimony ? null : testimony.getID();
    }

    @Override
    public ResultListener getOrLoad(String id, boolean invalidate, ResultListener onComplete) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean unregister(String id, ResultListener onComplete) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object get(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void store(Object object, Date fetchedAt) {
        throw new UnsupportedOperationException();
    }
}
