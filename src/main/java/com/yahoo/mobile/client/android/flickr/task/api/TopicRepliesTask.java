/*
 * Fetches one page of replies to a group discussion topic. The PageRange is read into a page
 * number and a page size at construction. callApi sends both values with the topic id through the
 * inherited call helper, and read turns each FlickrComment into a ReplyDataItem in mReplies, which
 * getReplies returns.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.PageRange;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches one page of the replies to a group discussion topic, oldest first.
 */
public class TopicRepliesTask extends ApiTask {

    private final String mTopicId;
    private final int mPage;
    private final int mPerPage;
    /**
     * Filled by read in the order the answer lists the replies; getReplies returns this same list.
     */
    private final List<DataItem.ReplyDataItem> mReplies = new ArrayList<DataItem.ReplyDataItem>();

    /**
     * The page and page size are copied here, so later changes to the PageRange do not reach the
     * task.
     */
    private TopicRepliesTask(APITaskListener listener, String topicId, PageRange range) {
        super(listener);
        mTopicId = topicId;
        mPage = range.getPage();
        mPerPage = range.getPerPage();
    }

    public static TopicRepliesTask create(APITaskListener listener, String topicId, PageRange range) {
        return new TopicRepliesTask(listener, topicId, range);
    }

    /** @return the replies of the page; empty until the task has succeeded */
    public List<DataItem.ReplyDataItem> getReplies() {
        return mReplies;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // the engine takes the page and its size in the date slots of the replies call
                return flickr.getGroupComments(mTopicId, mPage, mPerPage, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrComment[] replies = response.getGroupCommentList();
                // A missing list leaves mReplies empty instead of failing the task.
                if (replies != null) {
                    for (FlickrComment reply : replies) {
                        // Each reply keeps its id, its text, its author as converted by
                        // ApiItems.person, and its creation date.
                        mReplies.add(new DataItem.ReplyDataItem(reply.getId(), reply.getContent(),
                                ApiItems.person(reply.getAuthor()), reply.getDateCreated()));
                    }
                }
            }
        });
    }
}
