/*
 * Registers a push token, together with a device id, with Flickr as a child task of a parent task.
 * create stores both values, and callApi passes a Request to the inherited call helper. The
 * Request's send issues the engine's register call, and its read keeps nothing from the answer.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Registers the push token of this device with Flickr, so notifications for the signed-in user
 * are pushed to it.
 */
public class PushTokenTask extends ApiTask {

    private final String mToken;
    private final String mDeviceId;

    /**
     * The token and the device id are fixed here, so registering a new token takes a new task.
     */
    private PushTokenTask(APITaskListener listener, BaseParentTask parent, String token,
            String deviceId) {
        super(listener, parent);
        mToken = token;
        mDeviceId = deviceId;
    }

    public static PushTokenTask create(APITaskListener listener, BaseParentTask parent,
            String token, String deviceId) {
        return new PushTokenTask(listener, parent, token, deviceId);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.registerForPush(mToken, mDeviceId, response);
            }

            // Nothing is taken from the answer; the task has no result beyond success or failure
            // of the call.
            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
