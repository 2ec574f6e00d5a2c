/*
 * Sends one addComment request with the item id and text and leaves the response unread. The
 * constructor is protected so that AddCommentTask can reuse it.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Adds a comment, by the user, to a photo. The engine adds comments to the item its id names.
 */
public class AddPhotoCommentTask extends ApiTask {

    private final String mItemId;
    private final String mText;

    /**
     * Neither argument is checked here; whatever is given is sent as it stands.
     */
    protected AddPhotoCommentTask(APITaskListener listener, String itemId, String text) {
        super(listener);
        mItemId = itemId;
        mText = text;
    }

    public static AddPhotoCommentTask create(APITaskListener listener, String photoId, String text) {
        return new AddPhotoCommentTask(listener, photoId, text);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.addComment(mItemId, mText, null, null, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
