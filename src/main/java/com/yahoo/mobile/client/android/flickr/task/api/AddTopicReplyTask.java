/*
 * Posts a reply to a group discussion topic: the group id, topic id and message are kept as given
 * and sent in one engine request that ApiTask.call waits for.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Adds a reply to a discussion topic of a group.
 */
public class AddTopicReplyTask extends ApiTask {

    private final String mGroupId;
    private final String mTopicId;
    private final String mMessage;

    private AddTopicReplyTask(APITaskListener listener, String groupId, String topicId, String message) {
        super(listener);
        mGroupId = groupId;
        mTopicId = topicId;
        mMessage = message;
    }

    public static AddTopicReplyTask create(APITaskListener listener, String groupId, String topicId,
            String message) {
        return new AddTopicReplyTask(listener, groupId, topicId, message);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // All three values go to the engine in the order the factory takes them, and none
                // is checked before sending, so a null or empty message is passed on as it is.
                return flickr.addGroupComment(mGroupId, mTopicId, mMessage, response);
            }

            // Empty because success alone is the result.
            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
