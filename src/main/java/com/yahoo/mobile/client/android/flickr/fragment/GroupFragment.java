/*
 * Shows one group's screen: a header with avatar, name, member count and join or overflow button,
 * a child photos fragment, and about, rules and options overlays. newInstance packs the group id
 * and source screen into arguments, which onCreate reads before any view exists. onViewCreated
 * shows the cached group, starts a fresh fetch, registers for membership and group-action events,
 * and reattaches overlays restored by tag. Data-layer callbacks act only when their group id
 * matches, then refresh the header or the photos. onDestroy cancels a pending cover load and
 * unregisters every listener, and static helpers change the state of a fragment passed to them.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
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
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.SessionProvider;
import com.yahoo.mobile.client.android.flickr.activity.DeepLinkingActivity;
import com.yahoo.mobile.client.android.flickr.activity.EditPhotosActivity;
import com.yahoo.mobile.client.android.flickr.activity.GroupMembersActivity;
import com.yahoo.mobile.client.android.flickr.activity.TagSearchActivity;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.application.AppComponents;
import com.yahoo.mobile.client.android.flickr.data.DataManager;
import com.yahoo.mobile.client.android.flickr.data.DeepLinkListener;
import com.yahoo.mobile.client.android.flickr.data.GroupChangeListener;
import com.yahoo.mobile.client.android.flickr.data.GroupRequestResult;
import com.yahoo.mobile.client.android.flickr.data.GroupRequestTarget;
import com.yahoo.mobile.client.android.flickr.data.GroupRequestType;
import com.yahoo.mobile.client.android.flickr.data.MembershipAction;
import com.yahoo.mobile.client.android.flickr.data.MembershipUpdate;
import com.yahoo.mobile.client.android.flickr.data.ScrollStateListener;
import com.yahoo.mobile.client.android.flickr.fragment.group.GroupPhotosFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.GroupAboutOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.GroupOptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayListener;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayPosition;
import com.yahoo.mobile.client.android.flickr.image.AvatarLoader;
import com.yahoo.mobile.client.android.flickr.ui.DialogFactory;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrSlidingDrawer;
import com.yahoo.mobile.client.android.flickr.ui.JoinButton;
import com.yahoo.mobile.client.android.flickr.ui.PullRefreshListener;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.TouchListener;
import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoLoader;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TagClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.AvatarPullToRefreshProgressView;
import com.yahoo.mobile.client.android.flickr.util.ScreenUtils;
import com.yahoo.mobile.client.android.flickr.util.TextUtils2;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrHelper;

import java.util.Date;

public class GroupFragment extends FlickrBaseFragment implements
        ScrollStateListener, GroupChangeListener, DeepLinkListener, TouchListener, PullRefreshListener, UriClickListener,
        TagClickListener {

    static final String TAG = GroupFragment.class.getSimpleName();

    /**
     * Argument key for the group id, written by newInstance and read in onCreate.
     */
    public static String GROUP_ID_KEY = "intent_group_id";
    public static String SHOW_ACTION_KEY = "intent_group_show_action";

    /**
     * Argument key for the serialized TelemetryScreen that onResume reports to analytics.
     */
    private static String FROM_SCREEN_KEY = "INTENT_FROM_SCREEN";

    /**
     * Set in onAttach and handed to PhotoLoader when the cover photo loads.
     */
    ConnectivityManager connectivityManager;

    // views
    private TextView nameView;
    private TextView membersView;
    AvatarPullToRefreshProgressView avatarView;
    JoinButton joinButton;
    private FlickrSlidingDrawer slidingDrawer;
    ImageView coverView;
    ImageButton overflowButton;
    private AlertDialog leaveDialog;
    private GroupPhotosFragment photosFragment;

    // data
    DataManager dataManager;
    FlickrGroup group;
    String groupId;
    /**
     * -1 means no cover load is pending; loadCoverPhoto stores a fresh tag, and onDestroy cancels
     * the load only when the value is not -1.
     */
    int requestTag = -1;
    /**
     * Only setRefreshed writes this, and it always stores true.
     */
    boolean refreshed = false;
    private TelemetryScreen source;

    /**
     * Anchor coordinates for the about overlay, applied only when showAboutOverlay first creates
     * it; later changes do not move an existing overlay.
     */
    float aboutX;
    float aboutY;

    // group overlays
    private GroupAboutOverlayFragment aboutOverlay;
    /**
     * Overlays are created on first use and then reused, and onViewCreated finds them again by tag
     * after the view is recreated.
     */
    GroupAboutOverlayFragment rulesOverlay;
    GroupOptionsOverlayFragment optionsOverlay;

    /**
     * Each callback and listener holds this fragment and is attached to an overlay when the
     * overlay is built or found again.
     */
    OptionsOverlayCallback optionsCallback = new OptionsOverlayCallback(this);
    RulesOverlayCallback rulesCallback = new RulesOverlayCallback(this);

    private OverlayListener aboutListener = new AboutOverlayListener(this);
    OverlayListener rulesListener = new RulesOverlayListener(this);
    OverlayListener optionsListener = new OptionsOverlayListener(this);

    // Always resets the tag to -1
    static int resetRequestTag(GroupFragment fragment, int tag) {
        // With no pending load recorded, onDestroy skips cancelCoverPhoto; the tag argument is
        // ignored.
        fragment.requestTag = -1;
        return -1;
    }

    static GroupOptionsOverlayFragment clearOptionsOverlay(GroupFragment fragment,
            GroupOptionsOverlayFragment overlay) {
        // Dropping the reference makes the next showOptionsOverlay build a new overlay from the
        // current joined state rather than the one captured earlier.
        fragment.optionsOverlay = null;
        return null;
    }

    static boolean setRefreshed(GroupFragment fragment, boolean value) {
        // The value argument is ignored.
        fragment.refreshed = true;
        return true;
    }

    static void updateBatchSetting(GroupFragment fragment, boolean enabled) {
        // The flag is sent as 1 or 0 in a GROUP_BATCH request; completion reaches
        // onGroupRequestCompleted only after showOptionsOverlay has registered this fragment with
        // groupRequests.
        GroupRequestResult request = new GroupRequestResult(fragment.groupId, GroupRequestType.GROUP_BATCH,
                GroupRequestTarget.GROUP, enabled ? 1 : 0);
        fragment.dataManager.groupRequests.submit(request);
        AnalyticsTracker.logGroupActivityInFeed(fragment.group.getName(), enabled);
    }

    static void showOptionsOverlay(GroupFragment fragment) {
        FragmentManager supportFragmentManager = fragment.getActivity().getSupportFragmentManager();
        // Registering here lets onGroupRequestCompleted hear about option changes made from the
        // overlay; onDestroy removes the listener.
        fragment.dataManager.groupRequests.addListener(fragment);
        if (fragment.optionsOverlay == null) {
            // The joined state is captured once, when the overlay is created.
            fragment.optionsOverlay = GroupOptionsOverlayFragment.newInstance(fragment.joinButton.isJoined(),
                    fragment.groupId);
            fragment.optionsOverlay.setCallback(fragment.optionsCallback);
            fragment.optionsOverlay.setOverlayListener(fragment.optionsListener);
            fragment.optionsOverlay.setAnimated(true);
            fragment.optionsOverlay.setDismissOnOutsideTouch(true);
            fragment.optionsOverlay.setAnchorIcon(R.drawable.icn_overflow_light);
        }
        // The tag "optionOverlay" must match the lookup in onViewCreated, or a restored overlay
        // loses its listener and callback.
        UiUtils.showOverlay(supportFragmentManager, "optionOverlay", R.id.fragment_group_popup_container,
                fragment.optionsOverlay);
    }

    static void toggleMembership(GroupFragment fragment) {
        // Does nothing until the group has loaded; refreshHeader keeps isJoined in step with the
        // group.
        if (fragment.group != null) {
            if (fragment.joinButton.isJoined()) {
                fragment.showLeaveDialog();
            } else if (TextUtils2.isEmpty(fragment.group.getRules())) {
                // No rules to accept, join right away
                MembershipUpdate update = new MembershipUpdate(fragment.groupId, MembershipAction.JOIN, new Date(),
                        true, null, false);
                fragment.dataManager.memberships.submit(update);
                AnalyticsTracker.logJoinGroup(fragment.group.getName());
            } else {
                FragmentManager supportFragmentManager = fragment.getActivity().getSupportFragmentManager();
                // The rules overlay is built once with its flag set to true, and its callback is
                // left to act on the user's answer.
                if (fragment.rulesOverlay == null) {
                    fragment.rulesOverlay = GroupAboutOverlayFragment.newInstance(fragment.groupId, true);
                    fragment.rulesOverlay.setCallback(fragment.rulesCallback);
                    fragment.rulesOverlay.setOverlayListener(fragment.rulesListener);
                    fragment.rulesOverlay.setAnimated(true);
                    fragment.rulesOverlay.setDismissOnOutsideTouch(true);
                }
                // The tag "rulesOverlay" must match the lookup in onViewCreated.
                UiUtils.showOverlay(supportFragmentManager, "rulesOverlay",
                        R.id.fragment_group_popup_container, fragment.rulesOverlay);
            }
        }
    }

    static void loadCoverPhoto(GroupFragment fragment) {
        // Each side is capped at the screen's maximum image size; for example, a 1440×600 view
        // with a maximum of 1024 requests 1024×600. The cover view has to be laid out and the
        // group loaded first.
        int maxSize = ScreenUtils.getMaxImageSize(fragment.getActivity());
        int width = Math.min(fragment.coverView.getWidth(), maxSize);
        int height = Math.min(fragment.coverView.getHeight(), maxSize);
        // The tag is kept so onDestroy can cancel the request, and CoverPhotoCallback reports the
        // result.
        fragment.requestTag = FlickrHelper.getInstance().generateTag();
        PhotoLoader.load(fragment.group.getCoverPhotoUrl(), width, height, fragment.requestTag,
                fragment.connectivityManager, new CoverPhotoCallback(fragment));
    }

    static void addPhotos(GroupFragment fragment) {
        if (fragment.getActivity() != null) {
            String throttleMode = fragment.group != null ? fragment.group.getThrottleMode() : null;
            // Posting is blocked only when the throttle mode equals "disabled", ignoring case; a
            // group that has not loaded yet still opens the photo picker.
            if (fragment.group != null && "disabled".equalsIgnoreCase(throttleMode)) {
                UiUtils.showToast(fragment.getActivity(), R.string.group_posting_disabled, 0);
            } else {
                // EditPhotosActivity receives the signed-in user's id and this group's id.
                Intent intent = EditPhotosActivity.createIntent(fragment.getActivity(),
                        fragment.dataManager.getUserId(), fragment.groupId);
                fragment.getActivity().startActivity(intent);
            }
        }
    }

    /**
     * The source screen is stored as a Serializable, so the TelemetryScreen type has to remain
     * serializable.
     */
    public static GroupFragment newInstance(final String groupId, final TelemetryScreen fromSource) {
        final Bundle b = new Bundle();
        b.putString(GROUP_ID_KEY, groupId);
        b.putSerializable(FROM_SCREEN_KEY, fromSource);
        final GroupFragment frag = new GroupFragment();

        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The activity is available here before any view work, so the system service is fetched
        // once per attach.
        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        final View view = inflater.inflate(R.layout.fragment_group, container, false);

        // After recreation the child fragment manager has already restored the photos fragment, so
        // it is reused; adding a second one would stack duplicates in the container.
        photosFragment = (GroupPhotosFragment) getChildFragmentManager()
                .findFragmentById(R.id.fragment_group_photos_container);
        if (photosFragment == null) {
            // groupId is already set because onCreate runs before onCreateView.
            photosFragment = GroupPhotosFragment.newInstance(groupId);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fragment_group_photos_container, photosFragment).commit();
        }

        // find views
        nameView = (TextView) view.findViewById(R.id.group_header_name);
        View headerContainerView = view.findViewById(R.id.profile_avatar_bar_container);

        coverView = (ImageView) view.findViewById(R.id.group_header_cover);
        avatarView = (AvatarPullToRefreshProgressView) view.findViewById(R.id.group_header_icon);
        avatarView.setOnClickListener(new AvatarClickListener(this, headerContainerView));

        membersView = (TextView) view.findViewById(R.id.group_header_show_members);
        membersView.setOnClickListener(new ShowMembersClickListener(this));
        overflowButton = (ImageButton) view.findViewById(R.id.group_header_overflow);
        overflowButton.setOnClickListener(new OverflowClickListener(this));
        joinButton = (JoinButton) view.findViewById(R.id.group_header_follow);
        joinButton.setOnClickListener(new FollowClickListener(this));

        FlickrDotsView loadingDots = (FlickrDotsView) view.findViewById(R.id.fragment_group_loading_dots);
        // The base fragment takes the loading dots view from here.
        setDotsView(loadingDots);

        slidingDrawer = (FlickrSlidingDrawer) view.findViewById(R.id.fragment_group_root);
        // The drawer reports its state changes to this fragment.
        slidingDrawer.setListener(this);

        // up
        final View upView = view.findViewById(R.id.group_header_up);
        upView.setOnClickListener(new UpClickListener(this));

        PullToRefreshContainer pullToRefreshContainer = (PullToRefreshContainer) view
                .findViewById(R.id.fragment_group_pull_to_refresh_container);
        // The pull-to-refresh container needs the drawer so the two can coordinate their gestures.
        pullToRefreshContainer.setSlidingDrawer(slidingDrawer);
        pullToRefreshContainer.setRefreshListener(new RefreshListener(this));

        return view;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        if (args != null) {
            groupId = args.getString(GROUP_ID_KEY);

            source = (TelemetryScreen) args.getSerializable(FROM_SCREEN_KEY);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With no signed-in account or no group id, setup stops and dataManager stays null; the
        // dataManager null checks in the callbacks and in onDestroy rely on this.
        if (SessionProvider.getInstance(getActivity()).getAccount() == null || groupId == null) {
            return;
        }

        dataManager = AppComponents.getDataManager(getActivity());
        // A cached group fills the header at once, and the fetch that follows updates it through
        // GroupRefreshCallback.
        group = dataManager.groups.getCached(groupId);
        if (group != null) {
            refreshHeader();
        }
        dataManager.groups.fetch(groupId, true, new GroupRefreshCallback(this));

        dataManager.memberships.addListener(this);
        dataManager.groupActions.addListener(this);

        // group about
        aboutOverlay = (GroupAboutOverlayFragment) getFragmentManager().findFragmentByTag("OVERLAY_ABOUT");
        if (aboutOverlay != null) {
            aboutOverlay.setOverlayListener(aboutListener);
            aboutOverlay.setGroup(group);
        }

        optionsOverlay = (GroupOptionsOverlayFragment) getFragmentManager().findFragmentByTag("optionOverlay");
        if (optionsOverlay != null) {
            optionsOverlay.setOverlayListener(optionsListener);
            optionsOverlay.setCallback(optionsCallback);
        }

        rulesOverlay = (GroupAboutOverlayFragment) getFragmentManager().findFragmentByTag("rulesOverlay");
        if (rulesOverlay != null) {
            rulesOverlay.setOverlayListener(rulesListener);
            rulesOverlay.setCallback(rulesCallback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Does nothing in effect until a group has loaded.
        refreshHeader();

        AnalyticsTracker.logViewGroup(source);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the leave dialog from outliving the activity window.
        if (leaveDialog != null) {
            leaveDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a cover load that is still running, so its callback does not reach a destroyed
        // fragment.
        if (requestTag != -1) {
            FlickrFactory.getFlickr().cancelGetPhoto(requestTag);
        }

        // Listeners are removed from all three sources, and dataManager is then nulled so late
        // callbacks return early through their dataManager checks.
        if (dataManager != null) {
            dataManager.memberships.removeListener(this);
            dataManager.groupActions.removeListener(this);
            dataManager.groupRequests.removeListener(this);
            dataManager = null;
        }
    }

    final void showLeaveDialog() {
        // The group name is HTML-decoded before going into the message; group must be non-null,
        // which toggleMembership checks.
        String message = getResources().getString(R.string.group_leave_confrim_msg, Html.fromHtml(group.getName()));
        String title = getResources().getString(R.string.group_leave_confirm_title);
        // The dialog is kept in a field so onPause can dismiss it; LeaveDialogListener handles the
        // user's choice.
        leaveDialog = DialogFactory.create(getActivity(), title, message, null, R.string.group_leave,
                R.string.create_album_cancel, new LeaveDialogListener(this));
        leaveDialog.show();
    }

    private void showToast(final int strId) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            UiUtils.showToast(activity, strId, 0);
        }
    }

    /**
     * Safe to call before the group loads: with a null group nothing changes.
     */
    final void refreshHeader() {
        if (group != null) {
            AvatarLoader.loadGroupAvatar(group, avatarView);

            nameView.setText(Html.fromHtml(group.getName()));
            // Binding to the data manager lets the button follow membership changes for this group
            // id.
            joinButton.bind(dataManager, groupId, group.isMember());
            // The join and overflow buttons are never visible together: a member sees only the
            // overflow menu, and a non-member sees only the join button.
            joinButton.setVisibility(joinButton.isJoined() ? View.GONE : View.VISIBLE);
            overflowButton.setVisibility(joinButton.isJoined() ? View.VISIBLE : View.GONE);

            // Chooses the singular or plural resource according to the member count.
            membersView.setText(TextUtils2.formatCount(group.getMembersCount(),
                    getString(R.string.group_member_count_singular), getString(R.string.group_member_count_plural)));

            // The about overlay is looked up by tag rather than read from the field, so a restored
            // overlay also receives the new group.
            final GroupAboutOverlayFragment anOverlay = (GroupAboutOverlayFragment) getFragmentManager()
                    .findFragmentByTag("OVERLAY_ABOUT");
            if (anOverlay != null) {
                anOverlay.setGroup(group);
            }

            if (photosFragment != null) {
                // Lets the photos fragment react to the updated group data.
                photosFragment.onGroupUpdated();
            }
        }
    }

    @Override
    public final boolean isPhotoListAtTop() {
        // While an overlay is showing, the photo list doesn't count as scrolled to the top.
        boolean isAboutOverlayShowing = aboutOverlay != null && aboutOverlay.isVisible();
        boolean isOptionsOverlayShowing = optionsOverlay != null && optionsOverlay.isVisible();
        boolean isRoolsOverlayShowing = rulesOverlay != null && rulesOverlay.isVisible();
        boolean isOverlayShowing = isAboutOverlayShowing || isOptionsOverlayShowing || isRoolsOverlayShowing;

        // A missing photos fragment also counts as not at the top.
        return !isOverlayShowing && photosFragment != null && photosFragment.isAtTop();
    }

    @Override
    public final void dispatchTouchToPhotos(final MotionEvent motionEvent) {
        if (photosFragment != null) {
            photosFragment.dispatchTouch(motionEvent);
        }
    }

    /**
     * Closes the drawer only after it stops scrolling with a negative i; a zero or positive i, or
     * any state while scrolling, leaves it alone.
     */
    @Override
    public final void onDrawerStateChanged(final int i, final boolean isScrolling) {
        if (slidingDrawer != null && !isScrolling && i < 0) {
            slidingDrawer.close();
        }
    }

    @Override
    public final void onJoinFailed(final MembershipUpdate membership, final int errorCode) {
        // Ignores callbacks that arrive after detachment or after onDestroy has nulled
        // dataManager.
        if (getActivity() == null || dataManager == null) {
            return;
        }
        // Failures for other groups are ignored.
        if (membership.getGroupId().equals(groupId)) {
            if (errorCode == 5) {
                // Group invitation requests aren't enabled, we can't join this group
                showToast(R.string.group_join_invite_only);
                refreshHeader();
            } else if (errorCode == 11) {
                // The user is banned from joining this group.
                showToast(R.string.group_join_ban);
                refreshHeader();
            } else {
                // Otherwise reload the photos and the group
                refreshPhotos();
                // The fetch brings back the server's real membership state, and
                // JoinFailureCallback applies it.
                dataManager.groups.fetch(groupId, false, new JoinFailureCallback(this));
            }
        }
    }

    @Override
    public final void onMembershipChanged(final MembershipUpdate membership) {
        if (getActivity() == null || dataManager == null) {
            return;
        }
        // Only the buttons change here; the rest of the header waits for refreshHeader.
        if (membership != null && membership.getGroupId() != null && membership.getGroupId().equals(groupId)) {
            joinButton.setVisibility(membership.isJoined() ? View.GONE : View.VISIBLE);
            overflowButton.setVisibility(membership.isJoined() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public final void onGroupActionCompleted(final String theGroupId, final int errorCode) {
        // Only error code 0 counts as success, and it refreshes the photos of this group alone.
        if ((groupId != null && groupId.equals(theGroupId)) && errorCode == 0) {
            refreshPhotos();
        }
    }

    @Override
    public final void onGroupRequestCompleted(final GroupRequestResult result) {
        if (getActivity() == null || dataManager == null) {
            return;
        }
        // Any finished request for this group, batch setting or otherwise, triggers a re-fetch
        // handled by LeaveCallback.
        if (result.getGroupId().equals(groupId)) {
            dataManager.groups.fetch(groupId, false, new LeaveCallback(this));
        }
    }

    public final void showMembers() {
        startActivity(GroupMembersActivity.createIntent(getActivity(), groupId));
    }

    public final void showAboutOverlay() {
        // pop up group about overlay
        final FragmentManager overlayFragmentManager = getFragmentManager();
        if (aboutOverlay == null) {
            aboutOverlay = GroupAboutOverlayFragment.newInstance(groupId, false);
            aboutOverlay.setOverlayListener(aboutListener);
            aboutOverlay.setAnimated(true);
            aboutOverlay.setAnchorY(aboutY);
            aboutOverlay.setDismissOnOutsideTouch(true);
            aboutOverlay.setAnchorX(aboutX);
            aboutOverlay.setPosition(OverlayPosition.RIGHT);
            aboutOverlay.setGroup(group);
        }
        // The tag "OVERLAY_ABOUT" must match the lookups in onViewCreated and refreshHeader.
        UiUtils.showOverlay(overlayFragmentManager, "OVERLAY_ABOUT", R.id.fragment_group_popup_container,
                aboutOverlay);
    }

    @Override
    public final void openDeepLink(final Uri uri) {
        final FragmentActivity activity = getActivity();
        if (activity != null) {
            // The deep link is opened with GROUP as its source screen.
            DeepLinkingActivity.launch(activity, uri, TelemetryScreen.GROUP);
        }
    }

    @Override
    public final void onTagClicked(final String tagName) {
        final FragmentActivity activity = getActivity();
        if (activity == null || TextUtils2.isEmpty(tagName)) {
            return;
        }
        // The first character is dropped for the search term while the full text is passed
        // alongside it; for example, "#cats" searches "cats".
        TagSearchActivity.start(activity, tagName.substring(1), tagName);
    }

    final void refreshPhotos() {
        // Does nothing if onCreateView has not yet run.
        if (photosFragment != null) {
            photosFragment.refresh();
        }
    }

}
