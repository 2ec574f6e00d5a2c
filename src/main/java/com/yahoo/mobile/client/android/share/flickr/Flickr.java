package com.yahoo.mobile.client.android.share.flickr;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.yahoo.mobile.client.android.ymagine.LibraryLoader;

import java.io.OutputStream;
import java.net.URL;

/**
 * Java counterpart of the native yahoo_flickr library, used to make calls
 * to the flickr API.
 */
public class Flickr {
    // Logging
    private static final String LOG_TAG = "flickr::api";
    /**
     * Both debug flags are compile-time false.
     */
    private static final boolean DEBUG_PERF = false;
    private static final boolean DEBUG_INSTR = false;
    /**
     * Format for cache keys made of a string and an integer, for example "abc_3".
     */
    private static final String CACHE_KEY_FORMAT = "%s_%d";

    // initialization completed
    private volatile boolean initialized = false;

    // Native pointer
    private long  mNativeHandle = 0;

    // Photo Cache
    private FlickrBitmapCache mFlickrBitmapCache = null;
    /**
     * Holds the one-eighth share set by setMemoryCache, and is null until that method is called.
     * All icon methods treat null as "no cache".
     */
    private MemoryCache mThumbnailMemoryCache = null;

    // Disk cache
    private DiskCache mPhotoDiskCache = null;

    /**
     * Set the libraries to use by default
     */
    private static final String[] DEFAULT_NATIVE_LIBRARIES = {"cnet",
        "yahoo_ymagine",
        "yahoo_flickr"};

    /**
     * Libraries loaded by loadLibraries
     */
    private static String[] sNativeLibraries = DEFAULT_NATIVE_LIBRARIES;

    /**
     * Global settings on whether switch on native.
     */
    private static boolean sEnabled = true;
    /**
     * -1 means not yet determined. hasNative treats it the same as 0.
     */
    private static int sHasNative = -1;

    /**
     * Set memory cache size.
     * @param sizeInMB
     */
    public synchronized void setMemoryCache (int sizeInMB) {
        // The size in MB is split seven eighths to full photos and one eighth to thumbnails, using
        // integer division. For 16 MB that gives 14 and 2 MB. Both caches count kilobytes.
        mFlickrBitmapCache = new FlickrBitmapCache (sizeInMB * 1024 * 7 / 8);
        // Calling this again replaces both caches with new, empty ones, so every entry cached so
        // far is dropped.
        mThumbnailMemoryCache = new MemoryCache (sizeInMB * 1024 / 8);
    }

    /**
     * Clear memory cache.
     */
    public synchronized void clearMemoryCache () {
        if (mFlickrBitmapCache != null) {
            // Each cache is cleared only if it has been configured. Otherwise nothing happens.
            mFlickrBitmapCache.evictAll ();
        }

        if (mThumbnailMemoryCache != null) {
            mThumbnailMemoryCache.evictAll ();
        }
    }

    /**
     * Specify one item to be filled in the memory cache.
     * @param key
     * @param fdecodSize
     * @param bmp
     */
    public synchronized void addPhotoCache (String key, FlickrDecodeSize fdecodSize, Bitmap bmp) {
        if (mFlickrBitmapCache != null) {
            // Silently ignored until setMemoryCache has created the cache.
            mFlickrBitmapCache.addCache (key, fdecodSize, bmp);
        }
    }

    /**
     * Remove one entry of the flickr photo cache for a given size decode set.
     * @param key the identifier
     * @param fdecodSize the size
     */
    public synchronized void removePhotoCache (String key, FlickrDecodeSize fdecodSize) {
        // The removal only runs when the key is already present, so a miss costs a lookup and
        // nothing else. It runs inside the same synchronized block as the check, so the entry
        // cannot vanish between the two steps when every access goes through this object.
        if (mFlickrBitmapCache != null && isInPhotoCache (key)) {
            mFlickrBitmapCache.removeCache (key, fdecodSize);
        }
    }

    /**
     * Remove all entries for the key, including its pixelated variant
     * @param key the identifier
     */
    public synchronized void removePhotoCache (String key) {
        if (mFlickrBitmapCache != null) {
            mFlickrBitmapCache.removeCache (key);
            // A key may also have a variant stored under the same key plus the suffix
            // "#pixelated". Both entries are removed together so that the variant does not outlive
            // its photo.
            mFlickrBitmapCache.removeCache (key + "#pixelated");
        }
    }

    /**
     * Check if the cache is currently holding a photo with $key
     * @param key
     */
    public synchronized boolean isInPhotoCache (String key) {
        boolean retval = false;
        if (mFlickrBitmapCache != null) {
            retval =  mFlickrBitmapCache.existsInCache (key);
        }

        // Returns false when no cache has been configured.
        return retval;
    }

    /**
     * Get the cache with size fdecodSize associated with $key
     * @param key the key for the bitmap
     * @param fdecodSize the size associated
     * @return the decoded picture or null value if either the cache doesn't exists either there is no cache associated with key.
     */
    public synchronized Bitmap getPhotoCache (String key, FlickrDecodeSize fdecodSize) {
        Bitmap bmp = null;
        if (mFlickrBitmapCache != null) {
            bmp = mFlickrBitmapCache.getCache (key, fdecodSize);
        }

        // Returns null both when no cache exists and when the key is missing.
        return bmp;
    }

    /**
     * Returns the item from cache with size closer to the size provided as param.
     */
    public synchronized Bitmap getPhotoCacheBestMatch (String key, FlickrDecodeSize fdecodSize) {
        Bitmap bmp = null;
        if (mFlickrBitmapCache != null) {
            bmp = mFlickrBitmapCache.getCachedBestMatch (key, fdecodSize);
        }

        // The "closest size" choice is made by the cache, not by this method.
        return bmp;
    }

    /**
     * Get number of photos on the cache for some key.
     * @param key
     * @param minSize
     * @param maxSize
     */
    public synchronized int getPhotoCacheCount (
        String key, FlickrDecodeSize minSize, FlickrDecodeSize maxSize) {
        int count = 0;
        if (mFlickrBitmapCache != null) {
            count = mFlickrBitmapCache.count (key, minSize, maxSize);
        }

        // Returns 0 when no cache has been configured.
        return count;
    }

    /**
     * Register in the cache an icon
     * @param key
     * @param bmp
     */
    public void addIconCache (String key, Bitmap bmp) {
        // A null key is ignored here instead of reaching the cache.
        if (key == null) {
            return;
        }
        // Unlike the photo cache methods, this method is not synchronized. It reads the field once
        // per check, so a concurrent setMemoryCache can swap the cache between the check and the
        // put.
        if (mThumbnailMemoryCache != null) {
            if (bmp != null) {
                // A null bitmap is never stored, so a later get that returns null always means
                // "not cached".
                try {
                    mThumbnailMemoryCache.put (key, bmp);
                } catch (OutOfMemoryError err) {
                    // An OutOfMemoryError while caching is swallowed. The icon simply stays
                    // uncached and the caller is not told.
                    err.toString ();
                }
            }
        }
    }

    /**
     * Get the current cache for the $key parameter.
     * @param key
     * @return the bitmap associated with $key or null value if there is no
     *         cached item associated
     */
    public Bitmap getIconCache (String key) {
        Bitmap bmp = null;
        if (mThumbnailMemoryCache != null) {
            // A null key returns null without touching the cache.
            if (key != null) {
                bmp = mThumbnailMemoryCache.get (key);
            }
        }

        return bmp;
    }

    /**
     * Load the configured native libraries.
     */
    public static synchronized void loadLibraries (Context context) {
        // Loads whatever list setNativeLibraries set last. The default list is "cnet",
        // "yahoo_ymagine", then "yahoo_flickr", and it is passed to the loader in that order.
        LibraryLoader.loadLibraries (context, false, sNativeLibraries);
    }

    /**
     * Set the library names to be loaded when calling loadLibraries
     * @param values
     */
    public static synchronized void setNativeLibraries (String[] values) {
        // Stores the caller's array reference as is. Any later change to that array changes what
        // loadLibraries loads. Set this before calling loadLibraries.
        sNativeLibraries = values;
    }

    /**
     * Get the native handle.
     */
    public long getNativeHandle () {
        // Reads the field without synchronization.
        return mNativeHandle;
    }

    /**
     * Checks that supports native.
     */
    public static boolean hasNative () {
        // sHasNative starts at -1, and -1 and 0 both count as "no native". Only a positive value
        // passes this check.
        if (sHasNative <= 0) {
            return false;
        }

        // Even when native code is present, sEnabled set to false turns native support off.
        if (sEnabled == false) {
            return false;
        }

        return true;
    }

    /**
     * Release the native environment.
     */
    public void release () {
        // The handle is zeroed after release, so calling this a second time, for example from
        // finalize after an explicit release, does nothing.
        if (mNativeHandle != 0) {
            native_envRelease ();
            mNativeHandle = 0;
        }
    }

    /**
     * Lazy initialize the native environment.
     */
    private boolean init () {
        // Double-checked lazy start. The unlocked read of the volatile flag keeps the common path
        // free of locking, and the second read under the lock stops two threads that both saw
        // false from each creating a native environment.
        if (!initialized) {
            synchronized (this) {
                if (!initialized) {
                    // A zero result from the native create leaves the flag false, so the next
                    // public call tries again. Only setToken and getToken act on that false
                    // return; every other caller goes on to its native call anyway.
                    if (native_envCreate () == 0) {
                        return false;
                    }

                    // Set only after the native create has succeeded, so other threads never see
                    // true while creation is still running.
                    initialized = true;
                }
            }
        }

        return true;
    }


    /**
     * Set the app context for simplified native enabling
     */
    public void setAppContext(Context context) {
        // No init before this native call. Its boolean result is discarded.
        native_setAppContext(context);
    }

    /**
     * Open sockets to host and cache SSL sessions.
     *
     * @param hostNum The number of the host we are pre-connecting to
     * @param numberOfConnections The number of pre-connection to open to each host
     */
    public void preconnect(int hostNum, int numberOfConnections) {
        // No init before this call.
        native_preconnect(hostNum, numberOfConnections);
    }

    // FlickrAPI.photos.search
    /**
     * Search photos
     */
    public long callPhotoSearch (
        String tags,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        // Convenience overload. It searches public photos at the SAFE level, sorted by relevance,
        // and passes every other optional filter as null.
        return callPhotoSearch (
            tags,
            page,
            perPage,
            null,
            null,
            null,
            Flickr.SearchPhotoPrivacyFilters.PUBLIC_PHOTOS,
            Flickr.SearchPhotoSafetyLevels.SAFE,
            Flickr.SearchPhotoSortType.RELEVANCE.getString (),
            null,
            null,
            null,
            null,
            null,
            callback);
    }

    /**
     * Search photos. When an authenticated user id is given, the search
     * runs on that user's photos.
     */
    public long callPhotoSearch (
        String tags,
        int page,
        int perPage,
        // optional
        String authenticated_user_id,
        String geocode,
        String accuracy,
        SearchPhotoPrivacyFilters privacy_filter,
        SearchPhotoSafetyLevels safety_level,
        String sort_string,
        String place_id,
        String text,
        String contacts,
        String groupId,
        String min_upload_date,
        FlickrResponseListener callback)
    {
        long requestHandle = 0;
        // The init result is ignored. The request is sent to native code even if environment
        // creation failed.
        init ();

        // Parse the parameters
         SearchPhotoPrivacyFilters privFilter = (privacy_filter == null) ?
             Flickr.SearchPhotoPrivacyFilters.PUBLIC_PHOTOS : privacy_filter;
        // A null safety level falls back to SAFE.
        SearchPhotoSafetyLevels safetyLevel = (safety_level == null) ?
            Flickr.SearchPhotoSafetyLevels.SAFE : safety_level;

        // Without a user id, the public search is used and it receives the privacy and safety
        // values.
        if (authenticated_user_id == null) {
            requestHandle = native_getPhotoListBySearch (
                tags,
                page,
                perPage,
                authenticated_user_id,
                geocode,
                accuracy,
                privFilter.getInt (),
                safetyLevel.getInt (),
                sort_string,
                place_id,
                text,
                contacts,
                groupId,
                min_upload_date,
                callback);
        }
        else {
            // With a user id, the search runs on that user's photos. The privacy filter and safety
            // level are not passed on this path, so they have no effect here.
            requestHandle = native_getMyPhotoListBySearch (
                tags,
                page,
                perPage,
                authenticated_user_id,
                geocode,
                accuracy,
                sort_string,
                place_id,
                text,
                contacts,
                groupId,
                min_upload_date,
                callback);
        }

        return requestHandle;
    }

    // FlickrAPI.photosets.search
    /**
     * Search albums.
     */
    public long callAlbumSearch (
        String query,
        String ownerId,
        int sortType,
        int minUploadDate,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_getPhotoSetListBySearch (
            query,
            ownerId,
            sortType,
            minUploadDate,
            callback);

        return requestHandle;
    }

    /**
     * people.search
     */
    public long callPeopleSearch (
        String username,
        boolean fetchRawImgs,
        int page,
        int perPage,
        String contactUserId,
        SearchPhotoSortType sortType,
        String extras,
        FlickrResponseListener callback)
    {
        init ();

        // A null sort type falls back to CONTACTS_FIRST. The native call receives its string form
        // from getString.
        SearchPhotoSortType retrievedSortType = (sortType == null) ?
            Flickr.SearchPhotoSortType.CONTACTS_FIRST : sortType;

        // contactUserId and extras go into native slots named extras and sortType, and the sort
        // string lands in tags. All arguments pass by position.
        long requestHandle = native_getPersonListBySearch (
            username,
            fetchRawImgs,
            page,
            perPage,
            contactUserId,
            retrievedSortType.getString (),
            extras,
            callback);

        return requestHandle;
    }

    /**
     * groups.search
     */
    public long callGroupSearch (
        String textQuery,
        int page,
        int perPage,
        String authenticatedUserId,
        SearchGroupSafetyLevels safetyLevel,
        String sortType,
        FlickrResponseListener callback)
    {
        // A null group safety level falls back to SAFE_GROUPS.
        SearchGroupSafetyLevels linkSafetyLevel =
            (safetyLevel == null) ?
            Flickr.SearchGroupSafetyLevels.SAFE_GROUPS : safetyLevel;

        // A null sort string falls back to RELEVANCE. This path uses toString, while the other
        // sort defaults use getString.
        String linkSortType = (sortType == null) ?
            Flickr.GroupSortType.RELEVANCE.toString () : sortType;

        // Defaults are resolved before init here. The order does not matter, because nothing above
        // depends on the native environment.
        init ();
        // authenticatedUserId goes into the native slot named extras.
        long requestHandle = native_getGroupListBySearch (
            textQuery,
            page,
            perPage,
            authenticatedUserId,
            linkSafetyLevel.getInt (),
            linkSortType,
            callback);

        return requestHandle;
    }

    /**
     * Get recommended groups.
     */
    public long getRecommendedGroups (
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle =
            native_getRecommendedGroups (callback, page, perPage);

        return requestHandle;
    }


    /**
     * flickr.interestingness.getList
     * Returns a list of the interesting photos on flickr.
     *
     * @param page
     * @param perPage
     * @param date optional
     * @param extras optional
     * @param callback
     */
    public long interestingnessGetList (
        int page,
        int perPage,
        String date,
        String extras,
        FlickrResponseListener callback)
    {
        init ();
        // date and extras fill native slots named extras and date, by position.
        long requestHandle = native_interestingnessGetList (
            callback,
            page,
            perPage,
            date,
            extras);

        return requestHandle;
    }



    /**
     * Returns the photos of this person
     */
    public long getPeoplePhotos (
        String userId,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle =
            native_getPeoplePhotos (userId, page, perPage, callback);

        return requestHandle;
    }

