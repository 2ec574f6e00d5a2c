/*
 * Shares one photo to a connected account with a single request through ApiTask.call; the
 * account's type id and service id, as SharingTask.ShareServiceAccount holds them, choose where
 * the post goes.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Posts a photo to a sharing service (Facebook, Twitter, Tumblr) that the user has connected,
 * with its title and the user's message.
 */
public class FacebookShareTask extends ApiTask {

    private final String mPhotoId;
    /**
     * Must be non-null: its typeId and serviceId are read when the request is sent.
     */
    private final SharingTask.ShareServiceAccount mAccount;
    private final String mTitle;
    private final String mMessage;
    private final String mDescription;
    private final String mOwnerId;

    private FacebookShareTask(APITaskListener listener, String photoId,
            SharingTask.ShareServiceAccount account, String title, String message,
            String description, String ownerId) {
        super(listener);
        mPhotoId = photoId;
        mAccount = account;
        mTitle = title;
        mMessage = message;
        mDescription = description;
        mOwnerId = ownerId;
    }

    /**
     * @param tags the tags of a Tumblr post; the engine's share call takes none, so they are not
     *     sent
     * @param contentType photo or video; both are shared as a photo post
     */
    public static FacebookShareTask create(APITaskListener listener, String photoId,
            SharingTask.ShareServiceAccount account, String title, String message,
            String description, String tags, int contentType, String ownerId) {
        return new FacebookShareTask(listener, photoId, account, title, message, description,
                ownerId);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // the engine takes (account, photo id, owner id, title, message, share code), as
                // cache.ShareTask sends them
                return flickr.sharePostToService(mAccount.typeId, mAccount.serviceId, mPhotoId,
                        mOwnerId, mTitle, mMessage, null, Flickr.ShareType.PHOTO, response);
            }

            // The answer holds nothing the task keeps; success is the only result.
            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
