/*
 * Refreshes a photo's favorite state. send asks for the photo's info by id, and read copies into
 * mPhotoData, the item inherited from FavoriteTask, whether the user has faved the photo and
 * whether they may fave it. Nothing else of the answer is kept.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.FavoriteTask;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Loads a photo's details again, so its item shows whether the user has faved it and may fave
 * it now.
 */
public class LoadPhotoDetailTask extends FavoriteTask {

    private final String mPhotoId;

    private LoadPhotoDetailTask(APITaskListener listener, String photoId) {
        super(listener);
        mPhotoId = photoId;
    }

    public static LoadPhotoDetailTask create(APITaskListener listener, String photoId) {
        return new LoadPhotoDetailTask(listener, photoId);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getPhotoInfo(mPhotoId, null, null, null, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrPhoto photo = response.getPhotoInfo();
                // With no mPhotoData the answer is dropped, and the request then has no visible
                // effect.
                if (mPhotoData != null) {
                    mPhotoData.favoriteState = photo.getIsFavorite();
                    mPhotoData.favoriteAccess = photo.getCanFavorite();
                }
            }
        });
    }
}
