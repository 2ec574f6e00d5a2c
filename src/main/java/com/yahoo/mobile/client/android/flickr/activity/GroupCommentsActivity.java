/*
 * Shows the comment thread of one group discussion topic. onCreate reads the group and topic ids
 * from the extras and adds or recovers a GroupCommentsFragment. It then asks FlickrDataHub for the
 * topic and the group, and registers this activity for comment changes. Comment changes are handed
 * to the fragment's replaceComment. onDestroy unregisters the topic listener and the comment
 * listener so the hub stops calling a destroyed screen.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.CommentListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.fragment.PeopleFilterProvider;
import com.yahoo.mobile.client.android.flickr.fragment.group.GroupCommentsFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionCallback;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.PeopleListFilterView;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroupTopic;

public class GroupCommentsActivity extends FlickrBaseFragmentActivity
                                   implements CommentListener,
                                              PeopleFilterProvider,
                                              RichTextListener {

    String groupId;
    String topicId;
    private TelemetryScreen fromScreen;
    private boolean showKeyboard;

    GroupCommentsFragment commentsFragment;

    FlickrHeaderView headerView;
    private PeopleListFilterView peopleListFilter;

    /**
     * Both helpers are built with this activity, so a recreated activity gets new instances, and
     * any restored overlay has to be pointed at them.
     */
    public OptionCallback overlayListener = new GroupCommentsOptionsListener(this);
    public OverlayViewProvider overlayCallback = new GroupCommentsViewProvider(this);
    OptionsOverlayFragment optionsFragment;

    FlickrDataHub dataManager;
    private ResultListener<FlickrGroupTopic> topicListener;

    AlertDialog alertDialog;
    AlertDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_discussion_comments);

        // After a recreation the options popup fragment is found again by its tag, and its anchor
        // provider and listener are set again to this instance's helpers.
        optionsFragment = (OptionsOverlayFragment) getSupportFragmentManager()
                .findFragmentByTag("OPTIONS_POPUP_FRAGMENT_TAG");
        if (optionsFragment != null) {
            optionsFragment.setAnchorProvider(overlayCallback);
            optionsFragment.setListener(overlayListener);
        }

        headerView = (FlickrHeaderView) findViewById(R.id.group_comments_header);
        headerView.setCloseListener(new GroupCommentsCloseListener(this));

        peopleListFilter = (PeopleListFilterView) findViewById(R.id.group_comments_people_list_filter);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            topicId = extras.getString("topic_id");
            groupId = extras.getString("group_id");

            showKeyboard = extras.getBoolean("show_keyboard");
            // fromScreen is null when the extra is absent. Launches with from_PN log a view from
            // PUSH_NOTIFICATION here, while start logs its own view event for its caller.
            fromScreen = (TelemetryScreen) extras.getSerializable("from");

            final boolean fromPushNotification = extras.getBoolean("from_PN", false);
            if(fromPushNotification) {
                AnalyticsTracker.logViewComments(TelemetryScreen.PUSH_NOTIFICATION);
            }
        }

        if (topicId == null) {
            finish();
        }

        // Only a fresh creation adds the fragment. After a recreation the restored fragment is
        // looked up in the container, so onCommentChanged can still reach it.
        if (savedInstanceState == null) {
            commentsFragment = GroupCommentsFragment.newInstance(groupId, topicId, showKeyboard, fromScreen);
            getSupportFragmentManager().beginTransaction().add(R.id.group_comments_container, commentsFragment).commit();
        } else {
            commentsFragment = (GroupCommentsFragment) getSupportFragmentManager().findFragmentById(R.id.group_comments_container);
        }

        dataManager = FlickrConfig.getLoaderForUser(this);

        // Attempt to retrieve the group topic details
        final FlickrGroupTopic topic = dataManager.groupTopicCache.findTopic(topicId);
        // The cached topic is reused only if it has a subject. A cached topic with a null subject,
        // or no cached topic at all, forces a network request.
        final boolean forceNetwork = topic == null || topic.getSubject() == null;
        // The returned listener is kept so onDestroy can unregister it by topicId.
        topicListener = dataManager.groupTopicCache.requestTopic(groupId, topicId, forceNetwork,
                new GroupTopicFetchCallback(this));

        // Fetch the group
        dataManager.groupCache.getOrLoad(groupId, false,
                new GroupAdminCallback(this));

        // Listen to comment additions
        dataManager.commentManager.addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // alertDialog is dismissed but the reference is kept, while confirmDialog is also cleared
        // after it is dismissed.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        // Dismiss and drop the confirmation dialog
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The topic listener and the comment listener are removed only when the topic request was
        // registered. The hub reference is then dropped in every case.
        if (topicListener != null && dataManager != null) {
            dataManager.groupTopicCache.unregister(topicId, topicListener);
            this.topicListener = null;

            dataManager.commentManager.removeListener(this);
        }
        this.dataManager = null;
    }


    /** Return view for filtering group comments by people */
    @Override
    public final PeopleListFilterView getFilterView() {
        return peopleListFilter;
    }

    @Override
    public final void onSpanClick(String userId, boolean isCurrentlyHighlighted, boolean isMentionable) {
        // Tapping a user span opens that user's profile, tagged as coming from group comments,
        // whatever the highlight or mention state.
        ProfileActivity.start(GroupCommentsActivity.this, userId, TelemetryScreen.GROUP_COMMENTS);
    }

    /** Add comment when a comment is made */
    @Override
    public final void onCommentChanged(FlickrComment comment) {
        // commentsFragment is set in onCreate on both the fresh and the restored path, so comment
        // changes always have a target here.
        commentsFragment.replaceComment(comment);
    }

    /**
     * The keyboard is never requested from here. The view event is logged with the caller's screen
     * after startActivity returns.
     */
    public static void start(Context context, String groupId, String topicId, TelemetryScreen fromScreen) {
        Intent intent = new Intent(context, GroupCommentsActivity.class);
        intent.putExtra("group_id", groupId);
        intent.putExtra("topic_id", topicId);
        intent.putExtra("show_keyboard", false);
        intent.putExtra("from", fromScreen);
        context.startActivity(intent);
        AnalyticsTracker.logViewComments(fromScreen);
    }

    /** Show the topic subject in the header */
    static void updateTopicHeader(GroupCommentsActivity activity, FlickrGroupTopic topic) {
        // A null topic leaves the header as it was. Otherwise the topic's subject becomes the
        // title, even when that subject is null.
        if (topic != null) {
            activity.headerView.setTitle(topic.getSubject());
        }
    }
}
