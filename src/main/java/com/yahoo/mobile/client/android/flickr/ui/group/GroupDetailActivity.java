/*
 * Hosts a group's pool, discussion and member pages in a flipper, together with an About view, a
 * sliding drawer and a bottom bar of add-photo, add-topic, share and info buttons. onCreate finds
 * the views. readIntent then takes the group item from the intent, creates one GroupDataSource
 * that the About and discussion views share, starts its load and initialises the pool and member
 * lists. onResume reloads the group and rebuilds the action bar dropdown, and updateActionButtons
 * sets the bottom bar from the membership value. Results from the photo picker and the new-topic
 * screen arrive in onActivityResult, which refreshes data and turns the picker's error codes into
 * a single message. Page flips are logged as analytics page views.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.app.data.ThrottleMode;
import com.yahoo.mobile.client.android.flickr.task.api.CanShareTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.ui.FlickrFlipperGroupView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrSlidingDrawer;
import com.yahoo.mobile.client.android.flickr.ui.IconDownloadBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.PeopleWithPhotostreamDataListView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.ShareStateHelper;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBodyScrollView;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.uda.yi13n.AnalyticsParams;

import java.util.ArrayList;
import java.util.Map;

public class GroupDetailActivity extends IconDownloadBaseActivity implements FlickrBodyScrollView.FlipperScreenChangedListener {

    private static final String LOG_TAG = "GroupDetailActivity";
    /**
     * Request codes that tell onActivityResult which child activity has returned.
     */
    public static final int NEW_TOPIC_REQUEST = 1;
    public static final int NEW_POOL_PHOTO_REQUEST = 2;

    /**
     * The group item read from the "group_item" extra in readIntent. It is used for every load and
     * for the dropdown title.
     */
    DataItem.GroupCommonDataItem groupData;
    /**
     * In this file it is only read, for the log line in loadCanShareInfo.
     */
    DataItem.PhotoCanShareDataItem canShareInfo;
    FlickrFlipperGroupView flipperView = null;

    private GroupAboutView aboutView = null;
    private PhotoDataListView poolView = null;
    private GroupDiscussionView discussionView = null;
    private PeopleWithPhotostreamDataListView memberView = null;
    GroupDataSource groupModel;
    /**
     * Starts at 0, matching the "_group_pool" page that onCreate already tracks, so
     * onScreenChanged logs only real page changes.
     */
    private int currentTab = 0;
    /**
     * -1 means the membership is not known yet. updateActionButtons compares against it to detect
     * a join or a leave.
     */
    private int membership = -1;
    private String peopleId;
    private FlickrActionBar actionBar = null;
    FlickrSlidingDrawer slidingDrawer = null;
    private LinearLayout bottomBar = null;
    /**
     * Both colors are resolved in initViews. showTab uses black for the discussion page and the
     * translucent color for the other pages.
     */
    private int translucentColor = 0;
    private int blackColor = 0;
    private ImageButton addPhotoButton = null;
    private ImageButton addTopicButton = null;
    ImageButton shareButton = null;
    private ImageButton infoButton = null;

    /**
     * Entry i titles page i. setupTabs overwrites entry 0 with the group name, so the first string
     * here is never shown.
     */
    private int[] tabTitleIds = {R.string.group_category_pool,
            R.string.group_category_discussion, R.string.group_category_members};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_combined_views_layout);

        // Finds the child views and wires the bottom bar. It must run before readIntent, which uses
        // those views.
        initViews();

        // setup views
        readIntent();
        // Must come after readIntent, because groupModel is created there and is null before it.
        actionBar.setGroupProfileData(groupModel);
        Analytics.trackPage("_group_pool");
        Analytics.setSection("group");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result reloads the group and refreshes the discussion list.
        if (requestCode == NEW_TOPIC_REQUEST) {
            if (resultCode == RESULT_OK) {
                refreshGroupData();
                discussionView.refresh();
            }
        } else if (requestCode == NEW_POOL_PHOTO_REQUEST) {
            // add photo pool activity returns
            if (RESULT_OK == resultCode) {
                if (data == null) {
                    Logger.debug(LOG_TAG, "Error, data should not be null on result_ok");
                    return;
                }
                // These extra keys must match the ones the picker sets. Missing extras give false
                // and 0, and errorList may be null.
                boolean isAdded = data.getBooleanExtra("extra_group_data", false);
                @SuppressWarnings("unchecked")
                ArrayList<Integer> errorList = data.getIntegerArrayListExtra("extra_group_add_photo_error");
                int totalNum = data.getIntExtra("extra_group_add_photo_count", 0);

                Logger.debug(LOG_TAG, "isAdded=" + isAdded);
                // The pool is reloaded only when the picker reports an addition, but errors are
                // shown either way.
                if (isAdded) {
                    refreshGroupData();
                    poolView.onRefresh(true);
                }
                showAddPhotoErrors(errorList, totalNum);
            }
        }
    }

    // maps an error code returned by the photo picker to a message resource
    public static int getAddPhotoErrorMsg(int error) {
        // Codes 2, 8, 9 and any other code not listed leave -1, which callers must treat as "no
        // message".
        int msgid = -1;
        switch (error) {
            case 1:
                msgid = R.string.group_add_photo_limit_msg;
                break;
            case 3:
                msgid = R.string.group_add_photo_already_in_pool_msg;
                break;
            case 4:
                msgid = R.string.group_add_photo_max_number;
                break;
            case 5:
                msgid = R.string.group_added_photo_limit_msg;
                break;
            case 6:
                msgid = R.string.group_add_photo_pending_approval_msg;
                break;
            case 7:
                msgid = R.string.group_add_photo_already_in_pending;
                break;
            case 10:
                msgid = R.string.group_add_photo_upper_limit;
                break;
        }
        return msgid;
    }

    /**
     * Any success at all selects the partial-failure message; zero successes select the all-failed
     * message.
     */
    public static int getAddPhotoFailedMsg(int successCount, int failedCount) {
        int msgid = -1;
        if (successCount == 0) {
            msgid = R.string.group_add_photo_all_failed_msg;
        } else {
            msgid = R.string.group_add_photo_to_multiply_failed_msg;
        }
        return msgid;
    }

    /**
     * No errors gives -1. If every photo failed with the same code, that code's own message is
     * used: totalNum 3 with errors [1,1,1] gives code 1's message. Otherwise pending-approval
     * codes (6) count as added: totalNum 5 with [6,6,1] gives successAdded 5-3+2 = 4 and fail 1,
     * so the partial message is used. totalNum 2 with [1,3] gives 0 successes, so the all-failed
     * message is used.
     */
    public static int getAddPhotoResultMsg(ArrayList<Integer> errorList, int totalNum) {
        int msgid = -1;
        if (errorList == null || errorList.size() <= 0) {
            msgid = -1;
        } else if (errorList.size() == totalNum && hasUniformErrors(errorList)) {
            msgid = getAddPhotoErrorMsg(errorList.get(0));
        } else {
            int pendingApprove = countPendingApproval(errorList);
            int successAdded = totalNum - errorList.size() + pendingApprove;
            int fail = totalNum - successAdded;
            msgid = getAddPhotoFailedMsg(successAdded, fail);
        }
        return msgid;
    }

    /**
     * Unlike getAddPhotoResultMsg, a single error is always reported by its own code even when
     * more photos were sent: totalNum 4 with errors [3] shows code 3's error, not a count.
     * showError receives the raw error code, not a message id.
     */
    private void showAddPhotoErrors(ArrayList<Integer> errorList, int totalNum) {
        if (errorList != null && errorList.size() > 0) {
            if (errorList.size() == 1 || (errorList.size() == totalNum && hasUniformErrors(errorList))) {
                int errorMsg = errorList.get(0);
                new AddPhotoResultNotifier(this).showError(errorMsg);
            } else {
                // Same arithmetic as getAddPhotoResultMsg: pending-approval errors count as
                // successes.
                int pendingApprove = countPendingApproval(errorList);
                int successAdded = totalNum - errorList.size() + pendingApprove;
                int fail = totalNum - successAdded;
                new AddPhotoResultNotifier(this).showResult(successAdded, fail);
            }
            for (int i = 0; i < errorList.size(); i++) {
                Logger.debug(LOG_TAG, "error= " + String.valueOf(errorList.get(i)));
            }
        }
    }

    /**
     * Counts code 6, which getAddPhotoErrorMsg maps to the pending-approval message. Each element
     * is unboxed for the comparison, so a null element would throw.
     */
    private static int countPendingApproval(ArrayList<Integer> errorList) {
        int count = 0;
        for (int i = 0; i < errorList.size(); i++) {
            if (errorList.get(i) == 6) {
                count++;
            }
        }
        return count;
    }

    /**
     * A null list, an empty list or a single element counts as uniform.
     */
    private static boolean hasUniformErrors(ArrayList<Integer> list) {
        if (list == null || list.size() < 2) {
            return true;
        }
        // Works on a copy so the caller's list is not emptied.
        ArrayList _list = (ArrayList)list.clone();
        while (_list.size() > 0) {
            Integer item = (Integer)_list.get(0);
            // item is an Integer, so this calls remove(Object) and drops the first equal element.
            // With an int it would call remove(int index) instead.
            _list.remove(item);
            // if there is another remaining item is not equal to
            // the first item, then the list has more than one item
            int size = _list.size();
            // Trace [1,1,2]: removing 1 leaves [1,2], which still holds a 1. Removing 1 again
            // leaves [2], which has no 1, so the result is false. Trace [4,4]: this leaves [4],
            // then [], and the loop ends with true.
            if (size > 0 && !_list.contains(item)) {
                return false;
            }
        }
        return true;
    }

    private void initViews() {
        flipperView = (FlickrFlipperGroupView)findViewById(R.id.detail_group_views);
        // Page flips are reported to onScreenChanged.
        flipperView.addScreenChangedListener(this);
        flipperView.setFlippingEnabled(true);

        poolView = (PhotoDataListView)findViewById(R.id.group_pool);
        discussionView = (GroupDiscussionView)findViewById(R.id.group_discussion);
        memberView = (PeopleWithPhotostreamDataListView)findViewById(R.id.group_member);

        actionBar = (FlickrActionBar)findViewById(R.id.flickr_action_bar);
        aboutView = (GroupAboutView)findViewById(R.id.group_about);
        slidingDrawer = (FlickrSlidingDrawer)findViewById(R.id.group_detail_container);
        // the group's information stays behind the pages until the info button opens it
        slidingDrawer.closeDrawer();

        // setup menu button
        bottomBar = (LinearLayout)findViewById(R.id.group_detail_bottom_bar);
        translucentColor = getResources().getColor(R.color.bottom_bar_translucent);
        blackColor = getResources().getColor(android.R.color.black);

        // add photo, add topic, share, info
        addPhotoButton = (ImageButton)bottomBar.findViewById(R.id.group_bottom_bar_add_photo);
        addTopicButton = (ImageButton)bottomBar.findViewById(R.id.group_bottom_bar_add_topic);
        shareButton = (ImageButton)bottomBar.findViewById(R.id.group_bottom_bar_share);
        infoButton = (ImageButton)bottomBar.findViewById(R.id.group_bottom_bar_info);
        addPhotoButton.setOnClickListener(new AddPhotoClickListener(this));
        addTopicButton.setOnClickListener(new AddTopicClickListener(this));
        // Share starts disabled, and nothing in this file enables it.
        shareButton.setEnabled(false);
        shareButton.setOnClickListener(new ShareClickListener(this));
        infoButton.setOnClickListener(new InfoClickListener(this));
    }

    /**
     * The result comes back under NEW_POOL_PHOTO_REQUEST. It logs the same analytics event as
     * openNewTopic.
     */
    final void openPoolPhotoPicker() {
        Intent intent = new Intent();
        intent.setClass(GroupDetailActivity.this, GroupPhotoPicker.class);
        // The cast selects the putExtra(String, Parcelable) overload. Both items must really be
        // Parcelable, or the cast throws ClassCastException.
        intent.putExtra("extra_group_common_data", (Parcelable) groupModel.getGroupData());
        intent.putExtra("extra_group_detail_data", (Parcelable) groupModel.getGroupDetail());
        startActivityForResult(intent, NEW_POOL_PHOTO_REQUEST);
        Analytics.trackEvent("group_new_topic", (Map) null);
    }

    final void openNewTopic() {
        Intent intent = new Intent();
        intent.setClass(GroupDetailActivity.this, GroupNewTopicActivity.class);
        // This uses the same "group_item" key that readIntent reads, but here it carries only the
        // group id.
        intent.putExtra("group_item", groupModel.getGroupData().getId());
        startActivityForResult(intent, NEW_TOPIC_REQUEST);
        Analytics.trackEvent("group_new_topic", (Map) null);
    }

    private void setupTabs() {
        String []menuList = new String[tabTitleIds.length];
        // The loop starts at 1 because slot 0 receives the group name below.
        for (int i = 1; i < menuList.length; i++) {
            menuList[i] = getString(tabTitleIds[i]);
        }

        menuList[0] = groupData.name;
        // This runs on every resume, so the dropdown is rebuilt each time and its selection
        // follows the flipper's current page.
        actionBar.showDropDownMenu(menuList, null);
        actionBar.setOnNavMenuClickListener(new NavMenuClickListener(this));
        actionBar.setNavMenuSelectedItem(flipperView.getCurrentScreen());
    }

    /**
     * Page 0 is pool, 1 is discussion and 2 is members. Each one points the drawer at that page's
     * list and progress view. Any other value only resets the drawer layout.
     */
    public void showTab(int tab) {
        if (tab == 0) {
            bottomBar.setBackgroundColor(translucentColor);
            poolView.setVisibility(View.VISIBLE);
            actionBar.showInfoBar();
            slidingDrawer.setListView(poolView.getJustfiedView());
            slidingDrawer.setProgress(poolView.getProgress());
        } else if (tab == 1) {
            actionBar.hideInfoBar();
            bottomBar.setBackgroundColor(blackColor);
            discussionView.setVisibility(View.VISIBLE);
            slidingDrawer.setListView(discussionView.getListView());
            slidingDrawer.setProgress(discussionView.getProgress());
        } else if (tab == 2) {
            actionBar.hideInfoBar();
            bottomBar.setBackgroundColor(translucentColor);
            memberView.setVisibility(View.VISIBLE);
            slidingDrawer.setListView(memberView.getListView());
            slidingDrawer.setProgress(memberView.getProgress());
        }
        slidingDrawer.setInitLayout(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The group is reloaded on every resume, including the first one after onCreate has
        // already started a load.
        refreshGroupData();
        poolView.onResume();
        discussionView.onResume();
        memberView.updateActionButtons();
        setupTabs();
    }

    @Override
    protected void onStop() {
        super.onStop();
        poolView.stop();
        discussionView.onStop();
        memberView.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        poolView.onDestroy();
        discussionView.onDestroy();
        memberView.destroy();
    }

    private void readIntent() {
        Intent intent = getIntent();
        // The intent must carry a Parcelable group item. Without it groupData is null and the log
        // line throws.
        groupData = intent.getParcelableExtra("group_item");
        Logger.debug(LOG_TAG, "group id: " + groupData.id);

        groupModel = new GroupDataSource();
        // The listener is added before load so that the first results reach it.
        groupModel.addListener(createLoadListener());
        groupModel.load(this, groupData);

        peopleId = intent.getStringExtra("people_id");

        // Both views share this one source, so a single load feeds them both.
        discussionView.setDataSource(groupModel);
        aboutView.setDataSource(groupModel);

        /*
         * Pool
         */
        String question = this.getResources().getString(R.string.empty_owner_photostream_question);
        String suggestion = this.getResources().getString(R.string.empty_group_suggestion);
        // A privacy value above 0 switches the pool's empty-state texts to the private-group
        // strings; 0 keeps the defaults.
        if (groupData.privacy > 0) {
            question = this.getResources().getString(R.string.private_group_question);
            suggestion = this.getResources().getString(R.string.private_group_suggestion);
        }

        poolView.setQuestionString(question);
        poolView.setEmptyString(suggestion);
        poolView.init(DataSourceFactory.groupPool(groupModel.getGroupData().getId()), false);

        /*
         * Member
         */
        memberView.init(DataRequest.groupMembers(groupData.id), false);

        // Falls back to the application's user nsid when the intent has no people id.
        if (peopleId == null) {
            peopleId = FlickrApplication.getInstance().getUserNsid();
        }

        // The drawer starts by tracking the pool list, matching the first page.
        slidingDrawer.setListView(poolView.getJustfiedView());
        slidingDrawer.setProgress(poolView.getProgress());

        this.loadCanShareInfo();
    }

    private void refreshGroupData() {
        groupModel.load(this, groupData);
    }

    private GroupDataListener createLoadListener() {
        return new GroupDetailListener(this);
    }

    /**
     * A membership of -1 means unknown and changes nothing, 1 means member, and any other value
     * means non-member.
     */
    final void updateActionButtons() {
        DataItem.GroupDetailDataItem detailData = groupModel.getGroupDetail();
        if (detailData.membership != -1) {
            // a join or leave changes the members: their page loads them again
            if (membership != -1 && membership != detailData.membership) {
                memberView.onRefresh(true);
            }
            membership = detailData.membership;
            boolean isMember = detailData.membership == 1 ? true : false;
            if (isMember) {
                // This method only ever disables these two buttons; it never enables them.
                if (detailData.throttle.mode == ThrottleMode.DISABLED) {
                    addPhotoButton.setEnabled(false);
                }
                if (detailData.newTopicsDisabled == 1) {
                    addTopicButton.setEnabled(false);
                }
                addPhotoButton.setVisibility(View.VISIBLE);
                addTopicButton.setVisibility(View.VISIBLE);
                shareButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.VISIBLE);
            } else {
                // Non-members lose both add buttons but keep share and info.
                addPhotoButton.setVisibility(View.GONE);
                addTopicButton.setVisibility(View.GONE);
                shareButton.setVisibility(View.VISIBLE);
                infoButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onScreenChanged(int newTab) {
        // Seeing the same page again logs nothing. Pages 0 and 3 and any unlisted index still fire
        // the "View" event, with only pages 1 to 3 adding a type.
        if (newTab != currentTab) {
            currentTab = newTab;
            AnalyticsParams params = new AnalyticsParams();
            switch(newTab) {
                case 0:
                    Analytics.trackPage("_group_pool");
                    break;
                case 1:
                    Analytics.trackPage("_group_discussion");
                    params.put("type", "groupDiscussions");
                    break;
                case 2:
                    Analytics.trackPage("_group_member");
                    params.put("type", "profile");
                    break;
                case 3:
                    Analytics.trackPage("_group_about");
                    params.put("type", "groupAbout");
                    break;
            }
            Analytics.trackEvent("View", params);
        }
    }

    @Override
    public void onBackPressed() {
        // close the sliding drawer if it is open
        if (slidingDrawer.isOpened()) {
            slidingDrawer.close();
            return;
        }
        super.onBackPressed();
    }

    private void loadCanShareInfo() {
        // query photo can share info
        Logger.verbose(LOG_TAG, "loadCanShareInfo  the cache canshare info is:" + canShareInfo);
        // The group id is passed as both id arguments.
        CanShareTask task = CanShareTask.create(new CanShareListener(this), groupData.id, groupData.id);
        TaskDispatcher.getInstance().submit(task);
        // This runs right after the task is submitted, before its result arrives.
        ShareStateHelper.update(this);
    }
}
