/*
 * Holds the subviews of one topic row, looked up once when the holder is created so that each bind
 * can reuse them.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

public final class TopicViewHolder extends RecyclerView.ViewHolder{
    public final TextView subjectView;
    public final TextView contentView;
    public final TextView lastReplyDateView;
    /**
     * Parent of the sticky and locked labels; TopicsAdapter hides it when neither label applies.
     */
    public final View labelsContainer;
    public final View stickyView;
    public final View lockedView;

    public TopicViewHolder(View itemView) {
        super(itemView);

        labelsContainer = itemView.findViewById(R.id.topic_list_item_labels_container);
        stickyView = itemView.findViewById(R.id.topic_list_item_sticky);
        lockedView = itemView.findViewById(R.id.topic_list_item_locked);
        // The casts need these ids to be TextViews in the inflated layout; findViewById returns
        // null for an id the layout lacks.
        subjectView = (TextView)itemView.findViewById(R.id.topics_list_item_subject);
        contentView = (TextView)itemView.findViewById(R.id.topics_list_item_content);
        lastReplyDateView = (TextView)itemView.findViewById(R.id.topics_list_item_last_reply_date);
    }
}
