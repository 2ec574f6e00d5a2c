package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Adds a reply to a group discussion topic. The web API names the topic alone, so no group is
 * given.
 */
public class AddTopicReplyTask extends ApiTask {

    private final String mTopicId;
    private final String mMessage;

    private AddTopicReplyTask(APITaskListener listener, String topicId, String message) {
        super(listener);
        mTopicId = topicId;
        mMessage = message;
    }

    public static AddTopicReplyTask create(APITaskListener listener, String topicId,
            String message) {
        return new AddTopicReplyTask(listener, topicId, message);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.addGroupComment(null, mTopicId, mMessage, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
