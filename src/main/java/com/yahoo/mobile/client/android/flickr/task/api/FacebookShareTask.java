package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.Locale;

/**
 * Posts a photo to a sharing service (Facebook, Twitter, Tumblr) that the user has connected:
 * the post links to the photo's page and carries the title, the description and the user's
 * message.
 */
public class FacebookShareTask extends ApiTask {

    private final String mPhotoId;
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
        final String url = mOwnerId == null ? null : String.format(Locale.US,
                "https://www.flickr.com/photos/%s/%s/", mOwnerId, mPhotoId);
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.sharePostToService(mAccount.typeId, mTitle, mDescription, mPhotoId,
                        null, url, mMessage, Flickr.ShareType.PHOTO, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
