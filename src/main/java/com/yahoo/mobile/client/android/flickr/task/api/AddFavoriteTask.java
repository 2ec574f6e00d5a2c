/*
 * Sends addFavorite for the stored photo id and reads nothing from the response. When the call
 * returns normally, the photo item's favoriteState is set to 1.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.FavoriteTask;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Adds a photo to the user's favorites; the photo's item then shows it as faved.
 */
public class AddFavoriteTask extends FavoriteTask {

    private final String mPhotoId;

    private AddFavoriteTask(APITaskListener listener, DataItem.PhotoCommonDataItem photo) {
        super(listener);
        // The item must not be null, because its id is read here.
        mPhotoId = photo.id;
        setPhotoData(photo);
    }

    public static AddFavoriteTask create(APITaskListener listener, DataItem.PhotoCommonDataItem photo) {
        return new AddFavoriteTask(listener, photo);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.addFavorite(mPhotoId, null, null, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
        // An ApiException or interruption thrown by call skips this step, so the item is not
        // changed when call throws.
        if (mPhotoData != null) {
            mPhotoData.favoriteState = 1;
        }
    }
}
