/*
 * Fetches a group's info in one request and keeps, under the caller's item id, whether the group's
 * privacy allows sharing; the result is read through getCanShareInfo after the task succeeds.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.GroupPrivacy;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Finds out whether a group may be shared: only a group that others can see, that is one that is
 * not private, can be.
 */
public class CanShareTask extends ApiTask {

    private final String mItemId;
    private final String mGroupId;
    /**
     * Null until the answer has been read.
     */
    private DataItem.PhotoCanShareDataItem mCanShareInfo;

    private CanShareTask(APITaskListener listener, String itemId, String groupId) {
        super(listener);
        mItemId = itemId;
        mGroupId = groupId;
    }

    /**
     * @param itemId the id the answer is kept under
     * @param groupId the group
     */
    public static CanShareTask create(APITaskListener listener, String itemId, String groupId) {
        return new CanShareTask(listener, itemId, groupId);
    }

    public DataItem.PhotoCanShareDataItem getCanShareInfo() {
        return mCanShareInfo;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getGroupInfo(mGroupId, null, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                // Every privacy value other than PRIVATE allows sharing; if the answer has no
                // group info, the resulting runtime exception is turned by call into a
                // RESPONSE_ERROR.
                boolean canShare = GroupPrivacy.fromInt(response.getGroupInfo().getPrivacy())
                        != GroupPrivacy.PRIVATE;
                mCanShareInfo = new DataItem.PhotoCanShareDataItem(mItemId, canShare);
            }
        });
    }
}
