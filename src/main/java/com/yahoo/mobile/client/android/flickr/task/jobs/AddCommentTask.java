/*
 * Builds an album-comment task from a listener, the album's data source and the comment text; the
 * request itself is made by AddSetCommentTask.
 */
package com.yahoo.mobile.client.android.flickr.task.jobs;

import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.AddSetCommentTask;

/**
 * Adds a comment, by the user, to an album, from the album's comment list.
 */
public class AddCommentTask extends AddSetCommentTask {

    /**
     * Private, so instances come only through create.
     */
    private AddCommentTask(APITaskListener listener, DataSourceFactory folder, String text) {
        super(listener, folder, text);
    }

    /**
     * @param lastCommentId the newest comment the list shows; the list loads itself again once
     *     the comment is added
     */
    public static AddCommentTask create(APITaskListener listener, DataSourceFactory folder,
            String text, long lastCommentId) {
        return new AddCommentTask(listener, folder, text);
    }
}
