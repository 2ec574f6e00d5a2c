/*
 * Lists an album's comments in one request and turns each into a comment item. callApi hands call
 * a request whose send asks for the comments on the item with the album's id, page 1 of PAGE_SIZE,
 * and whose read converts the answer into mComments, which getComments returns.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the comments of an album, oldest first. The engine lists comments by the id of the
 * item they are on, so the album's id names it.
 */
public class FolderCommentsTask extends ApiTask {

    /** All of the album's comments come in one page of this size. */
    private static final int PAGE_SIZE = 500;

    private final DataSourceFactory mSource;
    /**
     * Filled only by the request's read; the field is final, so a caller already holding the list
     * from getComments sees the comments appear in it.
     */
    private final List<DataItem.CommentDataItem> mComments = new ArrayList<DataItem.CommentDataItem>();

    private FolderCommentsTask(APITaskListener listener, DataSourceFactory source) {
        super(listener);
        mSource = source;
    }

    /** @param source the album, as the source of its photos */
    public static FolderCommentsTask create(APITaskListener listener, DataSourceFactory source) {
        return new FolderCommentsTask(listener, source);
    }

    /** @return the album's comments; empty until the task has succeeded */
    public List<DataItem.CommentDataItem> getComments() {
        return mComments;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // Only page 1 is asked for, so an album with more than PAGE_SIZE comments has the
                // rest left out.
                return flickr.getPhotoComments(mSource.id, null, null, 1, PAGE_SIZE, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrComment[] comments = response.getCommentList();
                // A missing list leaves mComments empty rather than failing the task.
                if (comments != null) {
                    for (FlickrComment comment : comments) {
                        mComments.add(ApiItems.comment(comment));
                    }
                }
            }
        });
    }
}
