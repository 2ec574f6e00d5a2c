/*
 * Runs a user's profile screen: a header child fragment, a sliding drawer, and a ViewPager of tab
 * page fragments, with settings, auto-sync and about overlays anchored to it. The factory methods
 * store the user id, source screen, full-screen flag and optional start tab as arguments. onCreate
 * reads them, builds the tab list and resolves the selected index, which onViewCreated applies to
 * the pager. onAttach must find a signed-in session before onCreate runs, or the host activity is
 * finished. Pages are reached through getPage, and the drawer, header, overlay and size callbacks
 * route refreshes, touches and camera-roll actions to the current page.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import com.yahoo.mobile.client.android.editsdk.ui.StateListener;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.CameraRollActivity;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.activity.SizeChangeListener;
import com.yahoo.mobile.client.android.flickr.analytics.UserProperties;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ProfileTab;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.AutoSyncOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.ProfileAboutOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.ProfileSettingsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileActivitySwapFragment;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileHeaderCallbacks;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileHeaderFragment;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileHeaderSwitchCallback;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileScrollListener;
import com.yahoo.mobile.client.android.flickr.ui.DrawerListener;
import com.yahoo.mobile.client.android.flickr.ui.DrawerListenerProvider;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.ProfilePanelCallback;
import com.yahoo.mobile.client.android.flickr.ui.ProfileSlidingDrawer;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.SlidingDrawerCallback;
import com.yahoo.mobile.client.android.flickr.ui.SlidingTabLayout;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.ArrayList;

public class ProfileFragment extends FlickrBaseFragment implements SizeChangeListener, ProfileHeaderCallbacks, ProfileHeaderSwitchCallback, SlidingDrawerCallback, ProfilePanelCallback {

    private static String TAG = "ProfileFragment";

    /**
     * Data hub for the signed-in user, set in onAttach. It stays null when there is no session,
     * and onCreate then finishes the activity.
     */
    private FlickrDataHub session;

    ProfileHeaderFragment headerFragment;
    ViewPager viewPager;
    ProfileSlidingDrawer slidingDrawer;
    SlidingTabLayout tabLayout;
    ProfilePagerAdapter pagerAdapter;
    /**
     * Cancelled in onStop when it has been set.
     */
    ViewPropertyAnimator animator;
    /** True while the title bar animation hides the header items. */
    boolean animatingLayout;

    /**
     * Pager tab order; selectedTab, the adapter and getPage all index into this list. On the
     * user's own profile it is ALL, PUBLIC, ALBUMS, GROUPS, ABOUT (0 to 4); on any other profile
     * PUBLIC is at 0 and ABOUT at 3.
     */
    ArrayList<ProfileTab> tabs = new ArrayList<>();
    /**
     * Index into tabs, saved under "selected_tab" in onSaveInstanceState and restored in onCreate.
     */
    int selectedTab = 0;

    String userId;
    boolean isOwnProfile = false;
    /**
     * While true, onStart skips the person fetch, and becoming visible runs refreshTabData.
     */
    boolean pendingRefresh;
    /** True once the profile owner's person record has been fetched. */
    boolean fetchedFlickrObject;

    View rootView;
    View titleBar;
    TelemetryScreen fromScreen;
    private TextView cameraRollTitle;

    private DrawerListener drawerHost;

    private ProfileSettingsOverlayFragment settingsOverlay;
    private AutoSyncOverlayFragment autoSyncOverlay;
    private ProfileAboutOverlayFragment aboutOverlay;

    /**
     * Read from the "hide_actionbar" argument. When true, or when viewing another user,
     * onCreateView removes the header padding and offset.
     */
    private boolean hideActionBar = false;

    /**
     * Providers are held in fields so overlays restored by tag in onViewCreated can be bound to
     * the same instances that new overlays get.
     */
    private OverlayViewProvider autoSyncListener = new ProfileHeaderViewProvider(this);
    private StateListener syncListener = new ProfileRefreshListener(this);

    private OverlayViewProvider settingsListener = new ProfileBodyViewProvider(this);
    private OverlayViewProvider aboutListener = new ProfileFooterViewProvider(this);

    /**
     * Sets the fragment's pendingRefresh flag to true and returns true.
     */
    static boolean markPendingRefresh(ProfileFragment fragment, boolean pending) {
        fragment.pendingRefresh = true;
        return true;
    }

    /**
     * Static route to getPage. It needs onCreateView to have run, because getPage dereferences
     * pagerAdapter.
     */
    static ProfileScrollListener pageOf(ProfileFragment fragment, int page) {
        return fragment.getPage(page);
    }

    /**
     * Instantiates a new instance of this fragment
     *
     * @param userId     The id of the user to display
     * @return The newly created fragment
     */
    public static ProfileFragment newInstance(String userId, boolean noSwipeNav, TelemetryScreen fromScreen) {
        // Keys must match the ones onCreate reads. No tab is stored here, so onCreate keeps index
        // 0 unless saved state restores another.
        Bundle arguments = new Bundle();
        arguments.putString("user_id", userId);
        arguments.putSerializable("from_screen", fromScreen);
        arguments.putBoolean("hide_actionbar", noSwipeNav);
        ProfileFragment frag = new ProfileFragment();
        frag.setArguments(arguments);
        return frag;
    }

    /**
     * Instantiates a new instance of this fragment
     *
     * @param userId     The id of the user to display
     * @param noSwipeNav whether or not the activity should be shown fullscreen with no swipe nav
     * @param startTab   the tab to open
     * @return The newly created fragment
     */
    public static ProfileFragment newInstanceWithTab(String userId, boolean noSwipeNav, ProfileTab startTab, TelemetryScreen fromScreen) {
        Bundle arguments = new Bundle();
        arguments.putString("user_id", userId);
        arguments.putSerializable("from_screen", fromScreen);
        arguments.putBoolean("hide_actionbar", noSwipeNav);
        // onCreate maps this tab to its index in tabs. A tab missing from the list, such as ALL on
        // another user's profile, leaves the index unchanged.
        arguments.putSerializable("selected_tab", startTab);
        ProfileFragment frag = new ProfileFragment();
        frag.setArguments(arguments);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Registers for size changes from the host; onDetach removes the registration.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).addPageListener(this);
        }

        FlickrSession authData = AuthManager.getInstance(activity).getSession();
        // Without a session the loader stays null, and onCreate then finishes the activity.
        if (authData == null) {
            return;
        }
        // The loader is keyed by the signed-in user's id, not by the profile's userId.
        session = FlickrConfig.getLoader(activity, authData.getUserId());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onViewCreated runs before this callback and passes a still-null drawerHost, so on first
        // creation this is where the drawer gets the host's listener.
        if (getActivity() instanceof DrawerListenerProvider) {
            drawerHost = ((DrawerListenerProvider) getActivity()).getTabController();
            if (slidingDrawer != null) {
                slidingDrawer.setDrawerListener(drawerHost);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Overlays are closed before the result is forwarded. Only a current page that is a
        // Fragment receives it.
        hideOverlays();
        ProfileScrollListener pageFragment = getPage(selectedTab);
        if (pageFragment instanceof Fragment) {
            ((Fragment) pageFragment).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removePageListener(this);
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        Bundle arguments = getArguments();
        ProfileTab startingTab = null;

        // Arguments are optional. Without them userId stays null and the activity is finished
        // below.
        if (arguments != null) {
            userId = arguments.getString("user_id");
            fromScreen = (TelemetryScreen) arguments.getSerializable("from_screen");
            hideActionBar = arguments.getBoolean("hide_actionbar");
            startingTab = (ProfileTab) arguments.getSerializable("selected_tab");
        }

        // A restored index takes precedence over the default. The starting tab from the arguments
        // is applied below only when there is no saved state.
        if (savedState != null) {
            // The restored index wins over the starting tab from the arguments.
            selectedTab = savedState.getInt("selected_tab", selectedTab);
        }

        // Returns before tabs is filled, so the tab list stays empty on this path.
        if (userId == null || session == null) {
            getActivity().finish();
            return;
        }

        // The profile counts as the user's own when its id equals the session's user id.
        isOwnProfile = userId.equals(session.getUserId());

        if (isOwnProfile) {
            tabs.add(ProfileTab.ALL);
        }

        tabs.add(ProfileTab.PUBLIC);
        tabs.add(ProfileTab.ALBUMS);
        tabs.add(ProfileTab.GROUPS);
        tabs.add(ProfileTab.ABOUT);

        if (isOwnProfile) {
            // Only the user's own profile loads person info here, with the second argument true,
            // unlike the false passed in onStart and refreshTabData.
            session.personInfoCache.getOrLoad(userId, true, new ProfileProStatsListener(this));
        }

        // Use the selected tab if it's passed in
        if (startingTab != null && savedState == null) {
            // Example: ALBUMS gives index 2 on the user's own profile and 1 on another user's. If
            // nothing matches, selectedTab keeps its value.
            for (int i = 0; i < tabs.size(); i++) {
                if (tabs.get(i) == startingTab) {
                    selectedTab = i;
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_profile, container, false);
        headerFragment = (ProfileHeaderFragment) getChildFragmentManager().findFragmentById(R.id.fragment_profile_header);
        // On re-creation the child manager already holds the header fragment. A new one is added
        // only when the lookup fails, so two headers are never stacked.
        if (headerFragment == null) {
            headerFragment = ProfileHeaderFragment.newInstance(userId);
            getChildFragmentManager().beginTransaction().add(R.id.fragment_profile_header, headerFragment).commit();
        }
        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.profile_header_navigation_bar);
        tabLayout.setTabViewIds(R.layout.sliding_tabs_tab_layout, R.id.sliding_tab_title);
        titleBar = rootView.findViewById(R.id.fragment_profile_animation_title_bar);
        // Hidden until showCameraRollBar fades it in.
        titleBar.setVisibility(View.GONE);

        cameraRollTitle = (TextView) titleBar.findViewById(R.id.fragment_camera_roll_title);
        // Starts with the zero-count plural text.
        cameraRollTitle.setText(getResources().getQuantityString(R.plurals.camera_roll_selected, 0, 0));

        setDotsView((FlickrDotsView) rootView.findViewById(R.id.fragment_profile_loading_dots));
        slidingDrawer = (ProfileSlidingDrawer) rootView.findViewById(R.id.fragment_profile_sub_sliding_drawer);
        slidingDrawer.setCallback(this);
        slidingDrawer.setHeaderFragment(headerFragment);
        // The navigation bar height serves as both tab height and header offset. The offset is set
        // back to 0 below for full-screen mode or another user's profile.
        int tabHeight = getResources().getDimensionPixelSize(R.dimen.navigation_bar_size);
        slidingDrawer.setTabHeight(tabHeight);
        slidingDrawer.setHeaderOffset(tabHeight);
        slidingDrawer.setVisibilityListener(new ProfileVisibilityListener(this));
        if (hideActionBar || !isOwnProfile) {
            slidingDrawer.setPadding(0, 0, 0, 0);
            rootView.findViewById(R.id.fragment_profile_header).setPadding(0, 0, 0, 0);
            slidingDrawer.setHeaderOffset(0);
        }

        viewPager = (ViewPager) rootView.findViewById(R.id.fragment_profile_pager);
        // With at most five tabs, a limit of 3 keeps all five pages alive whenever the current
        // index is 1, 2 or 3. From index 0 the page at 4 is not kept.
        viewPager.setOffscreenPageLimit(3);

        tabLayout.setTabSelectedListener(new ProfileTabSelectListener(this));
        tabLayout.setPageChangeListener(new ProfilePageChangeListener(this));

        // The adapter uses the child fragment manager, so pages are nested under this fragment.
        pagerAdapter = new ProfilePagerAdapter(this, getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Attached after the adapter is set so the tab layout can read the pages.
        tabLayout.setViewPager(viewPager);

        // Pull to refresh
        PullToRefreshContainer refreshContainer = (PullToRefreshContainer) rootView.findViewById(R.id.fragment_profile_pull_to_refresh_container);
        // Pull-to-refresh follows the drawer's scroll position to decide when a pull can start.
        refreshContainer.setScrollTarget(slidingDrawer);
        refreshContainer.setListener(new ProfilePullToRefreshListener(this));

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Overlays found through the parent fragment manager under the tags used by the show calls
        // below are rebound to this instance's providers and dismiss listener.
        if (headerFragment != null) {
            autoSyncOverlay = (AutoSyncOverlayFragment) getFragmentManager().findFragmentByTag("AutoSyncOverlayFragment");
            if (autoSyncOverlay != null) {
                autoSyncOverlay.setAnchorProvider(autoSyncListener);
                autoSyncOverlay.setDismissListener(syncListener);
            }

            settingsOverlay = (ProfileSettingsOverlayFragment) getFragmentManager()
                    .findFragmentByTag("profile_settings_popup_fragment");
            if (settingsOverlay != null) {
                settingsOverlay.setAnchorProvider(settingsListener);
            }

            aboutOverlay = (ProfileAboutOverlayFragment) getFragmentManager()
                    .findFragmentByTag("profile_about_popup_fragment");
            if (aboutOverlay != null) {
                aboutOverlay.setAnchorProvider(aboutListener);
            }
        }

        slidingDrawer.setDrawerListener(drawerHost);
        // Applies the index resolved in onCreate.
        viewPager.setCurrentItem(selectedTab);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        state.putInt("selected_tab", selectedTab);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Skipped while a refresh is pending or before the header exists.
        if (!pendingRefresh && session != null && headerFragment != null) {
            session.personInfoCache.getOrLoad(userId, false, new ProfileFetchListener(this));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Logs a view for the selected tab, with a separate event for the user's own profile.
            ProfileTab tab = tabs.get(selectedTab);
            if (tab != null) {
                if (isOwnProfile) {
                    AnalyticsTracker.logViewMyProfile(tab);
                } else {
                    AnalyticsTracker.logViewProfileTab(tab);
                }
            }

            // A refresh flagged earlier runs the first time the fragment becomes visible.
            if (pendingRefresh) {
                refreshTabData();
            }
        }

        // pagerAdapter is null before onCreateView, so the hint is only forwarded once pages can
        // exist.
        if (selectedTab != -1 && pagerAdapter != null) {
            ((Fragment) getPage(selectedTab)).setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Refresh the data for all the tabs
     */
    private void refreshTabData() {
        // Another user's profile only reloads person info. The user's own profile refetches the
        // header, then disables scrolling on each tab whose cache has no cursor for userId.
        if (!isOwnProfile) {
            session.personInfoCache.getOrLoad(userId, false, new ProfileContactListener(this));
        } else {
            headerFragment.fetchPerson(false);

            if (session.userPhotoCache.getCursor(userId) == null && tabs.contains(ProfileTab.ALL)) {
                getPage(tabs.indexOf(ProfileTab.ALL)).setScrollEnabled(false);
            }
            // PUBLIC is disabled if any one of its three activity loaders lacks a cursor. onLoaded
            // turns its scrolling back on.
            if ((session.publicActivityLoader.getCursor(userId) == null
                    || session.friendsActivityLoader.getCursor(userId) == null
                    || session.familyActivityLoader.getCursor(userId) == null)
                    && tabs.contains(ProfileTab.PUBLIC)) {
                getPage(tabs.indexOf(ProfileTab.PUBLIC)).setScrollEnabled(false);
            }
            if (session.albumCache.getCursor(userId) == null && tabs.contains(ProfileTab.ALBUMS)) {
                getPage(tabs.indexOf(ProfileTab.ALBUMS)).setScrollEnabled(false);
            }
            if (session.userGroupsCache.getCursor(userId) == null && tabs.contains(ProfileTab.GROUPS)) {
                getPage(tabs.indexOf(ProfileTab.GROUPS)).setScrollEnabled(false);
            }
        }
    }

    /**
     * Sets the avatar shown in the profile header
     *
     * @param avatar the avatar to set
     */
    public final void setAvatar(Bitmap avatar) {
        // Does nothing before the header fragment exists.
        if (headerFragment != null) {
            headerFragment.setAvatarBitmap(avatar);
        }
    }

    /**
     * Refreshes the profile header info
     */
    public final void refreshHeader() {
        if (headerFragment != null) {
            headerFragment.reloadPerson();
        }
    }

    @Override
    public final void onError() {
        // Puts the drawer back to its reset position once the view exists.
        if (slidingDrawer != null) {
            slidingDrawer.resetPosition();
        }
    }

    /**
     * Displays the profile settings overlay
     */
    @Override
    public final void onRetry() {
        FragmentManager fragmentManager = getFragmentManager();
        // One settings overlay is created per fragment and then reused. Its width percent comes
        // from a resource integer.
        if (settingsOverlay == null) {
            settingsOverlay = new ProfileSettingsOverlayFragment();
            settingsOverlay.setAnchorProvider(settingsListener);
            settingsOverlay.setFadeAnimation(true);
            settingsOverlay.setOverlapAnchorView(true);
            int widthPercent = getResources().getInteger(R.integer.setting_overlay_width_percent);
            settingsOverlay.setWidthPercent(widthPercent);
        }
        UiUtils.showOverlay(fragmentManager, "profile_settings_popup_fragment",
                R.id.fragment_profile_popup_container, settingsOverlay);
        AnalyticsTracker.logViewSettings();
    }

    /**
     * Displays the auto-sync overlay
     */
    @Override
    public final void setLoading(boolean loading) {
        FragmentManager fragmentManager = getFragmentManager();
        // The overlay is configured only when first created, but its progress flag is updated on
        // every call.
        if (autoSyncOverlay == null) {
            autoSyncOverlay = new AutoSyncOverlayFragment();
            autoSyncOverlay.setAnchorProvider(autoSyncListener);
            autoSyncOverlay.setDismissListener(syncListener);
            autoSyncOverlay.setFadeAnimation(true);
            autoSyncOverlay.setOverlapAnchorView(true);

            int widthPercent = getResources().getInteger(R.integer.setting_overlay_width_percent);
            autoSyncOverlay.setWidthPercent(widthPercent);
        }
        autoSyncOverlay.setShowProgress(loading);
        UiUtils.showOverlay(fragmentManager, "AutoSyncOverlayFragment",
                R.id.fragment_profile_popup_container, autoSyncOverlay);
    }

    @Override
    public final void onEmpty() {
        FragmentActivity context = getActivity();
        boolean isTablet = getResources().getBoolean(R.bool.is_tablet);
        boolean inMainActivity = context instanceof MainActivity;
        // On a tablet outside MainActivity, the user's own profile shows no about overlay.
        if (isOwnProfile && isTablet && !inMainActivity) {
            return;
        }

        FragmentManager fragmentManager = getFragmentManager();
        if (aboutOverlay == null) {
            aboutOverlay = ProfileAboutOverlayFragment.newInstance(userId);
            aboutOverlay.setAnchorProvider(aboutListener);
            aboutOverlay.setFadeAnimation(true);
            aboutOverlay.setOverlapAnchorView(false);
            aboutOverlay.setDefaultVerticalPadding(context, 8);
        }

        UiUtils.showOverlay(fragmentManager,
                "profile_about_popup_fragment",
                R.id.fragment_profile_popup_container, aboutOverlay);
    }

    @Override
    public final void onLoaded() {
        // Only the user's own profile purges the three activity loaders for userId.
        if (!isOwnProfile) {
            return;
        }

        if (session != null) {
            session.publicActivityLoader.purge(userId);
            session.familyActivityLoader.purge(userId);
            session.friendsActivityLoader.purge(userId);
        }

        // Scrolling on PUBLIC (index 1 on the user's own profile) is turned back on, undoing
        // refreshTabData.
        ProfileScrollListener fragment = getPage(tabs.indexOf(ProfileTab.PUBLIC));
        if (fragment instanceof ProfileActivitySwapFragment) {
            ((ProfileActivitySwapFragment) fragment).setScrollEnabled(true);
        }
    }

    /**
     * Retrieves the fragment at the given page
     *
     * @param page the page to fetch the fragment for
     * @return The fragment at that page
     */
     ProfileScrollListener getPage(int page) {
        // Asks the adapter for the item at the index. Each page must implement
        // ProfileScrollListener for the cast to hold.
        return (ProfileScrollListener) pagerAdapter.instantiateItem(viewPager, page);
    }

    /**
     * @return Whether or not navigating back is currently allowed
     */
    @Override
    public final boolean canNavigateBack() {
        if (viewPager == null) {
            // Back is allowed before the view exists.
            return true;
        }

        ProfileScrollListener fragment = getPage(viewPager.getCurrentItem());

        // Back is allowed only when the current page is expanded and none of the three overlays is
        // visible.
        return fragment.isExpanded()
                && !((settingsOverlay != null && settingsOverlay.isVisible())
                || (autoSyncOverlay != null && autoSyncOverlay.isVisible())
                || (aboutOverlay != null && aboutOverlay.isVisible()));
    }

    /**
     * Hides any overlays that are shown
     */
    final void hideOverlays() {
        // Pops each overlay that has been created or restored.
        if (settingsOverlay != null) {
            settingsOverlay.popOverlay();
        }

        if (aboutOverlay != null) {
            aboutOverlay.popOverlay();
        }

        if (autoSyncOverlay != null) {
            autoSyncOverlay.popOverlay();
        }
    }

    /**
     * Forwards a touch event to the current page
     *
     * @param ev the touch event to forward
     */
    @Override
    public final void forwardTouchEvent(MotionEvent ev) {
        if (viewPager == null) {
            return;
        }

        ProfileScrollListener fragment = getPage(viewPager.getCurrentItem());
        fragment.onTouchEvent(ev);
    }

    final void refreshCurrentPage() {
        // Collapses the current page; nothing happens before the view exists.
        if (viewPager == null) {
            return;
        }
        ProfileScrollListener fragment = getPage(viewPager.getCurrentItem());
        fragment.collapse();
    }

    @Override
    public final void onSizeChanged(int oldDepth, int newDepth) {
        // Only depth 2 is handled. For example, (2,2) collapses the current page, (1,2) refreshes
        // tab data, and (2,1) does nothing.
        if (newDepth == 2) {
            if (oldDepth == newDepth) {
                refreshCurrentPage();
            } else {
                refreshTabData();
            }
        }
    }

    /**
     * Selects the given tab on the profile page
     *
     * @param tab the tab to select
     */
    public final void selectTab(ProfileTab tab) {
        // && binds before ||, so ALL is accepted only on the user's own profile, while ALBUMS,
        // GROUPS and PUBLIC are accepted on any profile and ABOUT is ignored. Every accepted tab
        // is in tabs, so indexOf never returns -1 here.
        if (isOwnProfile && tab == ProfileTab.ALL
                || tab == ProfileTab.ALBUMS
                || tab == ProfileTab.GROUPS
                || tab == ProfileTab.PUBLIC) {
            selectedTab = tabs.indexOf(tab);
            if (viewPager != null) {
                viewPager.setCurrentItem(selectedTab);
            }
        }
    }

    @Override
    public final void onSyncStateChanged(boolean closed) {
    }

    @Override
    public final void onPageScrolled(int position) {
        // Not needed
    }

    @Override
    public final void showCameraRollBar(int selectedPhotoCount) {
        // Closes the drawer first, then shows the title bar at zero alpha. The layout listener
        // receives the selected count once the bar has been laid out.
        if (!slidingDrawer.isClosed()) {
            slidingDrawer.closeDrawer();
        }

        titleBar.getViewTreeObserver().addOnGlobalLayoutListener(new ProfileLayoutListener(this, selectedPhotoCount));

        titleBar.setAlpha(0);
        titleBar.setVisibility(View.VISIBLE);

        // Only the user's own profile has a camera roll page to animate and refresh.
        CameraRollFragment cameraRollFragment = getCameraRollFragment();
        if (cameraRollFragment != null) {
            cameraRollFragment.animateItemsIn();
            cameraRollFragment.refreshAdapter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Undoes what the camera-roll transition may have left behind: the title bar is hidden
        // again and the tabs and select button return to full alpha.
        if (titleBar != null) {
            titleBar.setAlpha(1);
            titleBar.setVisibility(View.GONE);
        }
        if (tabLayout != null) {
            tabLayout.setAlpha(1);
        }

        if (rootView != null) {
            View selectAll = rootView.findViewById(R.id.fragment_camera_roll_select_button);
            if (selectAll != null) {
                selectAll.setAlpha(1);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Resets camera-roll item animations and cancels the running animator.
        CameraRollFragment cameraRollFragment = getCameraRollFragment();
        if (cameraRollFragment != null) {
            cameraRollFragment.resetItemAnimations();
        }
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public final void onDataReset() {
        // Not needed
    }

    @Override
    public final boolean isDrawerOpen() {
        return slidingDrawer != null && slidingDrawer.isClosed();
    }

    /**
     * @return the camera roll fragment
     */
    final CameraRollFragment getCameraRollFragment() {
        // ALL exists only on the user's own profile, so this returns null on any other profile.
        // The page at ALL must be a CameraRollSwapFragment.
        return tabs.contains(ProfileTab.ALL)
                ? ((CameraRollSwapFragment) getPage(tabs.indexOf(ProfileTab.ALL))).getCameraRollFragment()
                : null;
    }

    /**
     * @return the currently selected tab
     */
    public final ProfileTab getSelectedTab() {
        return tabs.get(selectedTab);
    }

    /**
     * @return whether the sliding drawer is closed
     */
    public final boolean isDrawerVisible() {
        return slidingDrawer != null && slidingDrawer.isClosed();
    }

    /**
     * @return whether the sliding drawer is pulled down all the way
     */
    public final boolean isDrawerCollapsed() {
        return slidingDrawer != null && slidingDrawer.isFullyOpen();
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        // Passes the drawer's visibility through to setLoadingVisible.
        setLoadingVisible(visible);
    }

    static void updateFollowCounts(ProfileFragment fragment, FlickrPerson person) {
        // A null person records nothing. Negative counts are skipped, so a following count of -1
        // leaves that property alone while a follower count of 0 is still recorded.
        if (person != null) {
            int following = person.getFollowing();
            int follower = person.getFollower();
            if (following >= 0) {
                UserProperties.recordFollowing(following);
            }
            if (follower >= 0) {
                UserProperties.recordFollowers(follower);
            }
        }
    }

    static void openCameraRoll(ProfileFragment fragment, int selectedPhotoCount) {
        CameraRollFragment cameraRollFragment = fragment.getCameraRollFragment();
        if (cameraRollFragment != null) {
            int firstPosition = cameraRollFragment.getFirstVisiblePosition();
            int offset;
            // With no visible item (-1), the camera roll opens at position 0 with offset 0.
            // Otherwise the first item's top becomes the offset.
            if (firstPosition == -1) {
                offset = 0;
                firstPosition = 0;
            } else {
                offset = cameraRollFragment.getFirstItemTop();
            }
            // Opened with request code 0 and no transition animation. The result comes back
            // through onActivityResult, which closes the overlays.
            fragment.startActivityForResult(CameraRollActivity.newIntent(fragment.getActivity(), firstPosition, offset, selectedPhotoCount), 0);
            fragment.getActivity().overridePendingTransition(0, 0);
            AnalyticsTracker.logViewNativeCameraRoll(TelemetryScreen.CAMERA_ROLL);
        }
    }

    static void setCameraRollSelectionMode(ProfileFragment fragment, boolean enabled) {
        // Does nothing on another user's profile, where there is no camera roll page.
        CameraRollFragment cameraRollFragment = fragment.getCameraRollFragment();
        if (cameraRollFragment != null) {
            cameraRollFragment.setSelectionMode(enabled);
        }
    }
}
