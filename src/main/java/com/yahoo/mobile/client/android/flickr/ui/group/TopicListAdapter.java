/*
 * An adapter over the discussion view's dataContext, read fresh on each call, with every row built
 * in code. A tap opens GroupTopicDetailActivity with the topic and the view's detailData as
 * Parcelable extras. The scroll listener asks the view to loadData when the user nears the end and
 * more topics remain.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.ui.ResultsAdapter;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

/**
 * The topics of a group's discussion: title, author with date, and reply count per row. A tap
 * opens the topic with its replies.
 */
class TopicListAdapter extends ResultsAdapter {

    /**
     * Number of rows from the end at which the next page is requested.
     */
    private static final int LOAD_AHEAD = 5;

    private final GroupDiscussionListView view;
    private final Context context;

    TopicListAdapter(GroupDiscussionListView view, Context context) {
        this.view = view;
        this.context = context;
    }

    @Override
    public int getCount() {
        // With no data context yet, the list is empty.
        return view.dataContext == null ? 0 : view.dataContext.getCount();
    }

    @Override
    public DataItem.TopicCommonDataItem getItem(int position) {
        // Callers must stay within getCount, because dataContext is not checked for null here.
        return view.dataContext.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DataItem.TopicCommonDataItem topic = getItem(position);
        // convertView is not used, so every call builds a new row.
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        // Horizontal padding is a quarter of listPaddingPx and vertical padding a sixth; with 24
        // px that is 6 and 4.
        row.setPadding(view.listPaddingPx / 4, view.listPaddingPx / 6, view.listPaddingPx / 4, view.listPaddingPx / 6);
        TextView title = new TextView(context);
        title.setText(topic.title);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        row.addView(title);
        TextView byline = new TextView(context);
        // A topic without an owner shows an empty name before the dot.
        String author = topic.owner != null ? topic.owner.name : "";
        byline.setText(author + " \u00b7 " + Analytics.formatTime(topic.dateCreated));
        row.addView(byline);
        TextView replies = new TextView(context);
        // replyCount picks the plural form and also fills in the number.
        replies.setText(context.getResources().getQuantityString(R.plurals.legacye_group_topic_replies,
                topic.replyCount, topic.replyCount));
        row.addView(replies);
        row.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        return row;
    }

    @Override
    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Header rows shift the positions, so the header count is subtracted. Taps on
                // headers or footers, or before detailData exists, do nothing.
                int index = position - ((ListView) parent).getHeaderViewsCount();
                if (index < 0 || index >= getCount() || view.detailData == null) {
                    return;
                }
                setSelectedPosition(index);
                Intent intent = new Intent(context, GroupTopicDetailActivity.class);
                // The casts require the topic item and detailData to be Parcelable.
                intent.putExtra("topic_item", (Parcelable) getItem(index));
                intent.putExtra("group_detail_item", (Parcelable) view.detailData);
                context.startActivity(intent);
            }
        };
    }

    @Override
    public AbsListView.OnScrollListener getOnScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView list, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView list, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No paging happens while the list is empty, while there is no data context, or
                // during a load, so only one page is requested at a time.
                if (totalItemCount == 0 || view.dataContext == null || view.dataContext.isLoading()) {
                    return;
                }
                int total = view.dataContext.getTotalCount();
                // A negative total means the size is unknown, so more topics are assumed.
                boolean more = total < 0 || view.dataContext.getLoadedCount() < total;
                // Example: with totalItemCount 20, first visible 12 and 4 visible, 12 + 4 + 5 = 21
                // ≥ 20, so loadData is called.
                if (more && firstVisibleItem + visibleItemCount + LOAD_AHEAD >= totalItemCount) {
                    view.loadData();
                }
            }
        };
    }
}
