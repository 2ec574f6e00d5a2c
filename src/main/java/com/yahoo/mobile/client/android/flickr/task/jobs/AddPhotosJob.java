/*
 * Turns the photo ids into a JSON array string once, when the job is built. When the task runs,
 * that string is sent with the group id in a single addPhotosToGroupsPool request. The answer
 * carries nothing to read, so the outcome is whatever the base task's call makes of the response.
 */
package com.yahoo.mobile.client.android.flickr.task.jobs;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.ApiException;
import com.yahoo.mobile.client.android.flickr.task.api.ApiTask;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.Collection;

import org.json.JSONArray;

/**
 * Adds some of the user's photos, by their server ids, to the pool of a group in one request.
 */
public class AddPhotosJob extends ApiTask {

    private final String mGroupId;
    private final String mPhotoIdsJson;

    private AddPhotosJob(APITaskListener listener, String groupId, Collection<String> photoIds) {
        super(listener);
        mGroupId = groupId;
        // A null collection becomes an empty array "[]"; ids a and b become ["a","b"]. The string
        // is fixed here, so later changes to the caller's collection are not sent.
        mPhotoIdsJson = (photoIds == null ? new JSONArray() : new JSONArray(photoIds)).toString();
    }

    public static AddPhotosJob create(APITaskListener listener, String groupId,
            Collection<String> photoIds) {
        return new AddPhotosJob(listener, groupId, photoIds);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // The JSON string and group id are passed as built; the returned long is handed
                // back to call.
                return flickr.addPhotosToGroupsPool(mPhotoIdsJson, mGroupId, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
