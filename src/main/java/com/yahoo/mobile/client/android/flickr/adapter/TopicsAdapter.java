/*
 * Shows FlickrGroupTopic items from a paging data source in a RecyclerView. When showCreateHeader
 * is set, position 0 is a header row of view type 0 and every topic moves down one position, a
 * shift that getTopic undoes. Binding attaches click listeners that read the package-visible
 * listener field at click time, so setListener may be called before or after binding. An empty
 * source yields no rows at all, including no header.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import com.yahoo.mobile.client.android.flickr.util.TimeFormatter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.ui.PagingAdapter;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

/**
 * A class that takes {@link FlickrGroupTopic} objects from a {@link DiskCacheBackend} and displays them in a RecyclerView,
 * optionally preceded by a create-topic header
 */
public final class TopicsAdapter extends PagingAdapter{
    /**
     * Change this only through setShowCreateHeader, which refreshes the list after the positions
     * shift.
     */
    private boolean showCreateHeader;
    /**
     * Package-visible so the click listeners read its current value on each click; it may be null.
     */
    TopicListener listener;

    @Override
    public final Object getItem(int position) {
        // Goes through getTopic so the header offset applies; with the header shown, position 0
        // passes -1 to super.getItem.
        return getTopic(position);
    }

    public TopicsAdapter(DiskCacheBackend dataSource) {
        super(dataSource);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Type 0 is the header, matching getItemViewType; any other type inflates a topic row.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topics_list_create_header, parent, false);
            return new CreateHeaderHolder(this, view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topics_list_item, parent, false);
        return new TopicViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a topic row is the header, and it gets a new click listener on
        // every bind.
        if (!(holder instanceof TopicViewHolder)) {
            holder.itemView.setOnClickListener(new CreateHeaderClickListener(this));
            return;
        }

        TopicViewHolder topicHolder = (TopicViewHolder)holder;
        FlickrGroupTopic topic = getTopic(position);
        // When the topic is null nothing is set, so the row keeps whatever it was last bound to.
        if (topic != null) {
            final Context context = topicHolder.subjectView.getContext();
            topicHolder.subjectView.setText(TextUtil.htmlToPlainText(topic.getSubject()));
            topicHolder.contentView.setText(TextUtil.htmlToPlainText(topic.getContent()));
            topicHolder.stickyView.setVisibility(topic.isSticky() ? View.VISIBLE : View.GONE);
            topicHolder.lockedView.setVisibility(topic.isLocked() ? View.VISIBLE : View.GONE);
            // The container is shown when at least one of its two labels is shown.
            if (topic.isLocked() || topic.isSticky()) {
                topicHolder.labelsContainer.setVisibility(View.VISIBLE);
            } else {
                topicHolder.labelsContainer.setVisibility(View.GONE);
            }
            // The date is multiplied by 1000 in long arithmetic before formatting, so 90 becomes
            // 90000.
            topicHolder.lastReplyDateView.setText(TimeFormatter.format(context, topic.getDateLastPost() * 1000L));
            topicHolder.itemView.setOnClickListener(new TopicClickListener(this, topic));
        }
    }

    private FlickrGroupTopic getTopic(int position) {
        // With the header shown, adapter position 3 reads data item 2; without it, positions map
        // one to one.
        return (FlickrGroupTopic)super.getItem(position - (showCreateHeader ? 1 : 0));
    }

    @Override
    public final int getItemCount() {
        // A source with three topics gives four rows with the header and three without.
        if (dataSource.size() > 0) {
            return dataSource.size() + (showCreateHeader ? 1 : 0);
        }
        return 0;
    }

    @Override
    public final int getItemViewType(int position) {
        if (showCreateHeader) {
            // Only position 0 is the header; every later position is a topic row of type 1.
            return position == 0 ? 0 : 1;
        } else {
            return 1;
        }
    }

    public final void setShowCreateHeader(boolean status) {
        showCreateHeader = status;
        // A full refresh is needed because adding or removing the header shifts every position.
        notifyDataSetChanged();
    }

    public final void setListener(TopicListener listener) {
        this.listener = listener;
    }
}
