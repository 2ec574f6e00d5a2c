/*
 * Adds one photo to a group's pool with a single engine request that ApiTask.call sends and waits
 * for; success is the only result, so nothing is read back from the answer.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Adds one photo, by its server id, to the pool of a group.
 */
public class AddToGroupTask extends ApiTask {

    private final String mGroupId;
    private final String mPhotoId;

    private AddToGroupTask(APITaskListener listener, String groupId, String photoId) {
        super(listener);
        mGroupId = groupId;
        mPhotoId = photoId;
    }

    public static AddToGroupTask create(APITaskListener listener, String groupId, String photoId) {
        return new AddToGroupTask(listener, groupId, photoId);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // The engine takes the photo id before the group id, the reverse of the factory's
                // argument order.
                return flickr.addSinglePhotoToGroupsPool(mPhotoId, mGroupId, response);
            }

            // Left empty because the answer carries nothing the task keeps; an error answer still
            // fails the task through call.
            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
