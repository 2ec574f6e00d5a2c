/*
 * Sends one addPeopleTag request built from the values given to create, and reads nothing back
 * from the response.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Tags a person on a photo, in the box given by its left and top corner and its size (in the
 * scale of the people API).
 */
public class AddPersonTask extends ApiTask {

    private final String mPhotoId;
    private final String mUserId;
    private final int mX;
    private final int mY;
    private final int mWidth;
    private final int mHeight;

    private AddPersonTask(APITaskListener listener, String photoId, String userId, int x, int y,
            int width, int height) {
        super(listener);
        mPhotoId = photoId;
        mUserId = userId;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
    }

    public static AddPersonTask create(APITaskListener listener, String photoId, String userId,
            int x, int y, int width, int height) {
        return new AddPersonTask(listener, photoId, userId, x, y, width, height);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // The box goes out as height, width, y, x, the reverse of create's x, y, width,
                // height order. For example, create(..., 10, 20, 100, 50) sends 50, 100, 20, 10,
                // so a change on either side must keep the two orders matched.
                return flickr.addPeopleTag(mPhotoId, mUserId, mHeight, mWidth, mY, mX, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
