/*
 * Posts a comment on an album by handing the album's id and the comment text to the inherited
 * photo comment task, which does the sending.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;

/**
 * Adds a comment, by the user, to an album, named by its id as {@link FolderCommentsTask} lists
 * the album's comments.
 */
public class AddSetCommentTask extends AddPhotoCommentTask {

    protected AddSetCommentTask(APITaskListener listener, DataSourceFactory folder, String text) {
        // Only the folder's id is kept; the rest of the data source is not used.
        super(listener, folder.id, text);
    }

    /** @param folder the album, as the source of its photos */
    public static AddSetCommentTask create(APITaskListener listener, DataSourceFactory folder,
            String text) {
        return new AddSetCommentTask(listener, folder, text);
    }
}
