/*
 * Leaves a group with one request. send passes the group id and whether to remove the user's
 * photos from its pool, and read takes nothing from the answer, so the task produces no data for
 * any getter.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Leaves a group, taking the user's photos out of its pool when asked to.
 */
public class LeaveGroupRequest extends ApiTask {

    private final String mGroupId;
    /**
     * Passed on as given; false leaves the user's photos in the pool after the user has left.
     */
    private final boolean mRemovePhotos;

    private LeaveGroupRequest(APITaskListener listener, String groupId, boolean removePhotos) {
        super(listener);
        mGroupId = groupId;
        mRemovePhotos = removePhotos;
    }

    public static LeaveGroupRequest create(APITaskListener listener, String groupId,
            boolean removePhotos) {
        return new LeaveGroupRequest(listener, groupId, removePhotos);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.leaveGroup(mGroupId, mRemovePhotos, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
