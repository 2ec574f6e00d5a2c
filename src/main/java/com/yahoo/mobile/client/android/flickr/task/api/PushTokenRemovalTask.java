/*
 * Unregisters one push token with Flickr as a child task of a parent task. create builds the task,
 * and callApi passes a Request to the inherited call helper. The Request's send issues the
 * engine's unregister call with the stored token, and its read takes nothing from the answer.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Removes the push token of this device from Flickr, so no more notifications are pushed to it.
 */
public class PushTokenRemovalTask extends ApiTask {

    private final String mToken;

    /**
     * Private, so tasks are built only through create.
     */
    private PushTokenRemovalTask(APITaskListener listener, BaseParentTask parent, String token) {
        super(listener, parent);
        mToken = token;
    }

    public static PushTokenRemovalTask create(APITaskListener listener, BaseParentTask parent,
            String token) {
        return new PushTokenRemovalTask(listener, parent, token);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.unregisterForPush(mToken, response);
            }

            // Nothing is read, because this task keeps no data from the answer; only success or
            // failure of the call matters.
            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
