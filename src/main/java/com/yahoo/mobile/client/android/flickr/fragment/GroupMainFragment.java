/*
 * Shows one group's screen: a header with icon, name, member count and join or overflow button, a
 * two-page pager of group photos and discussion topics, and about, rules and options overlays.
 * onViewCreated binds the views, draws any cached group at once, asks the data hub's group cache
 * to load the group, and registers this fragment with the membership manager and pool adder;
 * onDestroy removes both listeners and cancels any cover request. Membership and sync callbacks
 * then refresh the header, the child pages and the empty-state page. Many click listeners and
 * callbacks are built with this fragment, and several fields are package-private.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.activity.EditPhotosActivity;
import com.yahoo.mobile.client.android.flickr.activity.GroupMembersActivity;
import com.yahoo.mobile.client.android.flickr.activity.TagSearchActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.auth2.ImageLoader;
import com.yahoo.mobile.client.android.flickr.cache.ShareRequest;
import com.yahoo.mobile.client.android.flickr.cache.ShareType;
import com.yahoo.mobile.client.android.flickr.cache.BatchType;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.GroupMembershipRequest;
import com.yahoo.mobile.client.android.flickr.cache.GroupOpListener;
import com.yahoo.mobile.client.android.flickr.cache.MembershipAction;
import com.yahoo.mobile.client.android.flickr.cache.SyncProgressListener;
import com.yahoo.mobile.client.android.flickr.fragment.group.GroupChildBaseFragment;
import com.yahoo.mobile.client.android.flickr.fragment.group.GroupPhotosFragment;
import com.yahoo.mobile.client.android.flickr.fragment.group.GroupTopicsFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.GroupAboutOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.GroupOptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.SwipeDirection;
import com.yahoo.mobile.client.android.flickr.ui.DrawerContentListener;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrSlidingDrawer;
import com.yahoo.mobile.client.android.flickr.ui.JoinButton;
import com.yahoo.mobile.client.android.flickr.ui.OverScrollListener;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.SlidingTabLayout;
import com.yahoo.mobile.client.android.flickr.ui.cover.CoverPhotoLoader;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.AvatarPullToRefreshProgressView;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;

import java.util.Date;

public class GroupMainFragment extends FlickrBaseFragment implements ViewPager.OnPageChangeListener, SyncProgressListener, GroupOpListener, DrawerContentListener, OverScrollListener, UriClickListener, TextClickListener {
    /**
     * Argument key for the group id, read in onCreate; without an id onViewCreated binds nothing.
     */
    public static String EXTRA_GROUP_ID = "intent_group_id";
    public static String EXTRA_GROUP_SHOW_ACTION = "intent_group_show_action";

    /**
     * Argument key for the telemetry screen that opened this group, which onResume passes to
     * analytics.
     */
    private static String EXTRA_FROM_SCREEN = "INTENT_FROM_SCREEN";
    static final String TAG = GroupMainFragment.class.getSimpleName();

    private TelemetryScreen fromScreen;
    FlickrSlidingDrawer slidingDrawer;
    GroupPhotosFragment photosFragment;
    GroupTopicsFragment topicsFragment;
    private GroupPagerAdapter pagerAdapter;
    /**
     * Pager page to show, restored from saved state and defaulting to 0; initPager skips selecting
     * it only when it is -1.
     */
    private int selectedTab;
    ConnectivityManager connectivityManager;
    private TextView nameView;
    ImageView coverView;
    /**
     * Tag of the pending cover photo request, or -1 if none was made; onDestroy cancels the
     * request only when it is not -1.
     */
    int coverRequestTag = -1;
    AvatarPullToRefreshProgressView groupIcon;
    ImageButton overflowButton;
    JoinButton joinButton;
    private TextView membersCountView;
    private View contentView;
    private View emptyPageView;
    private TextView emptyTitleView;
    private TextView emptySubtitleView;

    FlickrGroup group;
    String groupId;
    FlickrDataHub dataHub;
    ViewPager pager;
    private SlidingTabLayout tabLayout;

    //popups
    private AlertDialog leaveDialog;
    private GroupAboutOverlayFragment aboutOverlay;
    GroupAboutOverlayFragment rulesOverlay;
    GroupOptionsOverlayFragment optionsOverlay;
    boolean overlayDismissed = false;
    /**
     * Extra horizontal padding given to the about overlay, read only when that overlay is first
     * created.
     */
    float overlayDx;
    /**
     * Extra vertical padding given to the about overlay, read only when that overlay is first
     * created.
     */
    float overlayDy;


    /**
     * Overlay callbacks and anchor providers are built once per fragment instance, so
     * onViewCreated can attach them to overlays restored by the fragment manager and to newly
     * created ones alike.
     */
    OptionsCallback optionsCallback = new OptionsCallback(this);
    RulesCallback rulesCallback = new RulesCallback(this);
    private OverlayViewProvider aboutCallback = new GroupOverlayAnchor(this);
    OverlayViewProvider rulesListener = new JoinButtonViewProvider(this);
    OverlayViewProvider optionsListener = new OverflowButtonViewProvider(this);

    /**
     * Packs the group id and source screen into the arguments so they are available again in
     * onCreate after the fragment is recreated.
     */
    public static GroupMainFragment newInstance(final String groupId, final TelemetryScreen fromScreen) {
        Bundle args = new Bundle();
        args.putString(GroupMainFragment.EXTRA_GROUP_ID, groupId);
        args.putSerializable(GroupMainFragment.EXTRA_FROM_SCREEN, fromScreen);

        GroupMainFragment fragment = new GroupMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString(EXTRA_GROUP_ID);

            fromScreen = (TelemetryScreen) args.getSerializable(EXTRA_FROM_SCREEN);
        }
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_group_main, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no session or no group id nothing is bound and group stays null, so refreshViews in
        // onResume returns at once.
        if (AuthManager.getInstance(getActivity()).getSession() == null || groupId == null) {
            return;
        }

        if (savedInstanceState != null) {
            // restore the selected tab
            this.selectedTab = savedInstanceState.getInt("STATE_SELECTED_TAB", 0);
        }

        slidingDrawer = (FlickrSlidingDrawer) view.findViewById(R.id.fragment_group_root);
        slidingDrawer.setOverScrollListener(this);

        //init views
        nameView = (TextView) view.findViewById(R.id.group_header_name);
        View placeHolder = view.findViewById(R.id.profile_avatar_bar_container);
        coverView = (ImageView) view.findViewById(R.id.group_header_cover);
        groupIcon = (AvatarPullToRefreshProgressView) view.findViewById(R.id.group_header_icon);
        // Tapping the group icon opens the about overlay; the avatar bar container is handed to
        // the listener with this fragment.
        groupIcon.setOnClickListener(new AboutOverlayClickListener(this, placeHolder));

        membersCountView = (TextView) view.findViewById(R.id.group_header_show_members);
        membersCountView.setOnClickListener(new OpenMembersClickListener(this));

        overflowButton = (ImageButton) view.findViewById(R.id.group_header_overflow);
        overflowButton.setOnClickListener(new OptionsClickListener(this));

        joinButton = (JoinButton) view.findViewById(R.id.group_header_follow);
        // The join button toggles membership through the retry listener built with this fragment.
        joinButton.setOnClickListener(new GroupRetryClickListener(this));

        FlickrDotsView dotsView = (FlickrDotsView) view.findViewById(R.id.fragment_group_loading_dots);
        setDotsView(dotsView);

        slidingDrawer = (FlickrSlidingDrawer) view.findViewById(R.id.fragment_group_root);
        slidingDrawer.setOverScrollListener(this);

        // set up back arrow for header
        View sendBackImage = view.findViewById(R.id.group_header_up);
        sendBackImage.setOnClickListener(new GroupBackClickListener(this));

        contentView = view.findViewById(R.id.fragment_group_content);
        emptyPageView = view.findViewById(R.id.fragment_group_empty_page);
        emptyTitleView = (TextView) view.findViewById(R.id.fragment_profile_empty_page_title);
        emptySubtitleView = (TextView) view.findViewById(R.id.fragment_profile_empty_page_subtitle);
        // The empty page shares a layout with the profile screen, and its action button is not
        // used here.
        view.findViewById(R.id.fragment_profile_empty_page_button).setVisibility(View.GONE);

        tabLayout = (SlidingTabLayout) view.findViewById(R.id.group_navigation_bar);
        tabLayout.setTabViewIds(R.layout.sliding_tabs_tab_layout, R.id.sliding_tab_title);
        tabLayout.setTabSelectedListener(new GroupTabSelectedListener(this));


        pager = (ViewPager) view.findViewById(R.id.group_pager);

        // Synchronize pages and tabs:
        initPager(pager, tabLayout);

        dataHub = FlickrConfig.getLoaderForUser(getActivity());

        // A cached group is drawn straight away so the header is not blank while the load runs.
        group = dataHub.groupCache.getCached(groupId);
        if (group != null) {
            refreshViews();
        }

        // fetch the group even when a cached one was shown
        dataHub.groupCache.getOrLoad(groupId, true, new GroupInfoCallback(this));

        // Both listeners are removed in onDestroy; without that, this fragment would keep getting
        // membership and pool events after it is gone.
        dataHub.groupMembershipManager.addListener(this);

        dataHub.groupPoolAdder.addListener(this);

        // Also sets the empty-state page when the cached group already has its privacy loaded.
        loadGroup();

        // Overlays restored after recreation are found by the same tags the show methods use
        // ("OVERLAY_ABOUT", "optionOverlay", "rulesOverlay") and get this instance's anchors and
        // callbacks.
        aboutOverlay = (GroupAboutOverlayFragment) getFragmentManager().findFragmentByTag("OVERLAY_ABOUT");
        if (aboutOverlay != null) {
            aboutOverlay.setAnchorProvider(aboutCallback);
            aboutOverlay.setGroup(group);
        }

        optionsOverlay = (GroupOptionsOverlayFragment) getFragmentManager().findFragmentByTag("optionOverlay");
        if (optionsOverlay != null) {
            optionsOverlay.setAnchorProvider(optionsListener);
            optionsOverlay.setListener(optionsCallback);
        }

        rulesOverlay = (GroupAboutOverlayFragment) getFragmentManager().findFragmentByTag("rulesOverlay");
        if (rulesOverlay != null) {
            rulesOverlay.setAnchorProvider(rulesListener);
            rulesOverlay.setMembershipListener(rulesCallback);
        }
        // Pull-to-refresh scrolls the sliding drawer and reports to a callback built with this
        // fragment.
        PullToRefreshContainer pullToRefreshContainer = (PullToRefreshContainer) view.findViewById(R.id.fragment_group_pull_to_refresh_container);
        pullToRefreshContainer.setScrollTarget(slidingDrawer);
        pullToRefreshContainer.setListener(new GroupPullToRefreshCallback(this));
    }

    private void loadGroup() {
        // fetch the full group info if it is missing or not loaded yet
        FlickrGroup fullInfo = dataHub.groupCache.getCached(groupId);
        // A privacy of -1 marks a group whose full info is not loaded yet; updateEmptyState treats
        // that value the same way and leaves the page unchanged.
        if (fullInfo == null || fullInfo.getPrivacy() == -1) {
            dataHub.groupCache.getOrLoad(groupId, true, new GroupLoadCallback(this));
        } else {
            updateEmptyState(fullInfo);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshViews();
        AnalyticsTracker.logViewGroup(fromScreen);
    }

    @Override
    public void onPageSelected(final int position) {
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(final int state) {
    }

    @Override
    public void onPause() {
        super.onPause();
        if (leaveDialog != null) {
            leaveDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (coverRequestTag != -1) {
            FlickrFactory
                    .getFlickr()
                    .cancelGetPhoto(coverRequestTag);
        }
        if (dataHub != null) {
            dataHub.groupMembershipManager.removeListener(this);
            dataHub.groupPoolAdder.removeListener(this);
            dataHub = null;
        }
    }

    /**
     * The adapter gets two pages, and an offscreen limit of 2 keeps both pages alive, so the photo
     * and topic fragments are not destroyed when the user switches tabs.
     */
    private void initPager(final ViewPager pager, final SlidingTabLayout tabs) {
        if (pager != null) {
            // Add a little space between pages;
            pager.setPageMargin(this.getResources().getDimensionPixelOffset(R.dimen.main_view_pager_margin));

            pagerAdapter = new GroupPagerAdapter(this, getChildFragmentManager(), 2);
            pager.setAdapter(pagerAdapter);
            pager.setOffscreenPageLimit(2);// keep fragment alive

            pager.setOnPageChangeListener(this);

            // Set this pager and tab layout as buddies
            tabs.setViewPager(pager);

            if (this.selectedTab != -1) {
                pager.setCurrentItem(selectedTab);
            }
        }
    }

    private void showToast(int stringRes) {
        if (getActivity() != null) {
            UiUtils.showToast(getActivity(), stringRes, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Redraws the header from the current group and does nothing until a group is known; it needs
     * the views bound in onViewCreated.
     */
    final void refreshViews() {
        if (group == null) {
            return;
        }

        ImageLoader.loadGroupIcon(group, groupIcon);

        nameView.setText(Html.fromHtml(group.getName()));

        // The join button is bound first, because the visibility of both buttons is then read from
        // its following state.
        joinButton.bind(dataHub, groupId, group.isMember());

        // The join button shows only to non-members and the overflow button only to members, so
        // exactly one of the two is visible.
        joinButton.setVisibility(joinButton.isFollowing() ? View.GONE : View.VISIBLE);
        overflowButton.setVisibility(joinButton.isFollowing() ? View.VISIBLE : View.GONE);
        int memberCount = group.getMembersCount();
        // A member count of zero or less leaves the previous member text in place.
        if (memberCount > 0) {
            String memString = TextUtil.formatCountWithTemplate(memberCount, getString(R.string.group_member_count_singular), getString(R.string.group_member_count_plural));
            membersCountView.setText(memString);
        }

        // The overlay is looked up by tag rather than by field, so a copy restored by the fragment
        // manager also gets the new group.
        GroupAboutOverlayFragment overlay = (GroupAboutOverlayFragment) getFragmentManager().findFragmentByTag("OVERLAY_ABOUT");
        if (overlay != null) {
            overlay.setGroup(group);
        }

        if (photosFragment != null) {
            photosFragment.updateEmptyState();
        }
    }

    @Override
    public final boolean canPullToRefresh() {
        boolean overlayVisible = (aboutOverlay != null && aboutOverlay.isVisible())
                || (optionsOverlay != null && optionsOverlay.isVisible())
                || (rulesOverlay != null && rulesOverlay.isVisible());
        GroupChildBaseFragment fragment = currentChildFragment();
        return !overlayVisible && fragment != null && fragment.isAtTop();
    }

    @Override
    public final void forwardTouchEvent(final MotionEvent ev) {
        switch (pager.getCurrentItem()) {
            case 0:
                if (photosFragment != null) {
                    photosFragment.dispatchTouch(ev);
                }
                break;
            case 1:
                if (topicsFragment != null) {
                    topicsFragment.dispatchTouch(ev);
                }
                break;
            default:
                throw new IllegalArgumentException("Unexpected position: " + pager.getCurrentItem());
        }
    }

    @Override
    public final void onOverScroll(final int offset, final boolean windowWasResized) {
        if (slidingDrawer != null && !windowWasResized && offset < 0) {
            slidingDrawer.close();
        }
    }

    @Override
    public final void onDrawerScrolled(final int offset, final boolean windowWasResized) {
        onOverScroll(offset, windowWasResized);
    }

    /**
     * Needs a non-null group for the name in the message; toggleMembership checks that before
     * calling. The dialog is kept so onPause can dismiss it.
     */
    final void showLeaveDialog() {
        String message = getResources().getString(R.string.group_leave_confrim_msg, Html.fromHtml(group.getName()));
        String title = getResources().getString(R.string.group_leave_confirm_title);
        leaveDialog = FavesDialogs.showTextDialog(getActivity(), title, message, null, R.string.group_leave, R.string.create_album_cancel, new GroupLeaveListener(this));
        leaveDialog.show();
    }

    @Override
    public final void onProgress(final GroupMembershipRequest request, final int progress) {
        if (getActivity() == null || dataHub == null) {
            return;
        }

        if (request.getGroupId().equals(groupId)) {
            if (progress == 5) {
                showToast(R.string.group_join_invite_only);
                refreshViews();
            } else if (progress == 11) {
                showToast(R.string.group_join_ban);
                refreshViews();
            } else {
                refreshChildFragments();
                loadGroup();
                dataHub.groupCache.getOrLoad(groupId, false, new GroupUpdateCallback(this));
            }
        }
    }

    @Override
    public final void onComplete(final GroupMembershipRequest request) {

        // A detached fragment, a destroyed data hub or a request without a group id is ignored.
        if (getActivity() == null || dataHub == null || request == null || request.getGroupId() == null) {
            return;
        }

        if (request.getGroupId().equals(groupId)) {
            // A completed join hides the join button and shows overflow; a completed leave
            // reverses that.
            joinButton.setVisibility(request.isJoin() ? View.GONE : View.VISIBLE);
            overflowButton.setVisibility(request.isJoin() ? View.VISIBLE : View.GONE);
            // refresh discussions
            if (topicsFragment != null) {
                topicsFragment.refreshState();
            }
        }
    }

    @Override
    public final void onSyncProgress(final String id, final int progressPercent) {
        if (groupId != null && (groupId.equals(id)) && progressPercent == 0) {
            refreshChildFragments();
        }
    }

    public final void openMembers() {
        Activity context = getActivity();
        Intent intent = GroupMembersActivity.createIntent(context, groupId);
        startActivity(intent);
    }

    /**
     * The about overlay is built and configured only once; later calls show the same instance
     * again, so padding and group set here are not re-read, though refreshViews later pushes new
     * group data to it.
     */
    public final void showAboutOverlay() {
        FragmentManager fm = getFragmentManager();
        if (aboutOverlay == null) {
            aboutOverlay = GroupAboutOverlayFragment.newInstance(groupId, false);
            aboutOverlay.setAnchorProvider(aboutCallback);
            aboutOverlay.setFadeAnimation(true);
            aboutOverlay.setExtraVerticalPadding(overlayDy);
            aboutOverlay.setOverlapAnchorView(true);
            aboutOverlay.setExtraHorizontalPadding(overlayDx);
            aboutOverlay.setOverlayPosition(SwipeDirection.RIGHT);
            aboutOverlay.setGroup(group);
        }
        UiUtils.showOverlay(fm, "OVERLAY_ABOUT", R.id.fragment_group_popup_container, aboutOverlay);
    }

    /**
     * Picks the content or the empty page from privacy and membership. Privacy 2 for a non-member
     * shows the invite-only text, privacy 1 for a non-member shows the member-only text, and every
     * other case shows the content. For example privacy 1 with member false makes the empty page
     * visible and hides the content. A null group, unbound views or privacy -1 changes nothing.
     */
    public final void updateEmptyState(FlickrGroup fullInfo) {
        if (emptyPageView == null || fullInfo == null) {
            return;
        }
        int groupType = fullInfo.getPrivacy();
        boolean member = fullInfo.isMember();
        boolean noCacheLoaded = groupType == -1;
        if(noCacheLoaded){
            return;
        }

        boolean canRead = true;
        if (groupType == 2 && !member) {
            emptyTitleView.setText(R.string.invite_only_group_empty_page_title);
            emptySubtitleView.setText(R.string.invite_only_group_empty_page_text);
            canRead = false;
        } else if (groupType == 1 && !member) {
            emptyTitleView.setText(R.string.member_only_group_empty_page_title);
            emptySubtitleView.setText(R.string.member_only_group_empty_page_text);
            canRead = false;
        }

        if (!canRead) {
            emptyPageView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        } else {
            emptyPageView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void openUri(final Uri uri) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            DeepLinkingActivity.launch(activity, uri, TelemetryScreen.GROUP);
        }
    }

    @Override
    public final void onTextClicked(final String tag) {
        FragmentActivity activity = getActivity();
        if (activity != null && !TextUtil.isBlank(tag)) {
            TagSearchActivity.start(activity, tag.substring(1), tag);
        }
    }

    /**
     * Each page that exists is refreshed; a page not created yet is skipped.
     */
    final void refreshChildFragments() {
        if (photosFragment != null) {
            photosFragment.onRefresh();
        }
        if (topicsFragment != null) {
            topicsFragment.onRefresh();
        }
    }

    /**
     * Asks the adapter for the page at the pager's current position; the cast relies on both pages
     * extending GroupChildBaseFragment.
     */
    final GroupChildBaseFragment currentChildFragment() {
        int position = pager.getCurrentItem();
        return (GroupChildBaseFragment) pagerAdapter.instantiatePage(pager, position);
    }

    /**
     * The options overlay is built once and reused. It takes the following state at the time it is
     * first built, and it is added through the activity's support fragment manager.
     */
    final void showOptionsOverlay() {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (optionsOverlay == null) {
            optionsOverlay = GroupOptionsOverlayFragment.newInstance(joinButton.isFollowing(), groupId);
            optionsOverlay.setListener(optionsCallback);
            optionsOverlay.setAnchorProvider(optionsListener);
            optionsOverlay.setFadeAnimation(true);
            optionsOverlay.setOverlapAnchorView(true);
            optionsOverlay.setOverlapAnchorDrawable(R.drawable.icn_overflow_light);
        }
        UiUtils.showOverlay(fm, "optionOverlay", R.id.fragment_group_popup_container, optionsOverlay);
    }

    /**
     * Members get a leave confirmation. Non-members of a group with blank rules get a join request
     * queued at once. Otherwise the rules overlay is shown, and its callback handles the join.
     */
    final void toggleMembership() {
        if (group == null) {
            return;
        }
        if (joinButton.isFollowing()) {
            showLeaveDialog();
            return;
        }
        // groups without rules are joined right away, otherwise the rules are shown first
        if (TextUtil.isBlank(group.getRules())) {
            GroupMembershipRequest request = new GroupMembershipRequest(groupId, MembershipAction.JOIN, new Date(), true, null, false);
            dataHub.groupMembershipManager.enqueue(request);
            AnalyticsTracker.logJoinGroup(group.getName());
            return;
        }
        FragmentManager fm = getActivity().getSupportFragmentManager();
        if (rulesOverlay == null) {
            rulesOverlay = GroupAboutOverlayFragment.newInstance(groupId, true);
            rulesOverlay.setMembershipListener(rulesCallback);
            rulesOverlay.setAnchorProvider(rulesListener);
            rulesOverlay.setFadeAnimation(true);
            rulesOverlay.setOverlapAnchorView(true);
        }
        UiUtils.showOverlay(fm, "rulesOverlay", R.id.fragment_group_popup_container, rulesOverlay);
    }

    final void loadCoverPhoto() {
        // request the cover no larger than the screen allows
        int maxSize = DisplayUtil.getScreenSize(getActivity());
        int width = Math.min(coverView.getWidth(), maxSize);
        int height = Math.min(coverView.getHeight(), maxSize);
        // The tag is kept so onDestroy can cancel this request.
        coverRequestTag = FlickrHelper.getInstance().generateTag();
        CoverPhotoLoader.loadCoverPhoto(group.getCoverPhotoUrl(), width, height, coverRequestTag,
                connectivityManager, new GroupBitmapCallback(this));
    }

    final void setGroupBatch(boolean enabled) {
        // Queues a group preference update with enabled sent as 1 and disabled as 0; group must be
        // non-null for the analytics call.
        ShareRequest request = new ShareRequest(groupId, BatchType.GROUP_BATCH, ShareType.GROUP, enabled ? 1 : 0);
        dataHub.preferenceUpdateQueue.enqueue(request);
        AnalyticsTracker.logGroupActivityInFeed(group.getName(), enabled);
    }

    final void addPhotosToGroup() {
        if (getActivity() != null) {
            // A throttle mode of "disabled", in any letter case, blocks posting with a toast; with
            // no group loaded the check is skipped.
            if (group != null && "disabled".equalsIgnoreCase(group.getThrottleMode())) {
                UiUtils.showToast(getActivity(), R.string.group_posting_disabled, Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = EditPhotosActivity.createIntent(getActivity(), dataHub.getUserId(), groupId);
            getActivity().startActivity(intent);
        }
    }
}
