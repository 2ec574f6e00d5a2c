package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsTask;
import com.yahoo.mobile.client.android.flickr.task.api.GroupsTaskListener;
import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;
import com.yahoo.mobile.client.android.flickr.ui.FlickrOverlapTopBarActivity;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

import java.security.InvalidParameterException;
import java.util.List;
import java.util.Map;

/**
 * Display an activity which provides capability of managing groups. Including
 * searching, adding, showing groups.
 */
public class SelectGroupsActivity extends FlickrOverlapTopBarActivity {

    // groups text field
    EditText searchEdit;

    // the listView of all groups info
    ListView groupsListView;

    // the view of the listview wrapper and the empty tip text view
    private View listWrapper, emptyView;

    // the bottom line of the group list view
    private ImageView bottomLine;

    // a indicator to hint the user; the groups list is updating
    LinearLayout progressView;

    // a list full of groups
    List<GroupItem> allGroups;

    // a list of other groups
    List<GroupItem> otherGroups;

    // a list of selected groups
    List<GroupItem> selectedGroups;

    // ids of the groups selected for the photo
    List<String> operationList;

    // map of adapters
    Map<String, BaseAdapter> adapterMap;
    GroupAdapter groupAdapter;
    boolean textEdited;

    public boolean searchActive = false;
    Handler handler = new Handler();

    // scroll state used by the scroll listener, reset on destroy
    int scrollOffset = 0;

    // preview of the photo
    private PreviewImageView previewImage;
    // task to get groups info
    GroupsTask groupsTask;
    // load all groups
    GroupLoader groupLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_groups_layout);

        Intent intent = getIntent();
        if (intent == null) {
            throw new InvalidParameterException("intent should not be null");
        }

        // initialize group operation list
        operationList = intent.getStringArrayListExtra("intent_para_select_groups_operation_list");

        // initialize views and load groups
        initViews();
        loadGroups();

        //pv
        Analytics.logPageView("selectgroup");
    }

    private void initViews() {
        // initialize search text field
        searchEdit = (EditText) findViewById(R.id.groups_edit);
        initSearchWatcher();

        // initialize listView
        groupsListView = (ListView) findViewById(R.id.groups_listview);
        groupsListView.setOnScrollListener(scrollListener);
        bottomLine = (ImageView) findViewById(R.id.groups_listview_bottomline);

        progressView = (LinearLayout) findViewById(R.id.progress);
        progressView.setVisibility(View.GONE);

        listWrapper = findViewById(R.id.groups_listview_wrapper);
        emptyView = findViewById(R.id.no_group_view);

        // initialize image view
        previewImage = (PreviewImageView) findViewById(R.id.edit_info_image_preview);
        previewImage.setPreviewImage(getIntent());

        // Action bar
        setActionTitle(R.string.select_groups_add_title);
        setActionButton(R.string.button_text_done, new GroupsDoneClickListener(this));

    }

    private void initSearchWatcher() {
        ///////////////////////////////////////////////////////////
        // initialize search field functions                     //
        ///////////////////////////////////////////////////////////
        textEdited = false;
        searchEdit.addTextChangedListener(new GroupsSearchWatcher(this));
    }

    /**
     * Linear search that returns the position of the first equal id, or -1 if there is none. It
     * fails if operationList is null, for example when the intent lacks the extra.
     */
    private int indexOfOperation(String groupId) {
        int index = 0;
        for (String op : operationList) {
            if (op.equals(groupId)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    private void showList() {
        emptyView.setVisibility(View.GONE);
        listWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Copies every group whose id is in operationList into selectedGroups and removes it from
     * otherGroups. Running it twice adds duplicates to selectedGroups.
     */
    final void moveMatchedGroups() {
        for (GroupItem group: allGroups) {
            if (indexOfOperation(group.getGroupInfo().getId()) >= 0) {
                selectedGroups.add(group);
                otherGroups.remove(group);
            }
        }
    }

    final void updateBottomLine() {
        if (allGroups.size() == 0) {
            bottomLine.setVisibility(View.GONE);
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the adapter on every call, then starts an asynchronous load; results arrive through
     * the listener.
     */
    public void loadGroups() {
        ///////////////////////////////////////////////////////////
        // Load all groups and set adapter on them               //
        ///////////////////////////////////////////////////////////
        showList();

        // The activity is passed twice, presumably as context and as owner.
        groupAdapter = new GroupAdapter(this, this);
        groupsListView.setAdapter(groupAdapter);
        groupsListView.setClickable(true);

        groupLoader = new GroupLoader(this);
        groupLoader.setListener(new GroupsLoadListener(this));
        groupLoader.load();

    }

    // the callback to load groups data
    GroupsTaskListener groupsCallback = new GroupsTaskCallback(this);

    ///////////////////////////////////////////////////////////
    // scroll view listener                                  //
    ///////////////////////////////////////////////////////////
    private AbsListView.OnScrollListener scrollListener = new GroupsScrollListener(this);

    /**
     * The destroy flag is ignored here. Only thumbnails of rows currently attached to the list are
     * released.
     */
    public void recycleBitmaps(boolean destroy) {
        Logger.debug("SelectGroupsActivity", "recycleBitmap");
        if (groupsListView != null) {
            int numChildren = groupsListView.getChildCount();
            for (int i = 0; i < numChildren; i++) {
                View v = groupsListView.getChildAt(i);
                // Rows without a holder tag are skipped.
                GroupViewHolder holder = (GroupViewHolder) v.getTag();
                if (holder != null && holder.thumbnail != null) {
                    BitmapRecycler.getInstance().release(holder.thumbnail);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bitmaps are released before the adapter is detached, while the rows are still children
        // of the list.
        recycleBitmaps(false);
        groupsListView.setAdapter(null);
        groupsListView.setOnItemClickListener(null);
        groupsListView.setOnScrollListener(null);
        groupAdapter = null;
        if (groupLoader != null) {
            // The listener is detached so a load that finishes after destruction does not call
            // back into this activity.
            groupLoader.setListener(null);
            groupLoader = null;
        }
        scrollOffset = 0;
    }
}
