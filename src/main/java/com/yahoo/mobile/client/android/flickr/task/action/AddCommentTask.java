/*
 * Builds the same comment request as AddPhotoCommentTask, with the photo id serving as the item
 * id. The constructor is private, so create is the only way to build one.
 */
package com.yahoo.mobile.client.android.flickr.task.action;

import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.AddPhotoCommentTask;

/**
 * Adds a comment, by the user, to a photo, from the photo's comment list.
 */
public class AddCommentTask extends AddPhotoCommentTask {

    private AddCommentTask(APITaskListener listener, String photoId, String text) {
        super(listener, photoId, text);
    }

    /**
     * @param lastCommentId the newest comment the list shows; the list loads itself again once
     *     the comment is added
     */
    public static AddCommentTask create(APITaskListener listener, String photoId, String text,
            long lastCommentId) {
        return new AddCommentTask(listener, photoId, text);
    }
}
