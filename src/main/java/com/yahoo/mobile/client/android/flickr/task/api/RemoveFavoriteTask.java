/*
 * Removes one photo, named by its server id, from the favorites: callApi sends the engine's
 * removeFavorite call through the inherited call helper and reads nothing back.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Takes a photo out of the user's favorites.
 */
public class RemoveFavoriteTask extends ApiTask {

    private final String mPhotoId;

    /**
     * Unlike the push token tasks, this task is built without a parent task.
     */
    private RemoveFavoriteTask(APITaskListener listener, String photoId) {
        super(listener);
        mPhotoId = photoId;
    }

    public static RemoveFavoriteTask create(APITaskListener listener, String photoId) {
        return new RemoveFavoriteTask(listener, photoId);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.removeFavorite(mPhotoId, response);
            }

            // The answer carries nothing that the task keeps.
            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
