/*
 * Pages the topics of one group through DataContextImpl, using the group id as the context's key
 * and a fixed page size of 20.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * The discussion topics of a group (the directory id is the group id), loaded page by page from
 * the Flickr engine.
 */
public class TopicListDataContext extends DataContextImpl<String, String, DataItem.TopicCommonDataItem> {

    static final int TYPE = 9;

    private static final int PAGE_SIZE = 20;

    public TopicListDataContext(String groupId) {
        super(groupId, EngineItems.topics(groupId), PAGE_SIZE);
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
