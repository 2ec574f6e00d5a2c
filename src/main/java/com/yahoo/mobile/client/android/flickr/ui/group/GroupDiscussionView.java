/*
 * Frames a group's discussion topic list and ties it to the shared GroupDataSource. setDataSource
 * registers a DiscussionDataListener, starts the list with the group id as its request and pushes
 * the current group data. refreshList only re-pushes that data, while refresh makes the list
 * reload. The other methods pass lifecycle calls through and return the list and progress views
 * that the activity hands to its sliding drawer.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;

public class GroupDiscussionView extends FrameLayout {

    private GroupDataSource dataSource;
    private GroupDiscussionListView listView = null;

    public GroupDiscussionView(Context context) {
        super(context);
        initView(context);
    }

    public GroupDiscussionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GroupDiscussionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.group_discussions_list, this, true);
        listView = (GroupDiscussionListView)findViewById(R.id.discuss_list_view);
    }

    public void setDataSource(GroupDataSource dataSource) {
        this.dataSource = dataSource;
        this.dataSource.addListener(new DiscussionDataListener(this));
        // getGroupData must already return a non-null item here.
        listView.init(dataSource.getGroupData().getId(), false);
        refreshList();
    }

    final void refreshList() {
        listView.setGroupData(dataSource.getGroupData(), dataSource.getGroupDetail());
    }

    public void refresh() {
        listView.onRefresh(true);
    }

    protected void onResume() {
        listView.onResume();
    }

    protected void onStop() {
        listView.stop();
    }

    protected void onDestroy() {
        listView.onDestroy();
    }

    public ListView getListView() {
        // Returns the inner list widget, not this frame.
        return listView.getJustfiedView();
    }

    public LinearLayout getProgress() {
        return listView.getProgress();
    }
}