    /**
     * Fetch list of contact photos.
     *
     * @param count     how many photos to list
     * @param getFriend get photos from friend
     * @param callback  implementing class for processing callbacks
     */
    public long getContactsPhotos (
        int count,
        boolean getFriend,
        FlickrResponseListener callback)
    {
        init ();

        // A negative count falls back to 10, a count above 50 is capped
        if (count < 0) {
            count = 10;
        }
        else if (count > 50) {
            count = 50;
        }

        long requestHandle = native_getContactPhotos (count, getFriend, callback);

        return requestHandle;
    }

    /**
     * Returns the groups of a person
     */
    public long getPeopleGroups (
        String userId,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();
        // page and perPage fill the native slots named count and startItem.
        long requestHandle =
            native_getGroupsForPerson (userId, page, perPage, callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.photos.getFavorites
     * Returns the favorites of a photo. A page or page size below 1 is raised to 1.
     */
    public long getPhotoFavorites (
        String photoId,
        String minFavDate,
        String maxFavDate,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();

        // Values of zero or below are raised to 1. For example, page 0 and perPage -3 become 1
        // and 1, while page 20 and perPage 5 pass unchanged.
        if (page <= 0) {
            page = 1;
        }

        if (perPage <= 0) {
            perPage = 1;
        }

        long requestHandle = native_getPhotoFavorites (
            photoId,
            minFavDate,
            maxFavDate,
            page,
            perPage,
            callback);

        return requestHandle;
    }


    /**
     * Returns the public groups of a person.
     *
     * @param userIdOrUrl flickr user ID or url
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @param callback the object to callback
     * @return the request identifier
     */
    public long getPeoplePublicGroups (
        String userIdOrUrl,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();
        return native_getPublicGroupsForPerson (
                userIdOrUrl,
                page,
                perPage,
                callback);
    }

    /**
     * FlickrAPI.photos.getInfo
     * Fetches the META information for the given Photo Id.
     * @param photoId
     * @param secret
     * @param userId
     * @param format
     * @param callback
     */
    public long getPhotoInfo (
        String photoId,
        String secret,
        String userId,
        String format,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_getPhotoInfo (photoId, secret, userId, format, callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.photosets.getInfo
     * Gets information about a photoset.
     *
     * @param photosetId
     * @param extras
     * @param photoCount
     * @param startItem
     * @param callback
     */
    public long getPhotosetInfo (
        String photosetId,
        String extras,
        String photoCount,
        String startItem,
        FlickrResponseListener callback)
    {
        // The Java parameter order is extras, photoCount, startItem, while the native names run
        // start, count, extra. Arguments go by position.
        init ();
        long requestHandle =
            native_getPhotosetInfo (
                callback,
                photosetId,
                extras,
                photoCount,
                startItem);

        return requestHandle;
    }

    /**
     * FlickrAPI.photos.addTags
     * Add tags to an existing photo.
     *
     * @param photoId
     * @param tags
     * @param callback
     */
    public long photoAddTags (
        String photoId,
        String tags,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_addPhotoTags (photoId, tags, callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.photos.addViews
     * Add views to photos.
     *
     * @param photoIdsList
     * @param callback
     */
    public long photoAddViews (String[] photoIdsList, FlickrResponseListener callback) {
        init ();
        // The String[] overload is used here. A JSON variant of the native call also exists.
        long requestHandle = native_addPhotoViews (photoIdsList, callback);

        return requestHandle;
    }

    /**
     * Feedback information for a photo that was recommended.
     *
     * @param photoId
     * @param recpid
     * @param callback
     */
    public long addRecommendationFeedback (
        String photoId,
        String recpid,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_addRecommendationFeedback (photoId, recpid, callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.photos.removeTag
     * Removes a tag from a photo.
     *
     * @param tagId
     * @param callback
     */
    public long photoRemoveTag (String tagId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_removePhotoTag (tagId, callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.photos.comments.getList
     * Returns the comments for a photo page
     *
     * @param photoId the photo identifier
     * @param minCommentDate latest comment record date
     * @param maxCommentDate earliest comment record date
     * @param page the page to start
     * @param perPage the page size
     * @param callback the callback interface
     */
    public long getPhotoComments (
        String photoId,
        String minCommentDate,
        String maxCommentDate,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_getPhotoComments (
            callback,
            photoId,
            minCommentDate,
            maxCommentDate,
            page,
            perPage);

        return requestHandle;
    }

    /**
     * FlickrAPI.photos.comments.addComment
     * Add comment to a photo.
     *
     * @param photoId the photo to add comment
     * @param commentText the comment body
     * @param postType the post type
     * @param format the response format
     * @param callback the callback interface
     */
    public long addComment (
        String photoId,
        String commentText,
        String postType,
        String format,
        FlickrResponseListener callback)
    {
        init ();
        // postType and format fill the native slots named anon and authorIsOnly.
        long requestHandle = native_addComment (
            callback,
            photoId,
            commentText,
            postType,
            format);

        return requestHandle;
    }

    /**
     * FlickrAPI.photos.comments.deleteComment
     * Delete comment from photo.
     * @param commentId the comment identifier
     * @param callback the callback
     */
    public long deleteComment (String commentId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_deleteComment (callback, commentId);

        return requestHandle;
    }

    /**
     * FlickrAPI.photos.comments.editComment
     * Edit a comment on a photo.
     *
     * @param commentId the comment identifier
     * @param commentText the comment body
     * @param postType the post type
     * @param format the response format
     * @param photoId the photo identifier
     * @return the request identifier
     */
    public long editComment (
        String commentId,
        String commentText,
        String postType,
        String format,
        String photoId,
        FlickrResponseListener callback)
    {
        init ();
        // postType and format fill the native slots named anon and authorIsOnly, and photoId goes
        // last.
        long requestHandle = native_editComment (
            callback,
            commentId,
            commentText,
            postType,
            format,
            photoId);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.discuss.replies.add
     * Add a comment to group discussion.
     *
     * @param groupId the group identifier
     * @param topicId the topic identifier
     * @param message the message to add to the discussion
     * @return the request identifier
     */
    public long addGroupComment (
        String groupId,
        String topicId,
        String message,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_addGroupComment (
            callback,
            groupId,
            topicId,
            message);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.discuss.replies.delete
     * Delete a comment from group discussion.
     *
     * @param groupId the group identifier
     * @param topicId the topic identifier
     * @param commentId the comment identifier
     * @param callback the callback
     * @return the request identifier
     */
    public long deleteGroupComment (
        String groupId,
        String topicId,
        String commentId,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_deleteGroupComment (
            callback,
            groupId,
            topicId,
            commentId);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.discuss.replies.edit
     * Edit a comment on group discussion.
     *
     * @param commentText the message to add to the discussion
     * @param groupId the group identifier
     * @param topicId the topic identifier
     * @param commentId the comment identifier
     * @param callback the callback
     * @return the request identifier
     */
    public long editGroupComment (
        String commentText,
        String groupId,
        String topicId,
        String commentId,
        FlickrResponseListener callback)
    {
        init ();
        // commentText goes first, into the native slot named groupId. Arguments pass by position.
        long requestHandle = native_editGroupComment (
            callback,
            commentText,
            groupId,
            topicId,
            commentId);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.discuss.topics.add
     * Add a topic to a group.
     *
     * @param groupId
     * @param subject
     * @param message
     * @param callback
     */
    public long addGroupTopic (
        String groupId,
        String subject,
        String message,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle = native_addGroupTopic (callback, groupId, subject, message);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.discuss.topics.delete
     * Delete a topic from group.
     *
     * @param groupId
     * @param topicId
     * @param callback
     */
    public long deleteGroupTopic (
        String groupId,
        String topicId,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_deleteGroupTopic (callback, groupId, topicId);

        return requestHandle;
    }

    /**
     * FlickrAPI.contacts.add
     * Add contact to a public contact list
     *
     * @param contactUserId
     * @param familyOnly
     * @param friendOnly
     * @param followOnly
     * @param callback
     */
    public long addContact (
        String contactUserId,
        boolean familyOnly,
        boolean friendOnly,
        boolean followOnly,
        FlickrResponseListener callback)
    {
        init ();
        // followOnly fills the native parameter named ignoredParam.
        long requestHandle = native_addContact (
            contactUserId,
            familyOnly,
            friendOnly,
            followOnly,
            callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.contacts.editContact
     * Edit contact in the list
     */
    public long editContact (
        String contactUserId,
        boolean familyOnly,
        boolean followOnly,
        FlickrResponseListener callback)
    {
        init ();
        // followOnly fills the native slot named friendOnly.
        long requestHandle = native_editContact (
            contactUserId,
            familyOnly,
            followOnly,
            callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.contacts.removeContact
     * Remove contact from public contact list
     *
     * @param contactUserId
     * @param callback
     */
    public long removeContact (String contactUserId, FlickrResponseListener callback){
        init ();
        long requestHandle = native_removeContact (contactUserId, callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.contacts.blockContact
     * Block a contact
     *
     * @param contactUserId
     * @param callback
     */
    public long blockContact (String contactUserId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_blockContact (contactUserId, callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.contacts.unblockContact
     * Unblock a contact
     *
     * @param contactUserIdType
     * @param callback
     */
    public long unblockContact (String contactUserIdType, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_unblockContact (contactUserIdType, callback);

        return requestHandle;
    }

    /**
     * Report abuse.
     *
     * @param ownerId
     * @param photoId
     * @param tags
     * @param callback
     */
    public long reportAbuse (
        String ownerId,
        String photoId,
        String tags,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_reportAbuse (ownerId, photoId, tags, callback);

        return requestHandle;
    }


    /**
     * Follow a user on flickr
     * @param contactUserId the user identifier to follow
     * @param callback the callback
     * @return the request identifier
     */
    public long followUser (String contactUserId, FlickrResponseListener callback) {
        init ();
        // A follow is sent as an add-contact request with familyOnly, friendOnly and followOnly
        // all false.
        final boolean followOnly = false;
        // The followOnly constant fills the native parameter named ignoredParam.
        long requestHandle = native_addContact (
            contactUserId,
            false,
            false,
            followOnly,
            callback);

        return requestHandle;
    }

    /**
     * Invite 1 photo to the group.
     */
    public long inviteSinglePhotoToGroup (
        String photoId,
        String groupId,
        FlickrResponseListener callback)
    {
        init ();
        // Same argument order as native: photo, group, callback.
        long requestHandle =
            native_setInvitePhotoToGroup (photoId, groupId, callback);

        return requestHandle;
    }

    /**
     * Accept the photo invite to the group.
     *
     * @param message
     * @param groupId
     * @param photoId
     */
    public long acceptPhotoGroupInvitation (
        String message,
        String groupId,
        String photoId,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle =
            native_setInvitePhotoToGroupAccept (
                message,
                groupId,
                photoId,
                callback);

        return requestHandle;
    }

    /**
     * Decline the photo invite to the group.
     *
     * @param message
     * @param groupId
     * @param photoId
     */
    public long declinePhotoGroupInvitation (
        String message,
        String groupId,
        String photoId,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle =
            native_setInvitePhotoToGroupDecline (
                message,
                groupId,
                photoId,
                callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.pools.add
     * Add 1 photo to the group.
     */
    public long addSinglePhotoToGroupsPool (
        String photoId,
        String groupId,
        FlickrResponseListener callback)
    {
        init ();

        // The callback goes first in this native call, unlike the invite call above.
        long requestHandle =
            native_addPhotoToGroupsPool (callback, photoId, groupId);

        return requestHandle;
    }

    /**
     * Add several photos to the group.
     *
     * @param photoIdJson
     * @param groupId
     * @param callback
     */
    public long addPhotosToGroupsPool (
        String photoIdJson,
        String groupId,
        FlickrResponseListener callback)
    {
        init ();
        // photoIdJson is passed as is, into the native slot named photoIdsList.
        long requestHandle =
            native_getAddPhotosToGroup (photoIdJson, groupId, callback);

        return requestHandle;
    }

     /**
     * FlickrAPI.groups.pools.remove
     * Remove 1 photo from group.
     */
    public long removePhotoToGroupsPool (
        String photoId,
        String groupId,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle =
            native_removePhotoToGroupsPool (callback, photoId, groupId);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.pools.getPhotos
     * Get photos from the group's pool.
     *
     * @param groupId the group
     * @param extras
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @param callback
     */
    public long getGroupsPoolPhotos (
        String groupId,
        String extras,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle =
            native_getGroupsPoolPhotos (
                callback,
                groupId,
                extras,
                page,
                perPage);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.getInfo
     * Get group info.
     *
     * @param groupId
     * @param lang
     * @param callback
     */
    public long getGroupInfo (String groupId, String lang, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getGroupInfo (callback, groupId, lang);

        return requestHandle;
    }

    /**
     * Get the members of a group.
     *
     * @param groupId NSID of group in question
     * @param page Page number
     * @param perPage Records per page
     * @param callback
     */
    public long getGroupMembers (
        String groupId,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();
        // page fills the native slot named count, and perPage fills startItem.
        long requestHandle = native_getMembers (groupId, page, perPage, callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.discuss.topics.getList
     * Get list of topics for specific group
     *
     * @param groupId the group's identifier
     * @param maxTopicDate
     * @param minTopicDate
     * @param callback
     */
    public long getGroupTopics (
        String groupId,
        int maxTopicDate,
        int minTopicDate,
        FlickrResponseListener callback)
    {
        init ();
        // The dates are passed as ints in max, min order.
        long requestHandle = native_getGroupTopics (
            callback,
            groupId,
            maxTopicDate,
            minTopicDate);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.discuss.topics.getInfo
     * Get information about a group topic.
     *
     * @param groupId
     * @param topicId
     * @param callback
     */
    public long getGroupTopicInfo (
        String groupId,
        String topicId,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle =
            native_getGroupTopicInfo (callback, groupId, topicId);

        return requestHandle;
    }

    /**
     * FlickrAPI.groups.discuss.replies.getList
     * Get group discussion comments
     *
     * @param groupId
     * @param maxTopicDate
     * @param minTopicDate
     * @param callback
     */
    public long getGroupComments (
        String groupId,
        int maxTopicDate,
        int minTopicDate,
        FlickrResponseListener callback)
    {
        init ();
        // Same max, min order as getGroupTopics.
        long requestHandle = native_getGroupComments (
            callback,
            groupId,
            maxTopicDate,
            minTopicDate);

        return requestHandle;
    }

    /**
     * FlickrAPI.people.getInfo
     * Get information about a user
     */
    public long getPerson (
        String userId,
        boolean fetchStatus,
        boolean fetchFollowerStatus,
        FlickrResponseListener callback)
    {
        init ();
        // The native side takes ints, so each boolean is sent as 1 for true and 0 for false.
        long requestHandle =
            native_getPerson (userId, fetchStatus ? 1 : 0, fetchFollowerStatus ? 1 : 0, callback);

        return requestHandle;
    }

    /**
     * FlickrAPI.favorites.add
     * Add any photo to your favorite list.
     */
    public long addFavorite (
        String photoId,
        String format,
        String jsoncallback,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle =
            native_addFavorite (callback, photoId, format, jsoncallback);

        return requestHandle;
    }

    /**
     * FlickrAPI.favorites.remove
     * Remove any photo from your favorite list.
     */
    public long removeFavorite (String photoId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_removeFavorite (callback, photoId);

        return requestHandle;
    }

    /**
     * Update the account preferences.
     */
    public long updatePreference (
        String localePreferences,
        int flickrUserPreferences,
        String jsoncallback,
        int flickrExperimentPreferences,
        FlickrResponseListener callback)
    {
        init ();
        // jsoncallback fills the native slot named notifications.
        long requestHandle = native_updatePreference (
            callback,
            localePreferences,
            flickrUserPreferences,
            jsoncallback,
            flickrExperimentPreferences);

        return requestHandle;
    }

    /**
     * FlickrAPI.tags.getListPhoto
     * Return a list of tags for photoId
     */
    public long getPhotoTagList (String photoId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getPhotoTagList (callback, photoId);

        return requestHandle;
    }

    /**
     * FlickrAPI.tags.getListUser
     * Return a list of tags for userId
     */
    public long getUserTagList (String contactId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getUserTagList (contactId, callback);

        return requestHandle;
    }


    /**
     * Import contacts from the given service. Returns 0 when no service is given.
     */
    public long getImportContacts (FindFriendsServiceType serviceType, FlickrResponseListener callback) {
        // A null service returns 0 before init runs, so no native call happens. 0 is the "no
        // request" value the wrappers use.
        if (serviceType == null) {
            return 0;
        }

        init ();
        // serviceType.getValue() is what native code receives.
        long requestHandle =
            native_getImportContacts (serviceType.getValue (), callback);

        return requestHandle;
    }

    /**
     * Import Twitter contacts.
     */
    public long importTwitterContacts (boolean followOnly, FlickrResponseListener callback) {
        init ();
        // followOnly fills the native slot named tokenAndSecret.
        long requestHandle = native_getTwitterContacts (followOnly, callback);

        return requestHandle;
    }

    public long importEmailContacts (
        String usernameHint,
        String passwordHint,
        boolean followOnly,
        FlickrResponseListener callback)
    {
        init ();
        // passwordHint goes to sessiontoken and followOnly to fetchAddresses, by position.
        long requestHandle = native_getEmailContacts (
            usernameHint,
            passwordHint,
            followOnly,
            callback);

        return requestHandle;
    }

    public long importFacebookContacts (
        String session,
        boolean followOnly,
        boolean b,
        boolean c,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_getFacebookContacts (
            session,
            followOnly,
            b,
            c,
            callback);

        return requestHandle;
    }


    /**
     * Cancel a photo download.
     */
    public int cancelGetPhoto (int internalRequestId) {
        // Returns the native status as is, with no mapping.
        init ();

        return native_cancelGetPhoto (internalRequestId);
    }

    /**
     * Fetch a photo at the url of the given size index.
     *
     * @param photoData the photo metadata
     * @param callback the object to callback upon completion
     * @param sizeIndex the index of the photo sizes in the Flickr Metadata
     * @param decodeSize the decode size
     * @param qualityGpu the quality
     * @return the request identifier, 0 if no photo is given
     */
    public long getPhoto (
        FlickrPhoto photoData,
        FlickrResponseListener callback,
        int sizeIndex,
        int decodeSize,
        int qualityGpu)
    {
        init ();
        // init runs before the null check, so the environment is created even when nothing is
        // fetched. A null photo returns 0.
        if (photoData == null) {
            return 0;
        }

        // Just get the photo and not the meta!
        return getPhotoByUrl (
            photoData.getUrl (sizeIndex),
            callback,
            decodeSize,
            qualityGpu);
    }

    /**
     * Fetch photo by URL.
     */
    public long getPhotoByUrl (String url, FlickrResponseListener callback, int decodeSize, int qualityGpu) {
        init ();
        long requestHandle = native_getPhotoByUrl (
            callback,
            url,
            decodeSize,
            qualityGpu);

        return requestHandle;
    }

    /**
     * Download a photo to a local path.
     * @param photoData containing the required data about the photo
     * @param sizeIndex the size index within the available Flickr Photo sizes
     * @param localPath the local storage for the picture
     * @return the request identifier, 0 if the photo or the path is missing
     */
    public long downloadPhoto (
        FlickrPhoto photoData,
        int sizeIndex,
        String localPath,
        FlickrResponseListener callback)
    {
        // Both inputs are checked before init, so a rejected call never creates the native
        // environment. It returns 0.
        if (photoData == null || localPath == null) {
            return 0;
        }

        init ();
        long requestHandle = native_downloadPhoto (
            photoData.getUrl (sizeIndex),
            sizeIndex,
            localPath,
            -1,
            callback);

        return requestHandle;
    }

    /**
     * Download a photo by url to a local path.
     */
    public long downloadPhoto (
        String url,
        int decodeSize,
        String localPath,
        int qualityGpu,
        FlickrResponseListener callback)
    {
        // Same early rejection as the other overload: a null url or path returns 0 without calling
        // init.
        if (url == null || localPath == null) {
            return 0;
        }

        init ();
        long requestHandle = native_downloadPhoto (
            url,
            decodeSize,
            localPath,
            qualityGpu,
            callback);

        return requestHandle;
    }

    /*
     * Get the META information for a given gallery_id.
     */
    public long getGalleryInfo (String galleryId, FlickrResponseListener callback) {
        long requestHandle;
        init ();
        requestHandle = native_getGalleryInfo (callback, galleryId);

        return requestHandle;
    }

    /*
     * Gets the galleries owned by a given user_id.
     */
    public long getGalleryList (
        String userId,
        int count,
        int startItem,
        FlickrResponseListener callback)
    {
        long requestHandle;
        init ();
        requestHandle = native_getGalleryList (callback, userId, count, startItem);

        return requestHandle;
    }


    /*
     * Returns a list of galleries the given photo belongs to.
     */
    public long getGalleryListForPhoto (
        String photoId,
        int count,
        int startItem,
        FlickrResponseListener callback)
    {
        long requestHandle;
        init ();
        requestHandle =
            native_getGalleryListForPhoto (callback, photoId, count, startItem);

        return requestHandle;
    }

    /*
    * Grab the list of photos in a gallery
    */
    public long getGalleryPhotos (
        String galleryId,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        long requestHandle;
        init ();
        requestHandle =
            native_getGalleryPhotos (callback, galleryId, page, perPage);

        return requestHandle;
    }

    public long getPeopleTagForPhoto (
        String photoId,
        String ownerId,
        FlickrResponseListener callback)
    {
        long requestHandle;
        init ();
        requestHandle =
            native_getPeopleTagsForPhoto (photoId, ownerId, callback);

        return requestHandle;
    }

    /* flickr.contacts.getList
     * Get the contact list for the calling user
     */
    public long getContactList (int page, int perPage, FlickrResponseListener callback) {
        long requestHandle;
        init ();
        requestHandle = native_getContacts (page, perPage, callback);

        return requestHandle;
    }

    /* flickr.contacts.getPublicList
     * Get the public contact list for the requested user_id
     */
    public long getPublicContactList (
        String userId,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        long requestHandle;
        init ();
        requestHandle =
            native_getPublicContacts (userId, page, perPage, callback);

        return requestHandle;
    }

    /**
     * Fetch a photo with quality 0.
     */
    public long getPhoto (FlickrPhoto photoData, FlickrResponseListener callback, int sizeIndex, int decodeSize) {
        // Same as the full overload, with a quality of 0.
        return getPhoto (photoData, callback, sizeIndex, decodeSize, 0);
    }

    /**
     * Fetch a photo with decode size -1 and quality 0.
     */
    public long getPhoto (FlickrPhoto photoData, FlickrResponseListener callback, int sizeIndex) {
        // A decode size of -1 and a quality of 0. The same -1 is used for the download quality
        // above.
        return getPhoto (photoData, callback, sizeIndex, -1, 0);
    }

    /**
     * Overload using size index 0.
     *
     * @param photoData the photo data containing the images url data.
     * @param callback object to callback when the photo is received
     * @return the request identifier.
     */
    public long getPhoto (FlickrPhoto photoData, FlickrResponseListener callback) {
        // Size index 0, meaning the first entry of the photo's URL list.
        return getPhoto (photoData, callback, 0);
    }

    /**
     * @param userId Find photosets belong to the named NSID
     * @param page the page to fetch
     * @param perPage the number of items per page
     */
    public long getPhotoSetList (
        String userId,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        long requestHandle;
        init ();
        requestHandle =
            native_getPhotosetList (callback, userId, page, perPage);

        return requestHandle;
    }

    /**
     * Get contact activities.
     * @param contactId the contact id
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @param includeComments indicates if to retrieve the 'comments' object
     * @param callback object listening for the callback event
     * @return the ID
     */
    public long getContactActivities (
        int contactId,
        int page,
        int perPage,
        boolean includeComments,
        FlickrResponseListener callback,
        int tag)
    {
        long requestHandle;
        init ();

        // tag goes through unchanged as the last native argument.
        requestHandle = native_getContactActivity (
            callback,
            contactId,
            page,
            perPage,
            includeComments,
            tag);

        return requestHandle;
    }

    /**
     * Get multi photo infos
     *
     * @param ids primary ids
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @param callback the callback interface which methods will be invoked
     * @return pointer to the call
     */
    public long getBatchPhotos (
        String ids,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();

        // ids is a single string passed through. Splitting it, if any, happens in native code.
        long requestHandle = native_getBatchPhotos (
            callback,
            ids,
            page,
            perPage);

        return requestHandle;
    }

    /**
     * Returns a list of services available to share a post on
     *
     * @param title the post title
     * @param description the post description
     * @param url the url
     * @param shareType the type of share
     * @param callback the callback interface which methods will be invoked
     * @return pointer to the call
     */
    public long getServicesToShare (
        String title,
        String description,
        String url,
        ShareType shareType,
        FlickrResponseListener callback)
    {
        init ();

        // shareType is dereferenced, so null throws.
        long requestHandle = native_getServicesToShare (
            callback,
            title,
            description,
            url,
            shareType.getInt ());

        return requestHandle;
    }

    /**
     * Store the user authorization token.
     *
     * @param service the service
     * @param oauthToken the token
     * @param callback the callback
     * @return pointer to the call
     */
    public long setServiceToken (
        int service,
        String oauthToken,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle = native_setServiceToken (
            callback,
            service,
            oauthToken);

        return requestHandle;
    }

    /**
     * Shares a post to a service.
     * @param service the service ID
     * @param title the post title
     * @param description the post description
     * @param photoId photo ID
     * @param location location
     * @param url url
     * @param text text
     * @param shareType the type of share
     * @param callback the callback interface which methods will be invoked
     * @return pointer to the call
     */
    public long sharePostToService (
        int service,
        String title,
        String description,
        String photoId,
        String location,
        String url,
        String text,
        ShareType shareType,
        FlickrResponseListener callback)
    {
        init ();

        // shareType is dereferenced, so null throws.
        long requestHandle = native_shareToService (
            callback,
            service,
            title,
            description,
            photoId,
            location,
            url,
            text,
            shareType.getInt ());

        return requestHandle;
    }

    /**
     * Sends an album post to a service.
     * @param service the service ID
     * @param title the post title
     * @param callback the callback interface which methods will be invoked
     * @return pointer to the call
     */
    public long shareAlbumPostToService (
        int service,
        String title,
        String description,
        String location,
        String uploadStatus,
        String url,
        String photoIdsList,
        boolean addTags,
        boolean makePublic,
        boolean albumId,
        FlickrResponseListener callback)
    {
        init ();

        // albumId fills the native parameter named addLocation.
        long requestHandle = native_shareAlbumToService (
            callback,
            service,
            title,
            description,
            location,
            uploadStatus,
            url,
            photoIdsList,
            addTags,
            makePublic,
            albumId);

        return requestHandle;
    }

    public long getUrlToConnectToService (
        int service,
        String url,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle = native_shareConnectToService (
            callback,
            service,
            url);

        return requestHandle;
    }

    /**
     * Gets the list of services for sharing services.
     *
     * @param callback the callback
     * @return pointer to the call
     */
    public long getShareServices (FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getShareServices (callback);

        return requestHandle;
    }

    /**
     * Register for push notifications
     * @param token the token
     * @param version the version
     * @param callback the callback
     * @return pointer to the call
     */
    public long registerForPush (String token, String version, FlickrResponseListener callback) {
        init ();

        long requestHandle = native_registerPush (callback, token, version);

        return requestHandle;
    }

    /**
     * Unregister from push notifications
     * @param token the token
     * @param callback the callback
     * @return pointer to the call
     */
    public long unregisterForPush (String token, FlickrResponseListener callback) {
        init ();

        long requestHandle = native_unregisterPush (callback, token);

        return requestHandle;
    }

    /**
     * Get the short URL for the given entity
     * @param url the url to shorten
     * @param type the type of url
     * @param callback object to callback
     * @return the request identifier.
     */
    public long getShortUrl (String url, String type, FlickrResponseListener callback) {
        // type passes as a free-form string.
        init ();
        long requestHandle = native_getShortUrl (callback, url, type);

        return requestHandle;
    }

    /**
     * Gets a photo GuestPass URL
     * @param photoId the photo identifier as a string
     * @param callback object to callback
     * @return the request identifier.
     */
    public long getPhotoGuestPass (String photoId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getPhotoGuestPass (callback, photoId);

        return requestHandle;
    }

    /**
     * Gets an album GuestPass URL
     * @param albumId the album identifier as a string
     * @param callback object to callback
     * @return the request identifier.
     */
    public long getAlbumGuestPass (
        String albumId,
        boolean getTinyUrl,
        boolean addTags,
        boolean makePublic,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_getAlbumGuestPass (
            callback,
            albumId,
            getTinyUrl,
            addTags,
            makePublic);

        return requestHandle;
    }


    /**
     * Get the profile photos of a user.
     *
     * @param userId the user id
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @param privateMode the view mode
     * @param callback object to callback
     *
     * @return request identifier.
     */
    public long getProfilePhotos (
        String userId,
        int page,
        int perPage,
        Flickr.ProfileViewAsMode privateMode,
        FlickrResponseListener callback)
    {
        init ();

        // privateMode is dereferenced for mMode, so null throws NullPointerException.
        long requestHandle = native_getProfilePhotos (
            userId,
            page,
            perPage,
            privateMode.mMode,
            callback);

        return requestHandle;
    }

    /**
     * Get the followers of a user.
     *
     * @param userId the user id
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @param callback object to callback
     *
     * @return request identifier.
     */
    public long getFollowers (
        String userId,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle = native_getFollowers (
            userId,
            page,
            perPage,
            callback);

        return requestHandle;
    }

    /**
     * Get notifications
     *
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @param typeFilter type filter
     * @param callback object to callback
     * @return request identifier.
     */
    public long getFlickrNotifications (
        int page,
        int perPage,
        int typeFilter,
        FlickrResponseListener callback)
    {
        init ();

        // The callback goes first here, then page, perPage and filter.
        long requestHandle =
            native_getFlickrNotifications (callback, page, perPage, typeFilter);

        return requestHandle;
    }

    /**
     * Create a set.
     * @param title the album title
     * @param description optional description
     * @param primaryPhotoId the thumbnail photo to be assigned to the album
     * @param callback the callback
     * @return pointer to the call
     */
    public long createPhotoSet (
        String title,
        String description,
        String primaryPhotoId,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle = native_createPhotoSet (
            callback,
            title,
            description,
            primaryPhotoId);

        return requestHandle;
    }

    /**
     * Deletes a photoset
     * @param photosetId the set to be deleted
     * @param callback the callback
     * @return pointer to the call
     */
    public long deletePhotoSet (String photosetId, FlickrResponseListener callback) {
        init ();

        long requestHandle = native_deletePhotoSet (callback, photosetId);

        return requestHandle;
    }

    /**
     * Edits the metadata of a photoset
     * @param photosetId the set to be edited
     * @param title the title of the photoset
     * @param callback the callback
     * @return pointer to the call
     */
    public long editMetaPhotoSet (
        String photosetId,
        String title,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle = native_editMetaPhotoSet (callback, photosetId, title);

        return requestHandle;
    }

    /**
     * Delete multiple photos
     * @param photoIdsJson the array of photos to be deleted as JSON
     * @param callback the callback
     * @return pointer to the call
     */
    public long deletePhotos (String photoIdsJson, FlickrResponseListener callback) {
        init ();

        // The ids are sent as a JSON string, not as an array.
        long requestHandle = native_deletePhotos (photoIdsJson, callback);

        return requestHandle;
    }

    /**
     * Adds photos to a photoset
     * @param photoIdsJson the array of photos to be added as JSON
     * @param photosetId the set to be used
     * @param callback the callback
     * @return pointer to the call
     */
    public long addPhotosToAlbum (
        String photoIdsJson,
        String photosetId,
        FlickrResponseListener callback)
    {
        init ();

        // photoIdsJson is passed as is.
        long requestHandle =
            native_addPhotosToAlbum (callback, photoIdsJson, photosetId);

        return requestHandle;
    }

    /**
     * Removes multiple photos from a photoset
     * @param photoIdsJson the array of photos to be removed as JSON
     * @param photosetId the set to be used
     * @param callback the callback
     * @return pointer to the call
     */
    public long removePhotosFromAlbum (
        String photoIdsJson,
        String photosetId,
        FlickrResponseListener callback)
    {
        init ();

        // photoIdsJson is passed as is.
        long requestHandle =
            native_removePhotosFromAlbum (callback, photoIdsJson, photosetId);

        return requestHandle;
    }

    /**
     * Sets a photo from a photoset as the photoset's primary photo
     * @param photosetId the set to be used
     * @param primaryPhotoId the photo to be used as primary photo
     * @param callback the callback
     * @return pointer to the call
     */
    public long setAlbumPrimaryPhoto (
        String photosetId,
        String primaryPhotoId,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle =
            native_setAlbumPrimaryPhoto (callback, photosetId, primaryPhotoId);

        return requestHandle;
    }

    /**
     * Flag a photo.
     * @param photoId the photo identifier
     * @param callback the callback
     * @return pointer to the call
     */
    public long flagPhoto (String photoId, FlickrResponseListener callback) {
        init ();

        long requestHandle = native_setFlagPhoto (photoId, callback);

        return requestHandle;
    }

    /**
     * Get the EXIF data of a photo.
     * @param photoId the photo identifier
     * @param callback the callback
     * @return pointer to the call
     */
    public long getPhotoExif (String photoId, FlickrResponseListener callback) {
        init ();

        long requestHandle = native_getPhotoExif (photoId, callback);

        return requestHandle;
    }

    /**
     * Get all the contexts a photo belongs to.
     * @param photoId the photo identifier
     * @param callback the callback
     * @return pointer to the call
     */
    public long getPhotoAllContexts (String photoId, FlickrResponseListener callback) {
        init ();

        long requestHandle = native_getPhotoAllContexts (photoId, callback);

        return requestHandle;
    }

    /**
     * Get recently updated photos.
     * @param minDate the lower date bound
     * @param count number of photos
     * @param startItem start position
     * @param callback the callback
     * @return pointer to the call
     */
    public long getPhotoRecentlyUpdated (
        long minDate,
        int count,
        int startItem,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle =
            native_getPhotoRecentlyUpdated (minDate, count, startItem, callback);

        return requestHandle;
    }

    /**
     * Get the photos of a photoset.
     * @param photosetId the set to be used
     * @param callback the callback
     * @return pointer to the call
     */
    public long getPhotosetPhotos (
        String photosetId,
        String userId,
        String extras,
        String media,
        int page,
        int perPage,
        boolean includeHidden,
        FlickrResponseListener callback)
    {
        init ();

        // The arguments keep the same order as the Java parameters, with the callback moved to the
        // front.
        long requestHandle = native_getPhotosetPhotos (
            callback,
            photosetId,
            userId,
            extras,
            media,
            page,
            perPage,
            includeHidden);

        return requestHandle;
    }

    /**
     * Get the favorite photos of a user.
     * @param userId the user identifier
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @param callback the callback
     * @return pointer to the call
     */
    public long getFavoritePhotos (
        String userId,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle =
            native_getFavoritePhotos (callback, userId, page, perPage);

        return requestHandle;
    }

    /**
     * Get the public photos of a user.
     * @param userId the user identifier
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @param callback the callback
     * @return pointer to the call
     */
    public long getPublicPhotos (
        String userId,
        int page,
        int perPage,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle =
            native_getPublicPhotos (userId, page, perPage, callback);

        return requestHandle;
    }


    /**
     * Set the permissions of a photo.
     * @param photoId the photo identifier
     * @param isFriend  allows friend to view the photo
     * @param isFamily  allows family to view the photo
     * @param isPublic  allows public to view the photo
     */
    public long setPhotoPerms (
        String photoId,
        boolean isFriend,
        boolean isFamily,
        boolean isPublic,
        int latitude,
        int longitude,
        FlickrResponseListener callback)
    {
        init ();

        // latitude and longitude are ints here, while setPhotoLocation uses doubles.
        long requestHandle = native_setPhotoPerms (
            photoId,
            isFriend,
            isFamily,
            isPublic,
            latitude,
            longitude,
            callback);

        return requestHandle;
    }

    /**
     * flickr.photos.geo.setLocation
     * Set the photo location by lat and lon
     * @param photoId the photo identifier
     * @param latitude latitude
     * @param longitude longitude
     * @param accuracy the accuracy
     * @param placeId place identifier
     */
    public long setPhotoLocation (
        String photoId,
        double latitude,
        double longitude,
        int accuracy,
        String placeId,
        String locationName,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle = native_setPhotoLocation (
            photoId,
            latitude,
            longitude,
            accuracy,
            placeId,
            locationName,
            callback);

        return requestHandle;
    }

    /**
     * flickr.photos.geo.correctLocation
     * Correct the photo location
     */
    public long correctPhotoLocation (
        String latNew,
        String lonNew,
        String latOld,
        String lonOld,
        FlickrResponseListener callback)
    {
        init ();

        long requestHandle = native_setCorrectPhotoLocation (
            latNew,
            lonNew,
            latOld,
            lonOld,
            callback);

        return requestHandle;
    }

    /**
     * flickr.photos.geo.removeLocation
     * @param photoId the photo identifier to be detached
     * @param callback object to callback when done
     * @return the request identifier
     */
    public long removePhotoLocation (String photoId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_setRemovePhotoLocation (photoId, callback);

        return requestHandle;
    }

    /**
     * Gets guest pass information
     * @param photoOrGalleryId the photoId or albumId
     * @param keyword the access key
     * @param callback object to callback
     * @return request identifier.
     */
    public long getGuestPassInfo (
        String photoOrGalleryId,
        String keyword,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle =
            native_getGuestPassInfo (photoOrGalleryId, keyword, callback);

        return requestHandle;
    }

    /**
     * Fetch video meta information
     * @param photoId the photo identifier as a string
     * @param secret the secret to obtain the photo
     * @param callback object to callback
     * @return the request identifier.
     */
    public long getVidoeStreamInfo (
        String photoId,
        String secret,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_getVideoStreamInfo (callback, photoId, secret);

        return requestHandle;
    }

    /**
     * Lookup a flickr user from an url
     * @param userUrl the url
     * @param callback object to callback
     * @return pointer to the call
     *
     */
    public long lookUpUser (String userUrl, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_lookUpUser (callback, userUrl);

        return requestHandle;
    }

    /**
     * Lookup a flickr group from an url
     * @param groupUrl the url
     * @param callback object to callback
     * @return pointer to the call
     */
    public long lookUpGroup (String groupUrl, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_lookUpGroup (callback, groupUrl);

        return requestHandle;
    }

    /**
     * Overload using a default listener.
     *
     * @param photoData the photo data containing the images url data.
     * @return request identifier.
     */
    public long getPhoto (FlickrPhoto photoData) {
        init ();
        // Builds a new listener tied to this instance on each call. The init above repeats the one
        // that getPhoto runs anyway.
        FlickrResponseListener defaultCallback = new FlickrResponseListener (this);

        // Delegates to the callback overload, which uses size index 0, decode size -1 and quality
        // 0.
        return getPhoto (photoData, defaultCallback);
    }

    /**
     * Sets title and description in one API call
     * @param photoId the photo identifier
     * @param callback object to callback
     * @return pointer to the call
     *
     */
    public long setPhotoMeta (
        String photoId,
        String title,
        String description,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle =
            native_setPhotoMeta (photoId, title, description, callback);

        return requestHandle;
    }

    public long addPeopleTag (
        String photoId,
        String userId,
        int height,
        int width,
        int topPos,
        int leftPos,
        FlickrResponseListener callback)
    {
        init ();
        // The position and size ints pass in the Java order: height, width, top, left.
        long requestHandle = native_addPeopleTag (
            photoId,
            userId,
            height,
            width,
            topPos,
            leftPos,
            callback);

        return requestHandle;
    }

    public long deletePeopleTag (
        String photoId,
        String userId,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_deletePeopleTag (photoId, userId, callback);

        return requestHandle;
    }

    /*
     * Get the image manipulation info for the image
     */
    public long getPixelEditInfo (String photoId, FlickrResponseListener callback) {
        // This wrapper calls native code without calling init first.
        long requestHandle = native_getPixelEditInfo (photoId, callback);

        return requestHandle;
    }

    /*
     * Update preferences for geo permission
     */
    public long setGeoPerms (
        boolean geofenceEnabled,
        PrefsGeoPerms perms,
        FlickrResponseListener callback)
    {
        init ();
        // perms is dereferenced for its int, so a null value throws NullPointerException before
        // any native call.
        long requestHandle =
            native_setPrefsGeoPerms (geofenceEnabled, perms.getInt (), callback);

        return requestHandle;
    }

    /*
     * Update preferences for privacy
     */
    public long setPrivacy (PrefsPrivacy privacy, FlickrResponseListener callback) {
        init ();
        // A null privacy value throws NullPointerException here.
        long requestHandle =
            native_setPrefsPrivacy (privacy.getInt (), callback);

        return requestHandle;
    }


    /*
     * Update preferences for safe search
     */
    public long setSafeSearch (PrefsSafeSearch search, FlickrResponseListener callback) {
        init ();
        // A null search value throws NullPointerException here.
        long requestHandle = native_setPrefsSafeSearch (search.getInt (), callback);

        return requestHandle;
    }

    /*
     * Update preferences for safety level
     */
    public long setSafetyLevel (PrefsSafetyLevel level, FlickrResponseListener callback) {
        init ();
        // A null level throws NullPointerException here.
        long requestHandle =
            native_setPrefsSafetyLevel (level.getInt (), callback);

        return requestHandle;
    }

    /*
     * Set the safety level of a photo.
     */
    public long setPhotoSafetyLevel (
        String photoId,
        SetPhotoSafetyLevels safetyLevels,
        boolean hidden,
        FlickrResponseListener callback)
    {
        init ();
        // A null safety level throws NullPointerException here.
        long requestHandle = native_setPhotoSafetyLevel (
            photoId,
            safetyLevels.getInt (),
            hidden,
            callback);

        return requestHandle;
    }

    /*
     * Set the account cover photo
     */
    public long setAccountCover (
        String photoId,
        int offsetX,
        int offsetY,
        int width,
        int height,
        FlickrResponseListener callback)
    {
        init ();
        // The crop values pass in the Java order: offsets first, then size.
        long requestHandle = native_setAccountCover (
            photoId,
            offsetX,
            offsetY,
            width,
            height,
            callback);

        return requestHandle;
    }

    /*
     * Get geo permission preferences
     */
    public long getUserPrefsGeoPerms (FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getUserPrefsGeoPerms (callback);

        return requestHandle;
    }

    /*
     * Get privacy preferences
     */
    public long getUserPrefsPrivacy (FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getUserPrefsPrivacy (callback);

        return requestHandle;
    }

    /*
     * Get the safety level preferences
     */
    public long getUserPrefsSafetyLevel (FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getUserPrefsSafetyLevel (callback);

        return requestHandle;
    }

    /*
     * flickr.groups.join
     * Joins a group identified with the gId
     */
    public long joinGroup (String gId, boolean hidden, FlickrResponseListener callback) {
        init ();
        // hidden fills the native parameter named acceptRules.
        long requestHandle =
            native_setGroupJoin (gId, hidden, callback);

        return requestHandle;
    }

    /*
     * flickr.groups.joinRequest
     * Requests to join a group identified with the gId
     */
    public long joinGroupRequest (
        String gId,
        boolean hidden,
        String message,
        FlickrResponseListener callback)
    {
        init ();
        // hidden fills the native parameter named acceptRules, as in joinGroup.
        long requestHandle =
            native_setGroupJoinRequest (gId, hidden, message, callback);

        return requestHandle;
    }


    /*
     * flickr.groups.leave
     * Leaves a group identified with the gId
     */
    public long leaveGroup (String gId, boolean hidden, FlickrResponseListener callback) {
        init ();
        // hidden fills the native parameter named deletePhotos, and the third argument is always
        // true for deleteDiscussions.
        long requestHandle =
            native_setGroupLeave (gId, hidden, true, callback);

        return requestHandle;
    }

    /*
     * fetch all enabled experiments
     */
    public long getExperiments (FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getExperiments (callback);

        return requestHandle;
    }

    /*
    * Mutes notifications from a user
    */
    public long muteNotification (String userId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_muteNotifications (userId, callback);

        return requestHandle;
    }

    /*
    * Unmutes notifications from a user
    */
    public long unmuteNotification (String userId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_unmuteNotifications (userId, callback);

        return requestHandle;
    }

    /*
     * Create Hidden Photoset
     */
    public long createHiddenPhotoset (String type, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_createHiddenPhotoSet (type, callback);

        return requestHandle;
    }

    /*
     * Prepare the checksum of a local file
     */
    public long preparePhotosChecksum (
        String localPath,
        FlickrResponseListener callback)
    {
        init ();
        // The result is a request handle. The checksum itself comes back through the callback.
        long requestHandle = native_preparePhotoChecksum (localPath, callback);

        return requestHandle;
    }

    /*
     * Get geocode suggestions
     */
    public long getGeocodeSuggestions (
        double lat,
        double lon,
        int numGeoIds,
        boolean rawGeoIdsOnly,
        boolean includePlaceHire,
        int flags,
        FlickrResponseListener callback)
    {
        init ();
        // flags goes through unchanged. Its meaning is defined by native code.
        long requestHandle = native_getGeocodeSuggestions (
            lat,
            lon,
            numGeoIds,
            rawGeoIdsOnly,
            includePlaceHire,
            flags,
            callback);

        return requestHandle;
    }


    /*
     * Get safe search preferences
     */
    public long getUserPrefsSafeSearch (FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getUserPrefsSafeSearch (callback);

        return requestHandle;
    }

    /*
     * Fetch list of photos by offset time for the given date mode.
     */
    public long getPhotosByOffset (
        String loginId,
        long offset,
        int days,
        String startDate,
        int count,
        DateMode mode,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle;

        // mode is dereferenced for mMode, so a null mode throws. The constant 2 fills the native
        // api slot.
        requestHandle =
            native_getPhotosByOffset (
                loginId,
                offset,
                days,
                startDate,
                count,
                mode.mMode,
                2,
                callback);

        return requestHandle;
    }



    /**
     * Get the camera roll map.
     *
     * @param approxCountries country summary option
     * @param mode the date mode
     *
     * @return CallPointer Caller should use it to get the status of the call or to abort.
     */
    public long getCameraRollMap (
        int approxCountries,
        DateMode mode,
        FlickrResponseListener callback)
    {
        init ();

        // mode.mMode is passed as the string argument, and approxCountries fills the native count
        // slot. A null mode throws.
        long requestHandle = native_getCameraRollMap (
            approxCountries,
            mode.mMode,
            callback);

        return requestHandle;
    }

    /**
     * getCameraRollMapVersion get the version of the camera roll map
     *
     * @return CallPointer Caller should use it to get the status of the call or to abort.
     */
    public long getCameraRollMapVersion (FlickrResponseListener callback) {
        init ();

        long requestHandle = native_getCameraRollMapVersion (callback);

        return requestHandle;
    }

    /**
     * uploadFile
     *
     * @param localPath local path of file to upload; nothing is uploaded when null.
     * @param title title of the photo
     * @param description about description
     * @param tags space separated set of tags
     * @param safetySetting safety value to set to the image
     * @param mediaType video or photo
     * @param searchUsage search visibility
     *
     * @return CallPointer Caller should use it to get the status of the call or to abort.
     */
    public long uploadFile (
        FlickrResponseListener callback,
        boolean completeRequest,
        String localPath,
        String title,
        String description,
        String tags,
        UploadSafety safetySetting,
        UploadMedia mediaType,
        UploadSearchVisibility searchUsage,
        int friendUsage,
        int familyUsage,
        boolean makePublic,
        int resumeId,
        boolean sync,
        int photoOptions)
    {
        long retval = 0;
        init ();

        // init has already run, so a null path still creates the environment, then returns 0
        // without uploading.
        if (localPath == null) {
            return retval;
        }

        retval = native_uploadFile(
            callback,
            completeRequest,
            localPath,
            title,
            description,
            tags,
            safetySetting.getInt(),
            mediaType.getInt(),
            searchUsage.getInt(),
            friendUsage,
            familyUsage,
            makePublic,
            resumeId,
            sync,
            photoOptions);

        return retval;
    }

    /**
     * uploadBuddyIconFile
     *
     * @param localPath local path of file to upload; nothing is uploaded when null.
     *
     * @return CallPointer Caller should use it to get the status of the call or to abort.
     */
    public long uploadBuddyIconFile (
        FlickrResponseListener callback,
        String localPath,
        String accountInfo,
        int resumeId)
    {
        long retval = 0;
        init ();

        // A null path returns 0 after init, and nothing is uploaded.
        if (localPath == null) {
            return retval;
        }

        // accountInfo fills the native slot named secret.
        retval =
            native_uploadBuddyIconFile (
                callback,
                localPath,
                accountInfo,
                resumeId);

        return retval;
    }

    /**
     * replacePhoto
     *
     * @param localPath local path of the photo
     * @param photoId existing photo id
     * @param secret existing secret or pass null
     * @param propertiesToKeep the flag of properties to keep
     */
    public long replacePhoto (
        String localPath,
        String photoId,
        String secret,
        int propertiesToKeep,
        FlickrResponseListener callback)
    {
        long retval = 0;
        init ();

        // A null path returns 0 after init.
        if (localPath == null) {
            return retval;
        }

        // A plain replace. It passes false and a null edit info, and 1 as the complete-request
        // flag. propertiesToKeep fills the native slot named numOfChunk.
        retval = native_replacePhotoFile (
            callback,
            localPath,
            photoId,
            secret,
            false,
            null,
            1, // complete request
            propertiesToKeep);

        return retval;
    }

    /**
     * photoPixelEdit
     *
     * @param localPath local path of the photo
     * @param photoId existing photo id
     * @param secret existing secret or pass null
     * @param pixelEditInfo the JSON containing the photo edit information.
     * @param propertiesToKeep the flag of properties to keep
     */
    public long photoPixelEdit (
        String localPath,
        String photoId,
        String secret,
        String pixelEditInfo,
        int propertiesToKeep,
        FlickrResponseListener callback)
    {
        long retval = 0;
        init ();

        // A null path returns 0 after init.
        if (localPath == null) {
            return retval;
        }

        // Same native call as replacePhoto, but with true and the edit JSON. This is the only
        // difference between the two paths.
        retval = native_replacePhotoFile (
            callback,
            localPath,
            photoId,
            secret,
            true,
            pixelEditInfo,
            1, // complete request
            propertiesToKeep);

        return retval;
    }

     /**
      * resumableUploadStart
      *
      * @param localPath local path of file to upload.
      * @param title title of the photo
      * @param description about description
      * @param tags space separated set of tags
      * @param checksum checksum of the file
      * @param filesize size of the file
      * @param safetySetting security level
      * @param mediaType video or photo
      * @param searchUsage usage of the media in search engines
      *
      * @return CallPointer Caller should use it to get the status of the call or to abort.
      */
     public long resumableUploadStart(
         FlickrResponseListener callback,
         String localPath,
         String title,
         String description,
         String tags,
         String checksum,
         long filesize,
         UploadChecksumType checksumType,
         UploadSafety safetySetting,
         UploadMedia mediaType,
         UploadSearchVisibility searchUsage,
         int friendUsage,
         int familyUsage,
         boolean makePublic,
         int resumeId,
         boolean sync,
         int photoOptions)
    {
        long retval = 0;
        init ();

        // Unlike uploadFile, there is no null-path check here. checksumType and the three other
        // enums are dereferenced, so any null among them throws.
        retval = native_resumableUploadStart (
            callback,
            localPath,
            title,
            description,
            tags,
            checksum,
            filesize,
            checksumType.getInt (),
            safetySetting.getInt (),
            mediaType.getInt (),
            searchUsage.getInt (),
            friendUsage,
            familyUsage,
            makePublic,
            resumeId,
            sync,
            photoOptions);

        return retval;
    }

    /**
     * Resumable, transfer only
     *
     * @param ticketId Ticket Identifier
     * @param localPath Local path to the file referenced by the ticketId
     * @param startChunk Chunk start position
     * @param endChunk Chunk end position
     *
     * @return Call Pointer, Caller should use it to get the status of the call or to abort.
     */
    public long resumableUploadTransferFile (
        FlickrResponseListener callback,
        String ticketId,
        Uri localPath,
        String checksum,
        int photoOptions,
        int startChunk,
        int endChunk)
    {
        long retval = 0;
        init();

        // localPath is converted with toString, so a null Uri throws NullPointerException before
        // the native call.
        retval = native_resumableUploadTransferFile(
            callback,
            ticketId,
            localPath.toString(),
            checksum,
            photoOptions,
            startChunk,
            endChunk);

        return retval;
    }

    /**
     * Cancel upload
     *
     * @param id Upload identifier
     */
    public int cancelUpload (int id) {
        // The -1 default is always overwritten by the native result.
        int result = -1;
        init();

        // Returns the native result as is.
        result = native_cancelUpload (id);

        return result;
    }

    /**
     * Check a photo for duplicates
     *
     * @param localPath local path of file
     *
     * @return CallPointer Caller should use it to get the status of the call or to abort.
     */
    public long uploadCheckDuplicate (
        String localPath,
        String checksum,
        long filesize,
        UploadChecksumType checksumType,
        FlickrResponseListener callback)
    {
        long retval = 0;
        init ();

        // checksumType is dereferenced, so null throws.
        retval = native_uploadCheckDuplicate (callback, localPath, checksum, filesize, checksumType.getInt());

        return retval;
    }

    /**
     * Compute checksum
     *
     * @param localPath Local path to the file.
     */
    public String uploadComputeFileChecksum (String localPath, UploadChecksumType checksumType) {
        String hexString = null;
        init ();
        // Returns whatever string the native side produces, which may be null. checksumType must
        // not be null.
        hexString = native_uploadComputeFileChecksum (localPath, checksumType.getInt());

        return hexString;
    }

    /**
     * Fetch upload status related to tickets
     *
     * @param ticket ticket identifiers
     */
    public long getUploadTickets (final String ticket, FlickrResponseListener callback) {
        long result = 0;
        init ();

        // ticket is passed through as is.
        result = native_getUploadTickets (ticket, callback);

        return result;
    }

     /**
      * getMediaChecksum
      *
      * @return CallPointer Caller should use it to get the status of the call or to abort.
     */
    public long getMediaChecksum(
        String photoId,
        UploadChecksumType checksumType,
        int useLocalRotation,
        int recvPlaceOptions,
        int kFlickrMediaChecksumFlags,
        FlickrResponseListener callback)
    {
        long requestHandle;
        init();
        // This call sends the checksum type by its mName string, while the other checksum calls
        // send getInt.
        requestHandle = native_getMediaChecksums (
            photoId,
            checksumType.mName,
            useLocalRotation,
            recvPlaceOptions,
            kFlickrMediaChecksumFlags,
            callback);

        return requestHandle;
    }


    /**
     * Post length.
     *
     * @param handle The connection handle in C++.
     */
    public long getPostLength (long handle) {
        // The -1 is replaced by the native result. The handle is passed straight through and is
        // not checked here.
        long size = -1;
        init ();
        size = native_getPostLength (handle);

        return size;
    }

    /**
     * Post progress.
     *
     * @param handle The connection handle in C++.
     */
    public long getPostProgress (long handle) {
        // Same pattern as getPostLength: -1 is overwritten by the native value.
        long size = -1;
        init ();
        size = native_getPostProgress (handle);

        return size;
    }

    /**
     * Get the whole response length
     * @param handle Connection handle in C++
     */
    public long getResponseLength (long handle) {
        // Same pattern: the initial -1 is overwritten.
        long size = -1;
        init ();
        size = native_getResponseLength (handle);

        return size;
    }

    /**
     * Get the received portion of response
     * @param handle Connection handle in C++
     */
    public long getResponseProgress (long handle) {
        // Same pattern: the initial -1 is overwritten.
        long size = -1;
        init ();
        size = native_getResponseProgress (handle);

        return size;
    }

    /**
     * Sets the user agent.
     *
     * @param userAgent used as user agent in API requests
     */
    public boolean setUserAgent (String userAgent) {
        boolean retval = false;
        init ();
        // Each environment setter calls init first, so the setting lands on a created environment
        // when creation succeeds.
        retval = native_setUserAgent (userAgent);

        return retval;
    }

    /**
     * Set the user locale.
     *
     * @param locale
     * @return Error
     */
    public int setUserLocale (String locale) {
        int errorCode = -1;
        init ();
        errorCode = native_setUserLocale (locale);

        return errorCode;
    }

    /**
     * Set the application name
     *
     * @param name Application name.
     * @param version Version of the application.
     * @return Error
     */
    public long setApplication (String name, String version) {
        long errorCode = -1;
        init ();
        // The native int result is widened to long.
        errorCode = native_setApplication (name, version);

        return errorCode;
    }

    /**
     * Set the URL for the api.
     *
     * @param url Url that will be used for the endpoint.
     * @return True on success, false otherwise
     */
    public boolean setApiEndpoint(URL url) {
        boolean retval = false;
        init ();
        // url.toString() throws on a null URL before reaching native code.
        retval = native_setApiEndpoint (url.toString ());

        return retval;
    }

    /**
     * Set the URL for the api upload.
     *
     * @param url Url that will be used for the endpoint.
     * @return True on success, false otherwise
     */
    public boolean setUploadEndpoint (URL url) {
        boolean retval = false;
        init ();
        // A null URL throws here.
        retval = native_setUploadEndpoint (url.toString ());

        return retval;
    }

    /**
     * Set the URL for the api auto upload.
     *
     * @param url Url that will be used for the endpoint.
     * @return True on success, false otherwise
     */
    public boolean setAutoUploadEndpoint (URL url) {
        boolean retval = false;
        init ();
        // A null URL throws here.
        retval = native_setAutoUploadEndpoint (url.toString ());

        return retval;
    }

    /**
     * Set the URL for the resumable upload.
     *
     * @param url Url that will be used for the endpoint.
     * @return True on success, false otherwise
     */
    public boolean setResumableUploadEndpoint (URL url) {
        boolean retval = false;
        init ();
        // A null URL throws here.
        retval = native_setResumableUploadEndpoint (url.toString ());

        return retval;
    }

    /**
     * Set the URL for the resumable auto upload.
     *
     * @param url Url that will be used for the endpoint.
     * @return true on success, false otherwise
     */
    public boolean setAutoResumableUploadEndpoint (URL url) {
        boolean retval = false;
        init ();
        // A null URL throws here.
        retval = native_setAutoResumableUploadEndpoint (url.toString ());

        return retval;
    }


    /**
     * Set the DNS cache timeout
     *
     * @param timeout DNS cache timeout
     */
    public boolean setDnsCacheTimeout (int timeout) {
        boolean result = false;
        init ();
        // The timeout units are those of the native side.
        result = native_envSetDnsCacheTimeout (timeout);

        return result;
    }

    /**
     * Set HTTP pipelining support
     */
    public boolean setPipelining (boolean enabled, int maxRequests) {
        boolean result = false;
        init ();
        // maxRequests is passed even when enabled is false.
        result = native_envSetPipelining (enabled, maxRequests);

        return result;
    }


    /**
     * Set SSL false start support
     */
     public boolean setSslFalseStart (boolean enabled) {
         boolean result = false;
         init();
         result = native_envSetSslFalseStart (enabled);

         return result;
     }


    /**
     * Set native log level
     */
     public boolean setLogLevel (int level) {
         boolean result = false;
         init();
         // The level is passed through unmapped.
         result = native_envSetLogLevel (level);

         return result;
     }


    /**
     * Set SPDY enabled
     */
     public boolean setSpdyEnabled (boolean enabled) {
         boolean result = false;
         init();

         result = native_envSetSpdyEnabled (enabled);


         return result;
     }


    /**
     * Enable the photo cache
     */
     public long enablePhotoCache (int size, int timeToLive, int diskSize, final String rootFolder) {
         long result = 0;
         init();
         // The native int result is widened to long. diskSize fills the native slot named
         // numHosts.
         result = native_envEnablePhotoCache (size, timeToLive, diskSize, rootFolder);

         return result;
     }

    /**
     * Direct login...
     */
    public long login (String username, String password) {
        long result = 0;
        init();
        // The result is returned as given by native code.
        result = native_login (username, password);

        return result;
    }

    /**
     * Set the user token. Returns -1 when the native environment can't be created, else 0.
     */
    public int setToken (String applicationKey, String applicationSecret) {
        // One of the only two wrappers that act on init failure. It returns -1 without calling
        // native code, and returns 0 otherwise. The native int result is discarded.
        if (init () == false) {
            return -1;
        }

        native_setToken (applicationKey, applicationSecret);
        return 0;
    }

    /**
     * Get the user token
     */
    public String getToken () {
        // Returns null when the environment cannot be created, which is the same value a missing
        // token may give.
        if (init () == false) {
            return null;
        }

        return native_getToken ();
    }

    /**
     * Set the SSL verification level
     * @param level
     */
    public boolean setSSLverify (int level) {
        // Goes straight to native code without init.
        return native_setSSLverify (level);
    }

    /**
     * Set the proxy rules.
     *
     * @param rules The rule string
     * @return true on success, otherwise false
     */
    public boolean setProxyRules (final String rules) {
        // Goes straight to native code without init.
        return native_setProxyRules (rules);
    }

    /**
     * Set the proxy.
     *
     * @param host The host string
     * @param port The host port
     * @param username The optional username string
     * @param password The optional password string
     * @param proxyType The proxy type
     * @return true on success, otherwise false
     */
    public boolean setProxy (
        final String host,
        int port,
        final String username,
        final String password,
        ProxyType proxyType)
    {
        // proxyType is dereferenced, so null throws. There is no init before this native call.
        boolean result = native_setProxy (
            host,
            port,
            username,
            password,
            proxyType.getInt ());

        return result;
    }

    /**
     * Releases the native environment when collected.
     */
    @Override
    protected void finalize() throws Throwable {
        // Releases the native environment when the object is collected. release is idempotent, so
        // an earlier explicit call is harmless.
        try {
            // Release native pointer
            release();
        }
        finally {
            // In a finally block so that the superclass finalizer runs even if release throws.
            super.finalize();
        }
    }

    /**
     * Returns the profile data
     *
     * @param userId the user
     * @param callback object to callback
     * @return the request identifier.
     */
    public long getProfile (String userId, FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getProfile (userId, callback);

        return requestHandle;
    }

    /**
     * Returns the popular photos of a user or the photos of a user.
     *
     * @param userId the user
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @param isPopular true for popular photos
     * @param callback object to callback
     * @return the request identifier.
     */
    public long getPopularOrPhotosOf (
        String userId,
        int page,
        int perPage,
        boolean isPopular,
        FlickrResponseListener callback)
    {
        init ();
        long requestHandle = native_getPopularOrPhotosOf (
            callback,
            userId,
            page,
            perPage,
            isPopular);

        return requestHandle;
    }

    /**
     * Returns a list of testimonials of a user
     *
     * @param callback object to callback
     * @param userId the user
     * @param page the page to fetch
     * @param perPage the number of items per page
     * @return the request identifier.
     */
    public long getTestimonials (
        FlickrResponseListener callback,
        String userId,
        int page,
        int perPage)
    {
        init ();
        long requestHandle = native_getTestimonials (callback, userId, page, perPage);

        return requestHandle;
    }

    /**
     * Update the profile bio info
     *
     * @return the request identifier.
     */
    public long setProfileBioInfos (
        String isMarriedToText,
        String labText,
        String fromText,
        String occupationText,
        String countryCodeText,
        String firstNameText,
        String lastNameText,
        String emailText,
        String secondaryEmailText,
        String tertiaryEmailText,
        FlickrResponseListener callback)
    {
        init ();
        // The ten strings pass in order, with the callback last.
        long requestHandle = native_setProfile (
            isMarriedToText,
            labText,
            fromText,
            occupationText,
            countryCodeText,
            firstNameText,
            lastNameText,
            emailText,
            secondaryEmailText,
            tertiaryEmailText,
            callback);

        return requestHandle;
    }

    /**
     * Get the profile privacy settings
     *
     * @param callback object to callback
     * @return the request identifier.
     */
    public long getProfilePrivacy (FlickrResponseListener callback) {
        init ();
        long requestHandle = native_getProfilePrivacy (callback);

        return requestHandle;
    }

    /**
     * Set the profile privacy settings
     *
     * @param callback object to callback
     * @return the request identifier.
     */
    public long setProfilePrivacy (
        int mode,
        int followers,
        int twitter,
        int facebook,
        int googlePlus,
        int waved,
        FlickrResponseListener callback)
    {
        init ();
        // The six ints pass in the same order as the Java parameters.
        long requestHandle = native_setProfilePrivacy (
            callback,
            mode,
            followers,
            twitter,
            facebook,
            googlePlus,
            waved);

        return requestHandle;
    }

    // Constants passed to the native calls. Each int/string is the value the web API takes for
    // that parameter.

    /** Camera roll date: when the photo was taken or when it was uploaded. */
    public enum DateMode {
        TAKEN_DATE ("taken"),
        CREATED_DATE ("uploaded");

        public final String mMode;

        DateMode (String mode) { mMode = mode; }
    }

    /** Which photos of a profile a viewer sees: everything, or as a given audience. */
    public enum ProfileViewAsMode {
        ALL ("all"),
        PUBLIC ("public"),
        FRIENDS ("friends"),
        FAMILY ("family"),
        FRIENDS_FAMILY ("friends_family");

        public final String mMode;

        ProfileViewAsMode (String mode) { mMode = mode; }
    }

    /** Why the activity feed is fetched. */
    public enum ActivityIntent {
        UNKNOWN (0),
        APP_OPEN (1),
        PULL_DOWN (2),
        TIMEOUT (3),
        LOAD_MORE (4);

        public final int code;

        ActivityIntent (int code) { this.code = code; }
    }

    /** What is shared to a service. */
    public enum ShareType {
        PHOTO (0),
        ALBUM (1),
        PHOTO_LIST (2);

        private final int mValue;
        ShareType (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /** Upload safety_level; SERVER_DEFAULT leaves it to the account's default. */
    public enum UploadSafety {
        SERVER_DEFAULT (0),
        DEFAULT (1),
        RESTRICTED (3);

        private final int mValue;
        UploadSafety (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /** Upload content_type. */
    public enum UploadMedia {
        DEFAULT (0),
        PHOTO (1),
        SCREENSHOT (2),
        OTHER (3);

        private final int mValue;
        UploadMedia (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /** Upload hidden flag: shown in global search or not. */
    public enum UploadSearchVisibility {
        DEFAULT (0),
        PRIVATE (2);

        private final int mValue;
        UploadSearchVisibility (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /** Upload permission bits; a photo with none of them is private. */
    public enum UploadPermissions {
        PUBLIC (1),
        FRIEND (2),
        FAMILY (4);

        private final int mValue;
        UploadPermissions (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /** Checksum kinds for upload dedup. */
    public enum UploadChecksumType {
        FULL_FILE_SAMPLE (1, "full_file_sample");

        private final int mValue;
        public final String mName;
        UploadChecksumType (int value, String name) { mValue = value; mName = name; }
        public int getInt () { return mValue; }
    }

    /** State of an asynchronous upload ticket. */
    public enum UploadTicketStatus {
        INCOMPLETE (0),
        COMPLETE (1),
        FAILED (2);

        private final int mValue;
        UploadTicketStatus (int value) { mValue = value; }
        public int getInt () { return mValue; }

        public static UploadTicketStatus fromInt (int value) {
            for (UploadTicketStatus s : values ()) {
                if (s.mValue == value) {
                    return s;
                }
            }
            return null;
        }
    }

    /** Result of a duplicate check. */
    public enum UploadDedupStatus {
        NOT_DUP (0),
        DUP (1),
        NOT_READY (2);

        private final int mStatus;
        UploadDedupStatus (int status) { mStatus = status; }
        public int getStatus () { return mStatus; }
    }

    /** Account preference: safe search. */
    public enum PrefsSafeSearch {
        ON (1),
        MODERATE (2),
        OFF (3);

        private final int mValue;
        PrefsSafeSearch (int value) { mValue = value; }
        public int getInt () { return mValue; }

        public static PrefsSafeSearch fromInt (int value) {
            for (PrefsSafeSearch s : values ()) {
                if (s.mValue == value) {
                    return s;
                }
            }
            return null;
        }
    }

    /** Account preference: default safety level of new uploads. */
    public enum PrefsSafetyLevel {
        SAFE (1),
        MODERATE (2),
        RESTRICTED (3);

        private final int mValue;
        PrefsSafetyLevel (int value) { mValue = value; }
        public int getInt () { return mValue; }

        public static PrefsSafetyLevel fromInt (int value) {
            for (PrefsSafetyLevel s : values ()) {
                if (s.mValue == value) {
                    return s;
                }
            }
            return null;
        }
    }

    /** Account preference: default privacy of new uploads. */
    public enum PrefsPrivacy {
        PUBLIC (1),
        FRIENDS (2),
        FAMILY (3),
        FRIENDS_FAMILY (4),
        PRIVATE (5);

        private final int mValue;
        PrefsPrivacy (int value) { mValue = value; }
        public int getInt () { return mValue; }

        public static PrefsPrivacy fromInt (int value) {
            for (PrefsPrivacy s : values ()) {
                if (s.mValue == value) {
                    return s;
                }
            }
            return null;
        }
    }

    /** Account preference: who may see the location of new uploads. */
    public enum PrefsGeoPerms {
        PUBLIC (1),
        CONTACTS (2),
        FRIENDS_FAMILY (3),
        FRIENDS (4),
        FAMILY (5),
        PRIVATE (6);

        private final int mValue;
        PrefsGeoPerms (int value) { mValue = value; }
        public int getInt () { return mValue; }

        public static PrefsGeoPerms fromInt (int value) {
            for (PrefsGeoPerms s : values ()) {
                if (s.mValue == value) {
                    return s;
                }
            }
            return null;
        }
    }

    /** Safety level set on one photo. */
    public enum SetPhotoSafetyLevels {
        SAFE (1),
        MODERATE (2),
        RESTRICTED (3);

        private final int mValue;
        SetPhotoSafetyLevels (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /** Safety level a photo search may return. */
    public enum SearchPhotoSafetyLevels {
        SAFE (1),
        MODERATE (2),
        RESTRICTED (3);

        private final int mValue;
        SearchPhotoSafetyLevels (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /** Privacy filter of a photo search. */
    public enum SearchPhotoPrivacyFilters {
        PUBLIC_PHOTOS (1);

        private final int mValue;
        SearchPhotoPrivacyFilters (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /** Sort order of photo and people searches. */
    public enum SearchPhotoSortType {
        RELEVANCE ("relevance"),
        DATE_TAKEN_DESC ("date-taken-desc"),
        CONTACTS_FIRST ("contacts-first");

        private final String mValue;
        SearchPhotoSortType (String value) { mValue = value; }
        public String getString () { return mValue; }
    }

    /** Whether a group search includes 18+ groups. */
    public enum SearchGroupSafetyLevels {
        SAFE_GROUPS (1),
        EIGHTEEN_PLUS_GROUPS (2);

        private final int mValue;
        SearchGroupSafetyLevels (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /** Sort order of a group search, passed by name. */
    public enum GroupSortType {
        RELEVANCE
    }

    /** Place types of geocode suggestions (the web API's place type ids). */
    public enum LocationType {
        UNKNOWN (0),
        LOCALITY (7),
        NEIGHBOURHOOD (22);

        private final int mValue;
        LocationType (int value) { mValue = value; }
        public int getInt () { return mValue; }

        public static LocationType fromInt (int value) {
            for (LocationType t : values ()) {
                if (t.mValue == value) {
                    return t;
                }
            }
            return UNKNOWN;
        }
    }

    /** Caching of fetched photos. */
    public enum CacheFlags {
        NONE (0);

        private final int mValue;
        CacheFlags (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /** Address books to import contacts from. */
    public enum FindFriendsServiceType {
        EMAIL ("email"),
        FACEBOOK ("facebook"),
        TWITTER ("twitter");

        private final String mValue;
        FindFriendsServiceType (String value) { mValue = value; }
        public String getValue () { return mValue; }
    }

    /** Proxy kinds of setProxy. */
    public enum ProxyType {
        HTTP (0);

        private final int mValue;
        ProxyType (int value) { mValue = value; }
        public int getInt () { return mValue; }
    }

    /**
     * Open sockets to host and cache SSL sessions.
     *
     * @param hostNum The number of the host we are pre-connecting to
     * @param numberOfConnections The number of pre-connection to open to each host
     */
    private native void native_preconnect(int hostNum, int numberOfConnections);

    /**
     * Photo search
     */
    private native long native_getPhotoListBySearch(
        String searchText,
        int count,
        int startItem,
        String searchUniqueId,
        String geoLat,
        String geoLon,
        int privacyFilter,
        int safetyLevel,
        String sortType,
        String placeId,
        String tags,
        String tagMode,
        String extras,
        String minUploadDate,
        FlickrResponseListener callbackObject);

    private native long native_getMyPhotoListBySearch(
        String searchText,
        int count,
        int startItem,
        String searchUniqueId,
        String geoLat,
        String geoLon,
        String sortType,
        String placeId,
        String tags,
        String tagMode,
        String extras,
        String minUploadDate,
        FlickrResponseListener callbackObject);

    private native long native_getPhotoSetListBySearch(
        String searchText,
        String ownerId,
        int count,
        int startItem,
        FlickrResponseListener callbackObject);

    /**
     * people.search
     */
    private native long native_getPersonListBySearch(
        String searchText,
        boolean fetchRawImgs,
        int count,
        int startItem,
        String extras,
        String sortType,
        String tags,
        FlickrResponseListener callbackObject);

    /**
     * group.search
     */
    private native long native_getGroupListBySearch(
        String searchText,
        int count,
        int startItem,
        String extras,
        int safetyLevel,
        String sortType,
        FlickrResponseListener callback);

    /**
     * Recommended groups
     */
    private native long native_getRecommendedGroups(
        FlickrResponseListener callbackObject,
        int count,
        int startItem);

    /**
     * flickr.interestingness.getList
     * Returns a list of interesting photos.
     */
    private native long native_interestingnessGetList(
        FlickrResponseListener callbackObject,
        int count,
        int startItem,
        String extras,
        String date);


    /**
     * Returns the photos of this person
     */
    private native long native_getPeoplePhotos(
        String contactId,
        int count,
        int startItem,
        FlickrResponseListener callbackObject);

    /**
     * Contact photos
     */
    private native long native_getContactPhotos(
        int count,
        boolean getFriend,
        FlickrResponseListener callbackObject);

    /**
     * Returns the groups of this person
     */
    private native long native_getGroupsForPerson(
        String userId,
        int count,
        int startItem,
        FlickrResponseListener callback);

    /**
     * FlickrAPI.photos.getFavorites
     */
    private native long native_getPhotoFavorites(
        String photoId,
        String minFavDate,
        String maxFavDate,
        int count,
        int startItem,
        FlickrResponseListener callbackObject);

    private native long native_getPublicGroupsForPerson(
        String userId,
        int count,
        int startItem,
        FlickrResponseListener callbackObject);

    /**
     * FlickrAPI.photos.getInfo
     * Fetches the META information for the given Photo Id.
     */
    private native long native_getPhotoInfo(
        String photoId,
        String secret,
        String userId,
        String format,
        FlickrResponseListener callbackObject);

    /**
     * flickr.photosets.getInfo
     */
    private native long native_getPhotosetInfo(
        FlickrResponseListener callbackObject,
        String photosetId,
        String start,
        String count,
        String extra);

    /**
     * FlickrAPI.photos.addTags
     * Add tags to an existing photo.
     */
    private native long native_addPhotoTags(String photoId, String tags, FlickrResponseListener callbackObject);

    /**
     * FlickrAPI.photos.addViews
     *
     * @param photoIdsList String[] list of photos to add views to
     * @param callbackObject Parser interface for result callbacks
     * @return Request handle, can be used for cancelation
     */
    private native long native_addPhotoViews(
        String[] photoIdsList,
        FlickrResponseListener callbackObject);

    /**
     * FlickrAPI.photos.addViews
     *
     * @param photoIdsList json encoded array list of photos to add views to
     * @param callbackObject Parser interface for result callbacks
     * @return Request handle, can be used for cancelation
     */
    private native long native_addPhotoViewsJson(
        String photoIdsList,
        FlickrResponseListener callbackObject);

    /**
     * Recommendation feedback
     *
     * @param photoId photo identifier to add feedback on
     * @param returnOption return option
     * @param callback the callback object to return the results to
     * @return the request identifier
     */
    private native long native_addRecommendationFeedback(String photoId, String returnOption, FlickrResponseListener callback);

    /**
     * Remove one photo tag.
     */
    private native long native_removePhotoTag(String tagId, FlickrResponseListener callbackObject);

    /**
     * FlickrAPI.photos.comments.getList
     */
    private native long native_getPhotoComments(
        FlickrResponseListener callbackObject,
        String photoId,
        String minCommentTime,
        String maxCommentTime,
        int count,
        int startItem);

    /**
     * FlickrAPI.photos.comments.addComment
     */
    private native long native_addComment(
        FlickrResponseListener callbackObject,
        String photoId,
        String message,
        String anon,
        String authorIsOnly);

    /**
     * FlickrAPI.photos.comments.deleteComment
     * Delete the requested comment.
     */
    private native long native_deleteComment(
        FlickrResponseListener callbackObject,
        String commentId);

    /**
     * FlickrAPI.photos.comments.editComment
     * Edit comment.
     */
    private native long native_editComment(
        FlickrResponseListener callbackObject,
        String commentId,
        String commentText,
        String anon,
        String authorIsOnly,
        String photoId);

    /**
     * FlickrAPI.groups.discuss.replies.add
     */
    private native long native_addGroupComment(
        FlickrResponseListener callbackObject,
        String groupId,
        String topicId,
        String message);

    /**
     * FlickrAPI.groups.discuss.replies.delete
     * Delete a group comment
     */
    private native long native_deleteGroupComment(
        FlickrResponseListener callbackObject,
        String groupId,
        String topicId,
        String commentId);

    /**
     * FlickrAPI.groups.discuss.replies.edit
     */
    private native long native_editGroupComment(
        FlickrResponseListener callbackObject,
        String groupId,
        String topicId,
        String commentId,
        String commentText);

    /**
     * FlickrAPI.groups.discuss.topics.add
     *
     * Adding a topic
     */
    private native long native_addGroupTopic(
        FlickrResponseListener callbackObject,
        String groupId,
        String subject,
        String message);

    /**
     * FlickrAPI.groups.discuss.topics.delete
     *
     * Delete a topic
     */
    private native long native_deleteGroupTopic(
        FlickrResponseListener callbackObject,
        String groupId,
        String topicId);



     /**
     * FlickrAPI.contacts.add
     */
    private native long native_addContact(
        String contactId,
        boolean familyOnly,
        boolean friendOnly,
        boolean ignoredParam,
        FlickrResponseListener callback);

     /**
      * FlickrAPI.contacts.editContact
      */
    private native long native_editContact(
        String contactUserId,
        boolean familyOnly,
        boolean friendOnly,
        FlickrResponseListener callback);

     /**
     * FlickrAPI.contacts.removeContact
     */
    private native long native_removeContact(
        String contactId,
        FlickrResponseListener callback);


     /**
     * FlickrAPI.contacts.block
     */
    private native long native_blockContact(
        String condtactId,
        FlickrResponseListener callback);

     /**
     * FlickrAPI.contacts.unblock
     */
    private native long native_unblockContact(
        String contactId,
        FlickrResponseListener callback);

     /**
     * Report abuse
     */
    private native long native_reportAbuse(
        String ownerId,
        String photoId,
        String tags,
        FlickrResponseListener callback);


    /**
     * Invite a photo to a group
     */
    private native long native_setInvitePhotoToGroup(
        String photoId,
        String groupId,
        FlickrResponseListener callback);

    private native long native_setInvitePhotoToGroupAccept(
        String message,
        String grooupId,
        String photoId,
        FlickrResponseListener callback);

    private native long native_setInvitePhotoToGroupDecline(
        String message,
        String grooupId,
        String photoId,
        FlickrResponseListener callback);

   /**
    * FlickrAPI.groups.pools.add
    *
    * Add 1 photo to the group's pool.
    */
    private native long native_addPhotoToGroupsPool(
        FlickrResponseListener callbackObject,
        String photoId,
        String groupId);

     /**
     * Add many photos to a group's pool.
     */
    private native long native_getAddPhotosToGroup(
        String photoIdsList,
        String groupId,
        FlickrResponseListener callback);

    /**
     * Remove a photo from a group's pool.
     */
    private native long native_removePhotoToGroupsPool(
        FlickrResponseListener callbackObject,
        String photoId,
        String groupId);

    /**
     * FlickrAPI.groups.pools.getPhotos
     *
     * Get photos posted to a group pool
     */
    private native long native_getGroupsPoolPhotos(
        FlickrResponseListener callbackObject,
        String groupId,
        String extras,
        int count,
        int startItem);

    /**
     * FlickrAPI.groups.getInfo
     *
     * Get group information
     */
    private native long native_getGroupInfo(
        FlickrResponseListener callbackObject,
        String groupId,
        String lang);

    /**
     * Get list of group members
     */
    private native long native_getMembers(
        String groupId, int count, int startItem,
        FlickrResponseListener callbackObject);

    /**
     * Get list of topics for specific group
     */
    private native long native_getGroupTopics(
        FlickrResponseListener callbackObject,
        String groupId,
        int maxTopicDate,
        int minTopicDate);

    /**
     * Get information about a group topic.
     */
    private native long native_getGroupTopicInfo(
        FlickrResponseListener callbackObject,
        String groupId,
        String topicId);

    /**
     * FlickrAPI.groups.discuss.replies.getList
     *
     * Get group discussion comments
     */
    private native long native_getGroupComments(
        FlickrResponseListener callbackObject,
        String groupId,
        int maxCommentDate,
        int minCommentDate);

    /**
     * FlickrAPI.people.getInfo
     */
    private native long native_getPerson(
        String userId,
        int activityFeed,
        int searchNsid,
        FlickrResponseListener callbackObject);

    /**
     * FlickrAPI.favorites.add
     * Add any photo to your favorite list.
     */
    private native long native_addFavorite(
        FlickrResponseListener callbackObject,
        String photoId,
        String format,
        String callback);

    /**
     * FlickrAPI.favorites.remove
     * Remove any photo from your favorite list.
     */
    private native long native_removeFavorite(
        FlickrResponseListener callbackObject,
        String photoId);

    /**
     * Update the account preferences.
     */
    private native long native_updatePreference(
        FlickrResponseListener callbackObject,
        String versionNo,
        int userPreferenceFlag,
        String notifications,
        int experimentsFlag);

    /**
     * FlickrAPI.tags.getListPhoto
     * Returns a list of tags for a photo.
     */
    private native long native_getPhotoTagList(
        FlickrResponseListener callbackObject,
        String photoId);

    /**
     * FlickrAPI.tags.getListUser
     * Returns a list of tags for a user.
     */
    private native long native_getUserTagList(
        String userId,
        FlickrResponseListener callbackObject);

    /**
     * Import contacts
     */
    private native long native_getImportContacts (
        String userId,
        FlickrResponseListener callbackObject);

    /**
     * Import Twitter contacts
     */
    private native long native_getTwitterContacts (
        boolean tokenAndSecret,
        FlickrResponseListener callbackObject);

    private native long native_getEmailContacts (
        String userId,
        String sessiontoken,
        boolean fetchAddresses,
        FlickrResponseListener callbackObject);

    private native long native_getFacebookContacts (
        String session,
        boolean a,
        boolean b,
        boolean c,
        FlickrResponseListener callbackObject);


    /**
     * Set the application context
     */
    private native boolean native_setAppContext(Context context);

    /**
     * Creates the native environment
     * @return pointer to the handle
     */
    private native long native_envCreate();

    /**
     * Releases the native environment
     */
    private native int native_envRelease();

    /**
     * Cancel upload
     * @param id upload identifier
     */
    private native int native_cancelUpload(int id);


    /**
     * Cancel downloading photo
     * @param id The request identifier
     */
    private native int native_cancelGetPhoto(int id);

    /**
     * Set the location of the CA bundle.
     * @param caBundlePath The path to CA bundle file
     * @return true if CA bundle is updated successfully, otherwise false
     */
    private native boolean native_setCaBundle(final String caBundlePath);

    /**
     * Set the DNS cache timeout
     * @param timeout Timeout
     * @return true on success
     */
    private native boolean native_envSetDnsCacheTimeout(int timeout);

    /**
     * Set HTTP pipelining support
     * @param enabled The optional enabled flag
     * @param maxRequests The optional maximum number of requests
     * @return true on success
     */
    private native boolean native_envSetPipelining(boolean enabled, int maxRequests);

    /**
     * Set SSL false start
     * @param enabled The optional enabled flag
     * @return true on success
     */
    private native boolean native_envSetSslFalseStart(boolean enabled);

    /**
     * Set log level
     * @param logLevel The log level to set
     * @return true on success
     */
    private native boolean native_envSetLogLevel(int logLevel);

    /**
     * Enable SPDY support
     * @param enabled The optional enabled flag
     * @return true on success
     */
    private native boolean native_envSetSpdyEnabled(boolean enabled);

    /**
     * Enable photo cache
     * @param access
     * @param timeToLive
     * @param numHosts
     * @param photoCachePath
     */
    private native int native_envEnablePhotoCache(int access, int timeToLive, int numHosts, final String photoCachePath);

    /**
     * Login...
     */
    private native long native_login(String user, String password);

    /**
     * Sets the user access token.
     *
     * @param applicationKey Access token to use
     * @param applicationSecret Access secret to use
     */
    private native int native_setToken(String applicationKey, String applicationSecret);

    /**
     * get the user access token.
     */
    private native String native_getToken();

    private native boolean native_setSSLverify(int level);

    /**
     * Set the proxy rules.
     *
     * @param rules The rule string
     * @return true on success, otherwise false
     */
    private native boolean native_setProxyRules(final String rules);

    /**
     * Set the proxy.
     *
     * @param host The host string
     * @param port The host port
     * @param username The optional username string
     * @param password The optional password string
     * @param type The proxy type
     * @return true on success, otherwise false
     */
    private native boolean native_setProxy(
        final String host,
        int port,
        final String username,
        final String password,
        int type);

    /**
     * Contact activities.
     * @param contactId the contact id
     * @param count block size
     * @param startItem the block start position (offset)
     * @param includeComments indicates if to retrieve comments
     * @param callback object listening for the callback event
     * @return the ID
     */
    private native long native_getContactActivity(
        FlickrResponseListener callback,
        int contactId,
        int count,
        int startItem,
        boolean includeComments,
        int tag);

    private native long native_getContacts(
        int count,
        int startItem,
        FlickrResponseListener callback);

    private native long native_getPublicContacts(
        String contactId,
        int count,
        int startItem,
        FlickrResponseListener callback);

    /**
     * Fetch a photo by url
     * @return the request handle
     */
    private native long native_getPhotoByUrl(FlickrResponseListener callback, String url, int decodeSize, int quality);

     /**
     * downloadPhoto
     * @param url url to call
     * @param decodeSize size to return the photo
     * @param localPath
     * @param qualityGpu quality photo
     * @return the request handle
     */
    private native long native_downloadPhoto(String url, int decodeSize, String localPath, int qualityGpu, FlickrResponseListener callback);

    /**
     * downloadPhoto
     * @param url url to call
     * @param decodeSize size to return the photo
     * @param stream the output stream
     * @param qualityGpu quality photo
     * @return the request handle
     */
    private native long native_downloadPhoto(String url, int decodeSize, OutputStream stream, int qualityGpu, FlickrResponseListener callback);

    /* Gets meta information about a Flickr gallery
     * @param callback the callback
     * @param galleryId
     * @return request identifier
     */
    private native long native_getGalleryInfo(FlickrResponseListener callback, String galleryId);

    /* Gets the galleries owned by a given user.
     * @param callback the callback
     * @param userId of user
     * @return request identifier
     */
    private native long native_getGalleryList(FlickrResponseListener callback, String userId, int count, int startItem);

    /*
     * Returns a list of galleries the given photo belongs to.
     */
    private native long native_getGalleryListForPhoto(FlickrResponseListener callback, String photoId, int count, int startItem);

     /*
     * Grab the list of photos in a gallery
     * @param callback the callback
     * @param galleryId
     * @return request identifier
     */
    private native long native_getGalleryPhotos(FlickrResponseListener callback, String galleryId, int count, int startItem);

    /**
     * People tags of a photo
     */
    private native long native_getPeopleTagsForPhoto(String photoId, String ownerId, FlickrResponseListener callback);


    /**
     * Photosets of a user
     */
    private native long native_getPhotosetList(FlickrResponseListener callback, String userId, int count, int startItem);

   /**
     * Get multi photo infos
     * @param uids primary ids
     * @param count number of images to retrieve
     * @param startItem position (offset)
     */
    private native long native_getBatchPhotos(FlickrResponseListener callback, String uids, int count, int startItem);

    /**
     * Returns a list of services to share a post to
     * @param title the post title
     * @param description the post description
     * @param url the post url
     * @param shareType the type of share
     */
    private native long native_getServicesToShare(
        FlickrResponseListener callback,
        String title,
        String description,
        String url,
        int shareType);

    /**
     * Store the user authorization token
     * @param service the service
     * @param oauthToken the token
     */
    private native long native_setServiceToken(
        FlickrResponseListener callback,
        int service,
        String oauthToken);

    /**
     * Shares a post to a service
     */
    private native long native_shareToService(
        FlickrResponseListener callback,
        int service,
        String title,
        String description,
        String photoId,
        String location,
        String url,
        String text,
        int shareType);

    /**
     * Get the url to connect to a sharing service
     * @param service the service
     * @param url url
     */
    private native long native_shareConnectToService(
        FlickrResponseListener callback,
        int service,
        String url);

    /**
     * Get Share Services
     */
    private native long native_getShareServices(FlickrResponseListener callback);

    /**
     * Register to receive push notifications
     */
    private native long native_registerPush(FlickrResponseListener callback, String token, String version);

    /**
     * Unregister from push notifications
     */
    private native long native_unregisterPush(FlickrResponseListener callback, String token);

    /**
     * Get a short url
     */
    private native long native_getShortUrl(FlickrResponseListener callback, String url, String type);

    /**
     * Shares an album post to a service.
     */
    private native long native_shareAlbumToService(
        FlickrResponseListener callback,
        int service,
        String title,
        String description,
        String location,
        String uploadStatus,
        String url,
        String photoIdsList,
        boolean addTags,
        boolean makePublic,
        boolean addLocation);

    /**
     * Photo guest pass
     * @param photoId the photo identifier
     * @return request identifier
     */
    private native long native_getPhotoGuestPass(FlickrResponseListener callback, String photoId);

    /**
     * Album guest pass
     * @param callback the callback interface
     * @param albumId the album identifier
     */
    private native long native_getAlbumGuestPass(FlickrResponseListener callback, String albumId, boolean getTinyUrl, boolean addTags, boolean makePublic);

    /**
     * Profile photos
     * @param userId the user id
     * @param count maximum number of photos to retrieve
     * @param startItem index of first photo
     * @param privateMode the view mode
     * @param callback object to callback
     * @return request identifier
     */
    private native long native_getProfilePhotos(String userId, int count, int startItem, String privateMode, FlickrResponseListener callback);

    /**
     * Followers
     * @param userId the user id
     * @param count maximum number of records to retrieve
     * @param startItem index of first record
     * @return request identifier
     */
    private native long native_getFollowers(String userId, int count, int startItem, FlickrResponseListener callback);

    /**
     * Notifications
     * @param count Maximum number of records per page
     * @param startItem start position
     * @param typeFilter type filter
     * @param callback object to callback
     * @return request identifier
     */
    private native long native_getFlickrNotifications(FlickrResponseListener callback, int count, int startItem, int typeFilter);

    /**
     * flickr.photosets.create
     * @param title the album title
     * @param description optional description
     * @param primaryPhotoId the thumbnail photo to be assigned to the album
     * @return request identifier
     */
    private native long native_createPhotoSet(FlickrResponseListener callback,
                                              final String title,
                                              final String description,
                                              final String primaryPhotoId);

    /**
     * flickr.photosets.delete
     * @param photosetId the set to be deleted
     * @return request identifier
     */
    private native long native_deletePhotoSet(FlickrResponseListener callback, final String photosetId);

    /**
     * flickr.photosets.editMeta
     * @param photosetId the set to be edited
     * @param title the title of the photoset
     * @return request identifier
     */
    private native long native_editMetaPhotoSet(FlickrResponseListener callback, String photosetId, String title);

    /**
     * flickr.photos.delete
     * @param photoIdsJson the array of photos to be deleted in json
     * @return request identifier
     */
    private native long native_deletePhotos(String photoIdsJson, FlickrResponseListener callback);

    /**
     * Add photos to a photoset
     * @param photoIdsList the array of photos to be added
     * @param photosetId the set to be used
     * @return request identifier
     */
    private native long native_addPhotosToAlbum(FlickrResponseListener callback, String photoIdsList, String photosetId);

    /**
     * flickr.photosets.removePhotos
     * @param photoIdsList the array of photos to be removed
     * @param photosetId the set to be used
     * @return request identifier
     */
    private native long native_removePhotosFromAlbum(FlickrResponseListener callback, String photoIdsList, String photosetId);

    /**
     * flickr.photosets.setPrimaryPhoto
     * @param photosetId the set to be used
     * @param primaryPhotoId the photo to be used as primary photo
     * @return request identifier
     */
    private native long native_setAlbumPrimaryPhoto(FlickrResponseListener callback, String photosetId, String primaryPhotoId);

    /**
     * Flag a photo
     */
    private native long native_setFlagPhoto(String photoId, FlickrResponseListener callback);

    /**
     * EXIF data of a photo
     */
    private native long native_getPhotoExif(String photoId, FlickrResponseListener callback);

    /**
     * All contexts of a photo
     */
    private native long native_getPhotoAllContexts(String photoId, FlickrResponseListener callback);

    /**
     * Recently updated photos
     */
    private native long native_getPhotoRecentlyUpdated(long minDate, int count, int startItem, FlickrResponseListener callback);

    /**
     * Photos of a photoset
     */
    private native long native_getPhotosetPhotos(
        FlickrResponseListener callback,
        String photosetId,
        String userId,
        String extras,
        String media,
        int count,
        int startItem,
        boolean includeHidden);

    /**
     * Favorite photos of a user
     */
    private native long native_getFavoritePhotos(FlickrResponseListener callback, String userId, int count, int startItem);

    /**
     * Public photos of a user
     */
    private native long native_getPublicPhotos(String userId, int count, int startItem, FlickrResponseListener callback);


    /**
    * Set the permissions of a photo
    * @param photoId the photo identifier
    * @param isFriend  allows friend to view the photo
    * @param isFamily  allows family to view the photo
    * @param isPublic  allows public to view the photo
    * @param callback object to callback when done
    * @return the request identifier
    */
    private native long native_setPhotoPerms(
        String photoId,
        boolean isFriend,
        boolean isFamily,
        boolean isPublic,
        int latitude,
        int longitude,
        FlickrResponseListener callback);

    /**
     * flickr.photos.geo.setLocation
     * @param photoId the photo identifier
     * @param latitude latitude
     * @param longitude longitude
     * @param accuracy the accuracy
     * @param placeId place identifier
     * @return the request identifier
     */
    private native long native_setPhotoLocation(
        String photoId,
        double latitude,
        double longitude,
        int accuracy,
        String placeId,
        String locationName,
        FlickrResponseListener callback);

    /**
     * flickr.photos.geo.correctLocation
     * @param callback object to callback when done
     * @return the request identifier
     */
    private native long native_setCorrectPhotoLocation(
        String latNew,
        String lonNew,
        String latOld,
        String lonOld,
        FlickrResponseListener callback);

    /**
     * flickr.photos.geo.removeLocation
     * @param photoId the photo identifier to be detached
     * @param callback object to callback when done
     * @return the request identifier
     */
    private native long native_setRemovePhotoLocation(String photoId, FlickrResponseListener callback);

    /**
     * Guest pass info
     * @param photoOrGalleryId the photoId or albumId
     * @param keyword the access key
     * @return request identifier
     */
    private native long native_getGuestPassInfo(
        String photoOrGalleryId,
        String keyword,
        FlickrResponseListener callback);

    /**
     * Fetch video meta information
     * @param photoId the photo identifier as a string
     * @param secret the secret to obtain the photo
     * @param callback object to callback
     * @return the request identifier.
     */
    private native long native_getVideoStreamInfo(
        FlickrResponseListener callback,
        String photoId,
        String secret);

    /**
     * Lookup a flickr user from an url
     * @param userUrl the url
     * @param callback object to callback
     * @return pointer to the call
     *
     */
    private native long native_lookUpUser(FlickrResponseListener callback, String userUrl);

    /**
     * Lookup a flickr group from an url
     * @param groupUrl the url
     * @param callback object to callback
     * @return pointer to the call
     *
     */
    private native long native_lookUpGroup(FlickrResponseListener callback, String groupUrl);

    /**
     * Set title and description
     * @param photoId the photo identifier
     * @param title of the photo
     * @param description of photo
     * @param callback object to callback when done
     * @return the request identifier
     */
    private native long native_setPhotoMeta(String photoId,
                                            String title,
                                            String description,
                                            FlickrResponseListener callback);

    /**
     * Adds a people tag
     * @param photoId the photo identifier as a string
     * @param userId the user identifier
     * @param callback object to callback
     * @return the request identifier.
     */
    private native long native_addPeopleTag(String photoId,
                                            String userId,
                                            int height,
                                            int width,
                                            int topPos,
                                            int leftPos,
                                            FlickrResponseListener callback);

    /**
     * Deletes a people tag
     * @param photoId the photo identifier as a string
     * @param userId the user identifier
     * @param callback object to callback
     * @return the request identifier.
     */
    private native long native_deletePeopleTag(String photoId,
                                               String userId,
                                               FlickrResponseListener callback);

    /*
     * Get the image manipulation info for the image
     */
    private native long native_getPixelEditInfo (String photoId, FlickrResponseListener callback);

    /*
    *  Update preferences for geo permission
    */
    private native long native_setPrefsGeoPerms(boolean showGeofence, int geoPerms, FlickrResponseListener callback);

    /*
     * Update preferences for privacy
     */
    private native long native_setPrefsPrivacy(int privacy, FlickrResponseListener callback);

    /*
    * Update preferences for safe search
    */
    private native long native_setPrefsSafeSearch(int safeSearch, FlickrResponseListener callback);

    /*
    * Update preferences for safety level
    */
    private native long native_setPrefsSafetyLevel(int level, FlickrResponseListener callback);

    /*
    * Get preferences for safe search
    */
    private native long native_getUserPrefsSafeSearch(FlickrResponseListener callback);


    /*
     * Set the safety level of a photo
     */
    private native long native_setPhotoSafetyLevel(String photoId,
                                                   int safetyLevel,
                                                   boolean hidden,
                                                   FlickrResponseListener callback);

    /*
     * Set the account cover photo
     */
    private native long native_setAccountCover(String photoId, int offsetX, int offsetY, int width, int height, FlickrResponseListener callback);

    /*
     * Get geo permission preferences
     */
    private native long native_getUserPrefsGeoPerms(FlickrResponseListener callback);

    /*
     * Get privacy preferences
     */
    private native long native_getUserPrefsPrivacy(FlickrResponseListener callback);

    /*
     * Get the safety level preferences
     */
    private native long native_getUserPrefsSafetyLevel(FlickrResponseListener callback);

    /*
     * flickr.groups.join
     * Joins a group identified with the gId
     */
    private native long native_setGroupJoin(
        String gId,
        boolean acceptRules,
        FlickrResponseListener callback);

    /*
     * Requests to join a group identified with the gId
     */
    private native long native_setGroupJoinRequest(
        String gId,
        boolean acceptRules,
        String message,
        FlickrResponseListener callback);

    /*
     * flickr.groups.leave
     * Leaves a group identified with the gId
     */
    private native long native_setGroupLeave(
        String gId,
        boolean deletePhotos,
        boolean deleteDiscussions,
        FlickrResponseListener callback);

    /*
     * fetch all enabled experiments
     */
    private native long native_getExperiments(FlickrResponseListener callback);

    /*
    * Mutes notifications from a user
    */
    private native long native_muteNotifications(String subscriberNsid, FlickrResponseListener callback);

    /*
    * Unmutes notifications from a user
    */
    private native long native_unmuteNotifications(String subscriberNsid, FlickrResponseListener callback);

    /*
     * Create Hidden Photoset
     */
    private native long native_createHiddenPhotoSet(final String title, FlickrResponseListener callback);

    /*
     * Prepare the checksum of a local file
     */
    private native long native_preparePhotoChecksum(
        String localPath,
        FlickrResponseListener callback);

    /*
     * Geocode Suggestions
     */
    private native long native_getGeocodeSuggestions(
        double lat,
        double lon,
        int numGeoIds,
        boolean rawGeoIdsOnly,
        boolean includePlaceHire,
        int flags,
        FlickrResponseListener callback);

    /**
     * Returns the profile data
     *
     * @param callback object to callback
     * @return the request identifier.
     */
    private native long native_getProfile(String publicIdName, FlickrResponseListener callback);

    /**
     * Returns the popular photos of a user or the photos of a user
     *
     * @param userId the user
     * @param count The maximum number of results to return
     * @param startItem The starting result position
     * @param bIsPopular true for popular photos
     * @param callback object to callback
     * @return the request identifier.
     */
    private native long native_getPopularOrPhotosOf(FlickrResponseListener callback,
        String userId, int count, int startItem, boolean bIsPopular);

    /**
     * Returns a list of testimonials of a user
     *
     * @param userId the user
     * @param count The maximum number of results to return
     * @param startItem The starting result position
     * @param callback object to callback
     * @return the request identifier.
     */
    private native long native_getTestimonials(FlickrResponseListener callback,
        String userId, int count, int startItem);

    /**
     * Update the profile bio info
     *
     * @return the request identifier.
     */
    private native long native_setProfile(
        String isMarriedToText,
        String labText,
        String fromText,
        String occupationText,
        String countryCodeText,
        String firstNameText,
        String lastNameText,
        String emailText,
        String secondaryEmailText,
        String tertiaryEmailText,
        FlickrResponseListener callback);

    /**
     * Get the profile privacy settings
     *
     * @param callback object to callback
     * @return the request identifier.
     */
    private native long native_getProfilePrivacy(FlickrResponseListener callback);

    /**
     * Set the profile privacy settings
     *
     * @param callback object to callback
     * @return the request identifier.
     */
    private native long native_setProfilePrivacy(
        FlickrResponseListener callback,
        int mode,
        int followers,
        int twitter,
        int facebook,
        int googlePlus,
        int waved);

    /**
     * Get the camera roll map version
     *
     * @param callback object to callback
     * @return the request identifier.
     */
    private native long native_getCameraRollMapVersion(FlickrResponseListener callback);


    /**
     * Get the camera roll map
     *
     * @param callback the object to callback
     * @return the request identifier.
     */
    private native long native_getCameraRollMap(
        int count,
        String imgList,
        FlickrResponseListener callback);

    /**
     * Photos by offset time
     *
     * @param callback the object to callback
     * @return the request identifier.
     */
    private native long native_getPhotosByOffset(
        String login,
        long msSinceEpoch,
        int count,
        String startDate,
        int days,
        String mode,
        int api,
        FlickrResponseListener callback);

    /**
     * uploadFile
     *
     * @param path local path of the photo
     * @param title title of the photo or null
     * @param description description of the photo or null
     * @param tags the space separated list of tags or null
     */
    private native long native_uploadFile(
        FlickrResponseListener callback,
        boolean completeRequest,
        String path,
        String title,
        String description,
        String tags,
        int safetySetting,
        int mediaType,
        int searchUsage,
        int friendUsage,
        int familyUsage,
        boolean makePublic,
        int resumeId,
        boolean sync,
        int photoOptions);

    /**
     * Start a resumable upload
    */
    private native long native_resumableUploadStart(
        FlickrResponseListener callback,
        String path,
        String title,
        String description,
        String tags,
        String checksum,
        long filesize,
        int checksumType,
        int safetySetting,
        int mediaType,
        int searchUsage,
        int friendUsage,
        int familyUsage,
        boolean makePublic,
        int resumeId,
        boolean sync,
        int photoOptions);

    /**
     * Transfer a file of a resumable upload
    */
    private native long native_resumableUploadTransferFile(
        FlickrResponseListener callback,
        String xpcResumeId,
        String filePath,
        String checksum,
        int photoOptions,
        int startChunk,
        int endChunk);

    /**
     * Upload check a photo
     *
     * @param callback internal instance calling this
     * @param path Path to the file as a string.
     */
    private native long native_uploadCheckDuplicate(
        FlickrResponseListener callback,
        String path,
        String checksum,
        long filesize,
        int checksumType);

    /**
     * Compute the checksum of a file
     *
     * @param path Path to the file as a string.
     */
    private native String native_uploadComputeFileChecksum(String path, int checksumType);

    /**
     * Return the status of upload tickets
     *
     * @param callback internal instance calling this
     * @param ticket ticket identifiers
     */
    private native long native_getUploadTickets(
        final String ticket,
        FlickrResponseListener callback);

    /**
     * Media checksums
     */
    private native long native_getMediaChecksums(
        String photoId,
        String checksumType,
        int autoRotate,
        int forCoords,
        int kFlickrMediaChecksumFlags,
        FlickrResponseListener callback);

    /**
     * Replace the file of a photo
     *
     * @param path local path of the photo
     * @param existingPhotoId identifier of the existing photo
     * @param existingSecret secret of the existing photo or null
     * @param pixelEditInfo JSON containing the photo edit information.
     */
    private native long native_replacePhotoFile(
        FlickrResponseListener callback,
        String path,
        String existingPhotoId,
        String existingSecret,
        boolean makeDisplayPhoto,
        String pixelEditInfo,
        int completeRequest,
        int numOfChunk);

    /**
     * Upload a buddy icon
     *
     * @param callback internal instance calling this
     * @param path Path to the file as a string.
     */
    private native long native_uploadBuddyIconFile(
        FlickrResponseListener callback,
        String path,
        String secret,
        int resumeId);

    /**
     * Get the post length.
     * @param handle Connection handle in C++
     */
    private native long native_getPostLength(long handle);

    /**
     * Get the post progress.
     * @param handle Connection handle in C++
     */
    private native long native_getPostProgress(long handle);

    /**
     * Get the whole response length
     * @param handle Connection handle in C++
     */
    private native long native_getResponseLength(long handle);

    /**
     * Get the received portion of response
     * @param handle Connection handle in C++
     */
    private native long native_getResponseProgress(long handle);

    /**
     * Sets the user agent.
     *
     * @param useragent used as user agent in API requests
     */
    private native boolean native_setUserAgent(String useragent);

    /**
     * Set the user locale.
     *
     * @param locale
     * @return Error
     */
    private native int native_setUserLocale(String locale);

    /**
     * Set the application name
     *
     * @param name Application name.
     * @param version Version of the application.
     * @return Error
     */
    private native int native_setApplication(String name, String version);

    /**
     * Set the URL for the api.
     *
     * @param url Url that will be used for the endpoint.
     * @return True on success, false otherwise
     */
    private native boolean native_setApiEndpoint(String url);

    /**
     * Set the URL for the api upload.
     *
     * @param url Url that will be used for the endpoint.
     * @return True on success, false otherwise
     */
    private native boolean native_setUploadEndpoint(String url);

    /**
     * Set the URL for the api auto upload.
     *
     * @param url Url that will be used for the endpoint.
     * @return True on success, false otherwise
     */
    private native boolean native_setAutoUploadEndpoint(String url);

    /**
     * Set the URL for the resumable transfer requests
     *
     * @param url The url
     * @return true on success, otherwise false
     */
    private native boolean native_setResumableUploadEndpoint(String url);

   /**
    * Set the URL for the automatic resumable transfer requests
    *
    * @param url The url
    * @return true on success, otherwise false
    */
    private native boolean native_setAutoResumableUploadEndpoint(String url);
}
