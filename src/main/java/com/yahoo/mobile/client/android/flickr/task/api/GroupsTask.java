/*
 * Fetches the groups the signed-in user belongs to in one request. callApi reads the user's id
 * from the application. send then asks for page 1 of that user's groups, and read turns each group
 * in the answer into a group item added to mGroups, which getGroups returns.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the groups the signed-in user is a member of.
 */
public class GroupsTask extends ApiTask {

    /** All of the user's groups come in one page of this size. */
    private static final int PAGE_SIZE = 500;

    private final List<DataItem.GroupCommonDataItem> mGroups = new ArrayList<DataItem.GroupCommonDataItem>();

    private GroupsTask(GroupsTaskListener listener) {
        super(listener);
    }

    public static GroupsTask create(GroupsTaskListener listener) {
        return new GroupsTask(listener);
    }

    /** @return the user's groups; empty until the task has succeeded */
    public List<DataItem.GroupCommonDataItem> getGroups() {
        return mGroups;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        // Read once, before the request, and held as final so the anonymous request can use it; it
        // is the account signed in when callApi runs.
        final String userId = FlickrApplication.getInstance().getUserNsid();
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // Only page 1 is asked for, so groups past PAGE_SIZE are not listed.
                return flickr.getPeopleGroups(userId, 1, PAGE_SIZE, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrGroup[] groups = response.getGroupList();
                // No list in the answer leaves mGroups empty.
                if (groups != null) {
                    for (FlickrGroup group : groups) {
                        mGroups.add(ApiItems.group(group));
                    }
                }
            }
        });
    }
}
