/*
 * Bundles a user's id with that user's data hub from FlickrConfig and exposes the hub's caches and
 * queues as public fields. Every field is read from the hub once, in the constructor, so screens
 * reach the services through the Account under its own names.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.GeoLocationCache;
import com.yahoo.mobile.client.android.flickr.cache.GroupCache;
import com.yahoo.mobile.client.android.flickr.cache.PersonInfoCache;
import com.yahoo.mobile.client.android.flickr.cache.GroupPoolAdder;
import com.yahoo.mobile.client.android.flickr.cache.PhotoInfoCache;
import com.yahoo.mobile.client.android.flickr.cache.PhotoSetCache;
import com.yahoo.mobile.client.android.flickr.cache.PushRegistrationManager;

/**
 * A user's account as the screens see it: the user id and the data services of that user, which
 * are the caches and queues of the user's {@link FlickrDataHub} under the names the screens use.
 */
public class Account {

    /**
     * The id the hub was looked up with.
     */
    private final String userId;

    /** The user's hub, which owns every service below. */
    public final FlickrDataHub hub;
    /** Photos by id. */
    public final PhotoInfoCache photos;
    /** People by id. */
    public final PersonInfoCache people;
    /** Groups by id. */
    public final GroupCache groups;
    /** Albums by id. */
    public final PhotoSetCache photoSets;
    /** Places near a location. */
    public final GeoLocationCache places;
    /** Adds photos to group pools. */
    public final GroupPoolAdder groupPoolService;
    /** Registers the push token of this device with Flickr. */
    public final PushRegistrationManager tokenService;

    public Account(Context context, String userId) {
        this.userId = userId;
        // The hub must be obtained first, since every later field is read from it.
        this.hub = FlickrConfig.getLoader(context, userId);
        // References are copied once. If the hub later points one of its fields at another object,
        // this Account keeps the old one.
        this.photos = hub.photoInfoCache;
        this.people = hub.personInfoCache;
        this.groups = hub.groupCache;
        this.photoSets = hub.photoSetCache;
        this.places = hub.geoLocationCache;
        this.groupPoolService = hub.groupPoolAdder;
        this.tokenService = hub.pushRegistrationManager;
    }

    public String getUserId() {
        return userId;
    }
}
