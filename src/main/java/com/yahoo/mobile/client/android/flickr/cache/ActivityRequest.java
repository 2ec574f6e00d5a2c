/*
 * Fetches a user's contact activity feed and spreads its contents over the other caches.
 * createFetch turns each requested key into a ContactActivityRequest with a page size of 10. When
 * the response arrives, convert stores the activity list under the search key and pushes each
 * person, photo, comment list and group it carries into the person, photo, comment and group
 * caches, using the same timestamp. The activity array that convert returns is what this cache
 * hands back for the key.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.cache.request.Request;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivityComposite;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Date;

public final class ActivityRequest extends ObjectResultCache {
    final String userId;
    private final PersonInfoCache personInfoCache;
    private final PhotoInfoCache photoInfoCache;
    private final CommentCache commentCache;
    private final GroupCache groupCache;
    
    public ActivityRequest(ConnectivityManager cm, Handler handler, Flickr flickr, NetworkMonitor networkMonitor,
            String userId, PersonInfoCache personInfoCache, PhotoInfoCache photoInfoCache, GroupCache groupCache, CommentCache commentCache) {
        super(cm, handler, flickr, networkMonitor, 100, FlickrActivity.class);
        this.userId = userId;
        this.personInfoCache = personInfoCache;
        this.photoInfoCache = photoInfoCache;
        this.commentCache = commentCache;
        this.groupCache = groupCache;
    }


    @Override
    protected final KeyedRequest createFetch(Request key) {
        // The page size is forced to 10 on a builder copy of the key, matching getPageSize,
        // whatever size the caller's key asked for.
        Request modified = key.toBuilder().setPageSize(10).build();
        return new ContactActivityRequest(this, modified);
    }
    

    @Override
    protected final Object[] convert(SearchKey key, Object result, Date timestamp) {
        FlickrActivityComposite comp = (FlickrActivityComposite)result;
        FlickrActivity[] activities = null;

        // A null result skips all caching, and convert then returns null.
        if (comp != null) {
            activities = comp.getActivityList();

            // The activity list is stored under the key before the related people, photos and
            // groups are spread into their own caches.
            storeResults(key, activities, timestamp);
            
            FlickrPerson[] people = comp.getPersonList();
            if (people != null) {
                for (FlickrPerson person : people) {
                    personInfoCache.putPerson(person, timestamp);
                }
            }
            
            FlickrPhoto[] photos = comp.getPhotoList();
            if (photos != null) {
                for (FlickrPhoto photo : photos) {
                    photoInfoCache.cachePhoto(photo, timestamp);
                    // Comments travel inside each photo and are cached under that photo's id,
                    // without a timestamp.
                    commentCache.cacheComments(photo.getId(), photo.getComments());
                }
            }

            FlickrGroup[] groups = comp.getGroupList();
            if (groups != null) {
                for (FlickrGroup group : groups) {
                    groupCache.cacheGroup(group, timestamp);
                }
            }
        }

        return activities;
    }

    
    @Override
    public final int getPageSize() {
        // Kept equal to the size forced in createFetch so paging stays consistent.
        return 10;
    }
}
