/*
 * Starts a group discussion topic with a subject and first message in one engine request; call
 * waits for the answer and throws an ApiException if it is an error.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Starts a new discussion topic in a group.
 */
public class CreateTopicRequest extends ApiTask {

    private final String mGroupId;
    private final String mSubject;
    private final String mMessage;

    private CreateTopicRequest(APITaskListener listener, String groupId, String subject,
            String message) {
        super(listener);
        mGroupId = groupId;
        mSubject = subject;
        mMessage = message;
    }

    public static CreateTopicRequest create(APITaskListener listener, String groupId,
            String subject, String message) {
        return new CreateTopicRequest(listener, groupId, subject, message);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // Group, subject and message reach the engine in the order the factory takes them
                // and are passed on unchecked.
                return flickr.addGroupTopic(mGroupId, mSubject, mMessage, response);
            }

            // Nothing from the answer is kept; success is the whole result.
            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
