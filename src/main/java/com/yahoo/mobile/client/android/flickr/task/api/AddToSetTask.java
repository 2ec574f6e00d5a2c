/*
 * Adds one photo to an existing album with one engine request that ApiTask.call sends and waits
 * for; the answer holds nothing the task keeps.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Adds one photo, by its server id, to an album that is already on the server.
 */
public class AddToSetTask extends ApiTask {

    private final String mSetId;
    private final String mPhotoId;

    private AddToSetTask(APITaskListener listener, String setId, String photoId) {
        super(listener);
        mSetId = setId;
        mPhotoId = photoId;
    }

    public static AddToSetTask create(APITaskListener listener, String setId, String photoId) {
        return new AddToSetTask(listener, setId, photoId);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // The photo id goes first and the album id second, unlike the order of the
                // factory's arguments.
                return flickr.addPhotosToAlbum(mPhotoId, mSetId, response);
            }

            // Nothing is read; a failed answer still surfaces as an ApiException thrown from call.
            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
