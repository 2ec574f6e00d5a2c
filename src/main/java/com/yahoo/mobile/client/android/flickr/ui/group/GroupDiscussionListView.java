/*
 * Lists a group's discussion topics on top of NewBaseDataListView, using only the list mode of the
 * base's shared widgets. initDataSource is called with the request string, which
 * GroupDiscussionView sets to the group id. It hides the grid, play, toggle and control bar, then
 * creates a TopicListDataContext for that request and a TopicListAdapter bound to this view.
 * setGroupData keeps the group's common and detail items in package-private fields and asks the
 * adapter to redraw.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.TopicListDataContext;
import com.yahoo.mobile.client.android.flickr.ui.DataListEmptyView;
import com.yahoo.mobile.client.android.flickr.ui.NewBaseDataListView;

public class GroupDiscussionListView extends NewBaseDataListView<String, String, DataItem.TopicCommonDataItem> {

    int listPaddingPx;
    DataItem.GroupCommonDataItem groupData = null;
    DataItem.GroupDetailDataItem detailData = null;

    public GroupDiscussionListView(Context context) {
        super(context);
        initDimensions(context);
    }

    public GroupDiscussionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions(context);
    }

    public GroupDiscussionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDimensions(context);
    }

    @Override
    protected void setNumberText(int count) {
        String totalStr = null;
        if (count > 1) {
            totalStr = getContext().getString(R.string.group_discussion_topics, count);
        } else {
            totalStr = getContext().getString(R.string.group_discussion_topic, count);
        }
        totalNumberText.setText(totalStr);
    }

    @Override
    protected boolean initDataSource(String dataRequest) {
        this.gridView.setVisibility(View.GONE);
        this.listView.setVisibility(View.VISIBLE);
        this.listView.setDivider(null);
        this.playButton.setVisibility(View.INVISIBLE);
        this.listToggleButton.setVisibility(View.INVISIBLE);
        this.totalNumberText.setVisibility(View.VISIBLE);
        this.controlBar.setVisibility(View.GONE);

        dataContext = new TopicListDataContext(dataRequest);
        // set list adapter
        adapter = new TopicListAdapter(this, getContext());

        return true;
    }

    private void initDimensions(Context context) {
        // Set padding in Pixels
        listPaddingPx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 63,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Only stores the items and redraws. It does not reload topics, and it is a no-op on the
     * adapter before initDataSource has created it.
     */
    public void setGroupData(DataItem.GroupCommonDataItem groupData, DataItem.GroupDetailDataItem detailData) {
        this.groupData = groupData;
        this.detailData = detailData;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected DataListEmptyView createEmptyView() {
        Context context = getContext();
        return DataListEmptyView.create(context,
                context.getString(R.string.empty_discussions_question),
                context.getString(R.string.empty_discussions_suggestion),
                R.drawable.icn_empty_discussion);
    }
}
