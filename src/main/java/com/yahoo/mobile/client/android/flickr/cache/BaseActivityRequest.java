package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivityComposite;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Date;

/** Loads recent user activity into FlickrActivity objects */
public class BaseActivityRequest extends ObjectResultCache {
    /** The count of activities to fetch per page */
    private static final int ACTIVITY_PAGE_SIZE = 25;

    /** The cache receiving the photos embedded in the activity results */
    private final PhotoInfoCache photoInfoCache;
    /** The cache receiving the comments of those photos */
    private final CommentCache commentCache;

    /** Caches the activities and their embedded photos and comments */
    @Override
    protected final Object[] convert(SearchKey source, Object cacheObj, Date fetchedDate) {
        // Stays null when the response is null, and null is what the caller receives.
        Object[] resolvedActivities = null;
        FlickrActivityComposite compoundResult = (FlickrActivityComposite) cacheObj;
        if (compoundResult != null) {
            // Cache results
            FlickrActivity[] activities = compoundResult.getActivityList();
            resolvedActivities = activities;
            // Activities are cached under the search key before the embedded photos, using the
            // same fetch date.
            storeResults(source, resolvedActivities, fetchedDate);

            // Store embedded photo information
            FlickrPhoto[] photos = compoundResult.getPhotoList();
            // A response may carry no photos; the activities are still cached.
            if (photos != null) {
                for (FlickrPhoto photo : photos) {
                    photoInfoCache.cachePhoto(photo, fetchedDate);
                    // Comments are cached per photo id alongside each photo.
                    commentCache.cacheComments(photo.getId(), photo.getComments());
                }
            }
        }
        return resolvedActivities;
    }

    public BaseActivityRequest(ConnectivityManager connManager, Handler h, Flickr flickr,
            NetworkMonitor networkMonitor, PhotoInfoCache photoInfoCache, CommentCache commentCache) {
        // 100 is passed on to the parent loader; it is separate from the 25-item page size.
        super(connManager, h, flickr, networkMonitor, 100, FlickrActivity.class);
        this.photoInfoCache = photoInfoCache;
        this.commentCache = commentCache;
    }

    /** @return The view mode to use for all activity requests */
    protected Flickr.ProfileViewAsMode viewAsMode() {
        return Flickr.ProfileViewAsMode.ALL;
    }

    @Override
    protected final KeyedRequest createFetch(Request src) {
        // Forces the page size to 25 whatever the incoming request set, so paging matches
        // getPageSize.
        Request req = src.toBuilder().setPageSize(ACTIVITY_PAGE_SIZE).build();
        return new ProfilePhotosRequest(this, req);
    }

    @Override
    public final int getPageSize() {
        return ACTIVITY_PAGE_SIZE;
    }
}
