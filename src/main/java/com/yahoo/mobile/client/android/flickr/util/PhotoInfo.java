/*
 * Gathers what is needed to request and describe one photo: its server, farm, secret and media
 * fields plus its title, description and author details. The constructor reads them from the first
 * row the content provider returns for the photo under the active account, then closes the cursor;
 * the getters only return the stored values. If the query yields no row, the photo id and storage
 * type are still set, the author id stays -1, the text fields keep their empty defaults and the
 * download fields stay null, and the failure is only logged.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.provider.util.UriUtil;

/**
 * An wrapper containing the information
 * for requesting photo downloading
 * call getServer, getFarm, getMedia, getSecret
 * to get the correct server and secret
 */
public class PhotoInfo {
    private static final String LOG_TAG = "PhotoInfo";

    private FileManager.PhotoIconStorageType mStorageType;
    private String mPhotoSID;

    // Photo Status and info
    private long mPhotoId = -1;
    private String mTitle = "";
    private String mDescription = "";
    private long mAuthorId = -1;
    private String mUserName = "";
    private String mOriginalSecret = "";

    // needed for photo download
    private String mServer;
    /**
     * These download fields stay null until a row is read, unlike the text fields above, which
     * default to "".
     */
    private String mFarm;
    private String mSecret;
    private String mMedia;
    private String mMediaStatus;
    private String mNeedsInterstitial;

    /**
     * The storage type comes from peopleId alone, whatever the query returns. The uri includes the
     * active account id, so the same photo id can give a different row under another account.
     */
    public PhotoInfo(Activity activity, long photoId, long peopleId) {
        Log.v(LOG_TAG, "Show photo info for [photo id: " + photoId + "]");
        mPhotoId = photoId;
        mStorageType = FileManager.PhotoIconStorageType.fromPeopleId(peopleId);
        long accountId = ((FlickrApplication) activity.getApplication()).getActiveAccountId();
        Uri uri = UriUtil.createPhotoItemUri(accountId, photoId);
        Cursor c = activity.getContentResolver().query(uri, null, null, null, null);
        // Only the first row is read, using the provider's fixed column names.
        if (c != null && !c.isClosed() && c.moveToFirst()) {
            mPhotoSID = c.getString(c.getColumnIndex("sid"));
            mServer = c.getString(c.getColumnIndex("server"));
            mFarm = c.getString(c.getColumnIndex("farm"));
            mSecret = c.getString(c.getColumnIndex("secret"));
            mMedia = c.getString(c.getColumnIndex("media"));
            mMediaStatus = c.getString(c.getColumnIndex("media_status"));
            mTitle = c.getString(c.getColumnIndex("title"));
            mDescription = c.getString(c.getColumnIndex("description"));
            mAuthorId = c.getLong(c.getColumnIndex("author_id"));
            mUserName = c.getString(c.getColumnIndex("author_username"));
            mOriginalSecret = c.getString(c.getColumnIndex("original_secret"));
            mNeedsInterstitial = c.getString(c
                    .getColumnIndex("needs_interstitial"));
            c.close();
        } else {
            // Closes a cursor that came back open but empty.
            if (c != null && !c.isClosed()) {
                c.close();
            }
            Log.v(LOG_TAG, "Fail to query photo info for [photo id: " + photoId + "]"
                    + " [account id: " + accountId + "]");
        }
    }

    public String getServer() {
        return mServer;
    }

    public String getFarm() {
        return mFarm;
    }

    public String getSecret() {
        return mSecret;
    }

    public String getMedia() {
        return mMedia;
    }

    public String getMediaStatus() {
        return mMediaStatus;
    }

    public String getPhotoSID() {
        return mPhotoSID;
    }

    public FileManager.PhotoIconStorageType getStorageType() {
        return mStorageType;
    }

    public long getPhotoId() {
        return mPhotoId;
    }

    public long getAuthorId() {
        return mAuthorId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getOriginalSecret() {
        return mOriginalSecret;
    }

    public String getNeedInterstitial() {
        return mNeedsInterstitial;
    }

    /**
     * True only when the author id read from the provider is 1; it stays false after a failed
     * query, because the author id then keeps its default of -1.
     */
    public boolean isMyPhoto() {
        return mAuthorId == 1;
    }

}
