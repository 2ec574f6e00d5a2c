/*
 * A data context for one comment list: the DataContext that names the list is both its directory
 * id and the input of its page loader.
 */
package com.yahoo.mobile.client.android.flickr.app.data;

/**
 * The comments of a photo or an album (see {@link DataContext}), loaded page by page from the
 * Flickr engine.
 */
public class CommentDataSource extends DataContextImpl<DataContext, String, DataItem.CommentDataItem> {

    static final int TYPE = 8;

    public CommentDataSource(DataContext request) {
        // Each page holds 50 comments.
        super(request, EngineItems.comments(request), 50);
    }

    @Override
    public int getType() {
        return TYPE;
    }
}
