/*
 * Main tabbed screen. onCreate leaves early, finishing and sometimes opening the welcome screen,
 * on an init error, no session, or close or logout extras. Otherwise it sets the API token,
 * schedules idle and delayed background tasks, and wires a ViewPager whose page changes drive the
 * navigation fragment and drawer. Page 4 launches the camera. Its result goes through
 * onActivityResult to the pixel editor or the upload flow, and handleCameraResult then either
 * reopens the same source on cancel or lands on page 2. currentPage, previousTab, cameraOpen and
 * returnMediaOrigin carry this state across callbacks and, through the saved bundle, across
 * recreation.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.application.SnackbarManager;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth2.ProxyConfigurator;
import com.yahoo.mobile.client.android.flickr.analytics.ColdStartTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ProfileTab;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.request.ActivityRequestBuilder;
import com.yahoo.mobile.client.android.flickr.camera.widget.CameraMode;
import com.yahoo.mobile.client.android.flickr.fragment.ActivityFeedFragment;
import com.yahoo.mobile.client.android.flickr.fragment.NavigationFragment;
import com.yahoo.mobile.client.android.flickr.fragment.NavigationHost;
import com.yahoo.mobile.client.android.flickr.fragment.NotificationsFragment;
import com.yahoo.mobile.client.android.flickr.fragment.ProfileFragment;
import com.yahoo.mobile.client.android.flickr.fragment.UpgradeAnnouncementFragment;
import com.yahoo.mobile.client.android.flickr.fragment.search.SearchFragment;
import com.yahoo.mobile.client.android.flickr.imageeditor.model.EditableMedia;
import com.yahoo.mobile.client.android.flickr.ui.DrawerListener;
import com.yahoo.mobile.client.android.flickr.ui.DrawerListenerProvider;
import com.yahoo.mobile.client.android.flickr.ui.NotificationListener;
import com.yahoo.mobile.client.android.flickr.ui.NavigationListener;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshProgressView;
import com.yahoo.mobile.client.android.flickr.ui.SearchListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.util.RatingPromptManager;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.util.VersionUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * MainActivity is the main activity of the flickr app, hosting the tabbed pager.
 */

public class MainActivity extends FlickrBaseFragmentActivity
    implements OnPageChangeListener, com.nispok.snackbar.listeners.ActionClickListener, ActivityResultListener, NavigationHost,
    SearchListener, NotificationListener, NavigationListener, DrawerListenerProvider,
    PullToRefreshCallback, RichTextListener {

    private ViewPager viewPager;
    private PullToRefreshProgressView progressView;

    AuthManager authManager;
    private NavigationFragment navigationFragment;
    ActivityFeedFragment feedFragment;
    ProfileFragment profileFragment;
    NotificationsFragment notificationsFragment;
    SearchFragment searchFragment;
    ProfileTab pendingProfileTab;
    private DrawerListener drawerListener;
    /**
     * Where the current camera result came from. It is set before the editor or upload step is
     * launched, read and cleared by handleCameraResult, and saved in the instance state so the
     * chain survives recreation.
     */
    private CameraMode returnMediaOrigin;
    /**
     * Notified from switchTab with the old and new page index. Being a HashSet, registering the
     * same listener twice keeps one entry.
     */
    private Set<SizeChangeListener> sizeChangeListeners = new HashSet<SizeChangeListener>();
    /**
     * Stays -1 until the first onPageSelected, so that method can tell the first selection apart
     * when it updates previousTab.
     */
    private int currentPage = -1;
    /**
     * Page to return to when the camera is cancelled. Both onPageSelected and state restore keep
     * it off page 4, and it falls back to 0 when unset.
     */
    private int previousTab = -1;
    private boolean rotateFindFriends = false;
    /**
     * True between onStop and onStart. While it is set, notification refreshes and new-count
     * snackbars are skipped.
     */
    private boolean stopped = false;
    /**
     * Stops page 4 from launching the camera twice. startPhotoCamera sets it, and it is cleared
     * when the camera chain is cancelled or ends on page 2.
     */
    private boolean cameraOpen = false;
    private boolean cameraLaunchPending = false;

    /**
     * Request codes dispatched in onActivityResult. FILTER and EDIT results both end in
     * handleCameraResult.
     */
    protected static final int REQUEST_CODE_CAMERA = 1000;
    protected static final int REQUEST_CODE_FILTER = 2000;
    protected static final int REQUEST_CODE_PROFILE = 3000;
    protected static final int REQUEST_CODE_EDIT = 4000;
    protected static final int REQUEST_CODE_SEARCH = 5000;

    public final void addPageListener(final SizeChangeListener listener) {
        sizeChangeListeners.add(listener);
    }

    /**
     * Removing a listener that was never added leaves the set unchanged.
     */
    public final void removePageListener(final SizeChangeListener listener) {
        sizeChangeListeners.remove(listener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only pages 0 and 2 get their visible hint set again on each resume. Other pages are left
        // as they are.
        if (currentPage == 0 && feedFragment != null) {
            feedFragment.setUserVisibleHint(true);
        } else if (currentPage == 2 && profileFragment != null) {
            profileFragment.setUserVisibleHint(true);
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_CAMERA) {
            if (resultCode == RESULT_OK) {
                // An OK result without the photo list extra does nothing, so cameraOpen stays set
                // and returnMediaOrigin is not updated.
                if (data != null && data.hasExtra("RESULT_INTENT_EXTRA_KEY_PHOTO_LIST")) {
                    final ArrayList<EditableMedia> photoList = data.getParcelableArrayListExtra(
                        "RESULT_INTENT_EXTRA_KEY_PHOTO_LIST");
                    final Location geoLocation =
                        (Location) data.getParcelableExtra("INTENT_EXTRA_KEY_PHOTO_GEO_LOCATION_FROM_CAMERA");
                    final CameraMode mediaOrigin =
                        (CameraMode) data.getSerializableExtra("INTENT_EXTRA_KEY_MEDIA_ORIGIN");

                    // An empty list is ignored the same way.
                    if (!photoList.isEmpty()) {
                        // Several items, or one the pixel editor can't handle, go straight to the upload flow
                        final boolean isVideo = (!EditPixelActivity.isSupportedImageType(photoList.get(0).getMimeType()))
                            || (photoList.size() > 1);

                        // isVideo is also true for several images. For example, two supported
                        // images go to FilterUploadActivity, while one supported image goes to the
                        // editor.
                        if (isVideo) {
                            final Intent uploadVideoIntent = new Intent(MainActivity.this, FilterUploadActivity.class);
                            uploadVideoIntent.putParcelableArrayListExtra(
                                "RESULT_INTENT_EXTRA_KEY_PHOTO_LIST", photoList);
                            uploadVideoIntent.putExtra(
                                "INTENT_EXTRA_KEY_PHOTO_GEO_LOCATION_FROM_CAMERA",
                                geoLocation);
                            uploadVideoIntent.putExtra(
                                "INTENT_EXTRA_KEY_MEDIA_ORIGIN", mediaOrigin);
                            startActivityForResult(uploadVideoIntent, REQUEST_CODE_FILTER);
                        } else {
                            // Launch the editor for the single selected image
                            final EditableMedia selectedPhoto = photoList.get(0);
                            final Intent appIntent = EditPixelActivity.newUploadIntent(this,
                                selectedPhoto.getUri(), selectedPhoto.isLocal(), geoLocation, mediaOrigin, false);
                            startActivityForResult(appIntent, REQUEST_CODE_EDIT);
                        }
                        // Recorded after either launch so handleCameraResult can reopen the same
                        // source if the next step is cancelled.
                        returnMediaOrigin = mediaOrigin;
                    }
                }
            } else {
                // Any non-OK camera or picker result clears cameraOpen so page 4 can launch it
                // again, then animates back to the page the user left.
                cameraOpen = false;
                // user cancelled picking a photo
                viewPager.setCurrentItem(previousTab, true);
            }
        } else if (requestCode == REQUEST_CODE_FILTER) {
            handleCameraResult(resultCode);
        } else if (requestCode == REQUEST_CODE_PROFILE) {
            // Profile edit result. An avatar change reloads the cached icon for the signed-in
            // user, and a cover change refreshes the header. Nothing happens without data or an
            // attached profile fragment.
            if (data != null) {
                final boolean isAvatarChange = data.getBooleanExtra(
                    "intent_extra_avatar_change", false);
                final boolean isCoverChange = data.getBooleanExtra(
                    "intent_extra_cover_change", false);
                if (profileFragment != null) {
                    if (isAvatarChange) {
                        final FlickrSession session = authManager.getSession();
                        // No session or no user id skips the avatar update.
                        final String userId = session == null ? null : session.getUserId();
                        if (userId != null) {
                            final Bitmap newAvatar = FlickrFactory.getFlickr().getIconCache(userId);
                            profileFragment.setAvatar(newAvatar);
                        }
                    }

                    if (isCoverChange) {
                        profileFragment.refreshHeader();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_EDIT) {
            handleCameraResult(resultCode);
        } else if (requestCode == REQUEST_CODE_SEARCH) {
            // Runs for any result code of the search screen.
            if (navigationFragment != null) {
                navigationFragment.onSearchClosed();
            }
        }
    }

    /**
     * A cancel with a known origin reopens that source under REQUEST_CODE_CAMERA, so the camera,
     * editor or upload chain repeats and cameraOpen stays true. Any other result, or a cancel with
     * no origin, jumps to page 2 with the ALL profile tab and clears cameraOpen.
     */
    private void handleCameraResult(final int resultCode) {
        if (resultCode == RESULT_CANCELED && returnMediaOrigin != null) {
            switch (returnMediaOrigin) {
                case PICKER:
                    startActivityForResult(FlickrPhotoPickerActivity.createIntent(this, true),
                        REQUEST_CODE_CAMERA);
                    break;
                // Goes through startPhotoCamera, which also sets cameraOpen and turns off the
                // transition animation.
                case FLICKR_CAMERA_PHOTO_MODE:
                    startPhotoCamera();
                    break;
                case FLICKR_CAMERA_VIDEO_MODE:
                case NATIVE_CAMERA_VIDEO_MODE:
                    // The store flag picks the native or the in-app camera, and the third argument
                    // is its inverse.
                    final boolean useNativePicker =
                        ProfileStoreRegistry.getCurrentStore(this).isNativeVideoCamera();
                    startActivityForResult(FlickrCameraActivity.createCameraIntent(this,
                        useNativePicker, !useNativePicker), REQUEST_CODE_CAMERA);
                    break;
                // Other origins relaunch nothing and leave cameraOpen as it is.
                default:
            }
        } else {
            // Jumps to page 2 without animation, which also reaches onPageSelected. If the profile
            // fragment is not attached yet, the ALL tab is only recorded in pendingProfileTab.
            viewPager.setCurrentItem(2, false);
            if (profileFragment != null) {
                profileFragment.selectTab(ProfileTab.ALL);
            } else {
                pendingProfileTab = ProfileTab.ALL;
            }
            cameraOpen = false;
        }
        // Cleared in every branch so a later result cannot reuse a stale origin.
        returnMediaOrigin = null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Tracking starts before super.onCreate. Each early exit below, and each route that leaves
        // this screen at once (deep link, explicit tab extra), resets it.
        ColdStartTracker.startTracking();
        super.onCreate(savedInstanceState);
        final Context appContext = getApplicationContext();
        ColdStartTracker.runWhenIdle(new VersionCheckTask(this, appContext));
        final Intent intent = getIntent();
        ProxyConfigurator.applyExtras(intent.getExtras());

        authManager = AuthManager.getInstance(this);
        final FlickrSession account = authManager.getSession();
        final Flickr flickr = FlickrFactory.getFlickr();

        // The exit checks run in this order: init error, no session, close extra, logout extra.
        // Each finishes before setContentView, so viewPager and the other views stay null, which
        // the null checks in onBackPressed, onSaveInstanceState and onActionClicked allow for.
        if (FlickrApplication.getInitError() != null) {
            ColdStartTracker.resetTracking();
            finish();
            return;
        }

        if (account == null) {
            ColdStartTracker.resetTracking();
            // No account, we should show the welcome screen
            startActivity(WelcomeActivity.createIntent(this));
            finish();
            return;
        }

        if (intent.getBooleanExtra("EXTRA_CLOSE", false)) {
            ColdStartTracker.resetTracking();
            finish();
            return;
        }

        if (intent.getBooleanExtra("EXTRA_LOGOUT", false)) {
            ColdStartTracker.resetTracking();
            startActivity(WelcomeActivity.createIntent(this));
            finish();
            return;
        }

        // Push registration is queued only after the session has passed the checks above.
        ColdStartTracker.runWhenIdle(new PushRegistrationTask(this, appContext));

        flickr.setToken(account.getToken(), account.getTokenSecret());
        if (account != null) {
            final String userId = account.getUserId();
            final FlickrDataHub dataHub =
                FlickrConfig.getLoader(getApplicationContext(), userId);
            // A null data hub skips the prefetch.
            if (dataHub != null) {
                // Prefetches one activity item (page 1) for the app-open event.
                dataHub.activityLoader.getOrLoad(
                    new ActivityRequestBuilder(userId, Flickr.ActivityIntent.APP_OPEN).setPage(1).build(),
                    false, new PrefetchFinishedCallback(this)
                );
            }
        }

        enforcePortrait();
        setSessionFlag(true);

        setContentView(R.layout.activity_main);
        final FragmentManager fm = getSupportFragmentManager();
        // Starts from the resource value. On a fresh start it can be forced true by the onboarding
        // extra or by the rating manager.
        rotateFindFriends = getResources().getBoolean(R.bool.rotate_find_friends);
        this.navigationFragment = (NavigationFragment) fm.findFragmentById(R.id.activity_main_tabs);
        this.viewPager = (ViewPager) findViewById(R.id.pager);
        this.progressView =
            (PullToRefreshProgressView) findViewById(R.id.activity_main_pull_to_refresh_progress);
        // onPageSelected and switchTab use this listener, so it must exist before the pager
        // adapter and page listener are attached below.
        this.drawerListener = new DrawerListener(navigationFragment);

        final String userId = account.getUserId();

        final Handler handler = new Handler(Looper.getMainLooper());
        final Context handlerContext = getApplicationContext();
        // Runs on the main looper 10 seconds after creation, holding only the application context.
        handler.postDelayed(new DeferredUserUpdater(this, handlerContext, userId), 10000);

        this.viewPager.setAdapter(new MainPagerAdapter(this, fm));
        this.viewPager.setOnPageChangeListener(this);
        // Keeps up to 3 pages on each side of the current one attached.
        this.viewPager.setOffscreenPageLimit(3);
        this.viewPager.setPageMargin(
            getResources().getDimensionPixelOffset(R.dimen.main_view_pager_margin));
        this.viewPager.setPageMarginDrawable(R.drawable.view_pager_divider);
        // On a fresh start the account is refreshed once, find-friends rotation may be forced, and
        // a VIEW intent's URI is handed to deep linking. previousTab starts at 0.
        if (savedInstanceState == null) {
            ColdStartTracker.runWhenIdle(new AccountRefreshTask(this, account));
            if (intent.getBooleanExtra("SHOW_AUTO_UPLOAD_ONBOARDING", false) ||
                RatingPromptManager.getInstance().shouldShowAutoSyncOnboarding()) {
                rotateFindFriends = true;
            }
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                final Uri data = intent.getData();
                if (data != null) {
                    ColdStartTracker.resetTracking();
                    DeepLinkingActivity.launch(this, data, TelemetryScreen.EXTERNAL_LINK);
                }
            }
            previousTab = 0;
        } else {
            // Restores what onSaveInstanceState wrote. The profile tab key is absent when no
            // profile fragment existed, giving null.
            pendingProfileTab = (ProfileTab) savedInstanceState.getSerializable("EXTRA_PROFILE_ACTIVE_TAB");
            previousTab = savedInstanceState.getInt("EXTRA_PREVIOUS_TAB", 0);
            returnMediaOrigin = (CameraMode) savedInstanceState.getSerializable("RETURN_MEDIA_ORIGIN");
            cameraOpen = savedInstanceState.getBoolean("EXTRA_CAMERA_OPEN", false);

            // Never come back to the camera tab
            if (previousTab == 4) {
                previousTab = 0;
            }
        }

        // An explicit tab extra takes priority over the restored or default page.
        if (intent.hasExtra("EXTRA_ACTIVE_TAB")) {
            ColdStartTracker.resetTracking();
            selectTabFromIntent(intent);
        } else {
            navigationFragment.selectTab(previousTab);
            this.viewPager.setCurrentItem(previousTab);
        }

        // The upgrade announcement is considered only when the stored version name does not pass
        // the threshold check. A name never saved reads as null. It is then shown 2 seconds later
        // if the announcement's own version and expiry checks also pass.
        final SharedPreferences preferences = this.getSharedPreferences("flickr", Context.MODE_PRIVATE);
        final String versionName = preferences.getString("version_name", null);
        if (!VersionUtil.isAtLeast(versionName, "4.8.2")) {
            if (VersionUtil.isAtLeast("4.8.2", UpgradeAnnouncementFragment.getVersion()) &&
                UpgradeAnnouncementFragment.isExpired()) {
                new Handler(Looper.getMainLooper()).postDelayed(new UpgradeAnnouncementTask(this), 2000);
            }
        }

        // VersionNameSaver runs on a separate minimum-priority thread, so onCreate does not wait
        // for it.
        final Thread saveVersionNameThread = new Thread(new VersionNameSaver(this, preferences));
        saveVersionNameThread.setPriority(Thread.MIN_PRIORITY);
        saveVersionNameThread.start();
    }

    /**
     * A missing extra reads as -1 and changes nothing. For page 2 the profile sub-tab from the
     * intent is applied too, unless it is UNKNOWN. If the profile fragment is not attached, it is
     * recorded in pendingProfileTab instead.
     */
    private void selectTabFromIntent(final Intent intent) {
        final int activeTabIntFromIntent =
            intent.getIntExtra("EXTRA_ACTIVE_TAB", -1);
        if (activeTabIntFromIntent != -1) {
            navigationFragment.selectTab(activeTabIntFromIntent);
            viewPager.setCurrentItem(activeTabIntFromIntent);

            if (activeTabIntFromIntent == 2) {
                final ProfileTab profileTab =
                    (ProfileTab) intent.getSerializableExtra("EXTRA_PROFILE_ACTIVE_TAB");
                if (profileTab != ProfileTab.UNKNOWN) {
                    if (profileFragment != null) {
                        profileFragment.selectTab(profileTab);
                    } else {
                        pendingProfileTab = profileTab;
                    }
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (authManager != null) {
            authManager = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Same close and logout handling as onCreate, for an intent delivered to the running
        // instance. A tab extra takes priority over a VIEW link.
        if (intent.getBooleanExtra("EXTRA_CLOSE", false)) {
            finish();
            return;
        }
        if (intent.getBooleanExtra("EXTRA_LOGOUT", false)) {
            startActivity(WelcomeActivity.createIntent(this));
            finish();
            return;
        }
        if (intent.hasExtra("EXTRA_ACTIVE_TAB")) {
            selectTabFromIntent(intent);
        } else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            final Uri data = intent.getData();
            if (data != null) {
                DeepLinkingActivity.launch(this, data, TelemetryScreen.EXTERNAL_LINK);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(final Bundle bundle) {
        // The profile sub-tab is saved only while the fragment exists.
        if (profileFragment != null) {
            pendingProfileTab = profileFragment.getSelectedTab();
            bundle.putSerializable("EXTRA_PROFILE_ACTIVE_TAB", pendingProfileTab);
        }
        if (viewPager != null) {
            // Saved under the previous-tab key, so on restore the current page becomes
            // previousTab. Page 4 is mapped to 0 there.
            bundle.putInt("EXTRA_PREVIOUS_TAB", viewPager.getCurrentItem());
        }

        bundle.putSerializable("RETURN_MEDIA_ORIGIN", returnMediaOrigin);
        bundle.putBoolean("EXTRA_CAMERA_OPEN", cameraOpen);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onBackPressed() {
        // Back from any page other than 0 first returns to page 0.
        if (viewPager != null && viewPager.getCurrentItem() != 0) {
            viewPager.setCurrentItem(0);
        } else {
            // super.onBackPressed can throw IllegalStateException, for example once fragment state
            // has been saved. The activity then just finishes.
            try {
                super.onBackPressed();
            } catch (IllegalStateException e) {
                finish();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen ends cold-start tracking and hides any snackbar.
        ColdStartTracker.resetTracking();
        SnackbarManager.getInstance().dismissSnackbar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopped = true;
    }

    @Override
    public void onPageScrollStateChanged(final int pageScrollState) {
    }

    @Override
    public final void onQuerySelected(final String userId) {
    }

    @Override
    public final void onSpanClick(final String userId, final boolean hideButton, final boolean showSystemUI) {
        // hideButton and showSystemUI are not used. The profile always opens with the main feed as
        // the source screen.
        ProfileActivity.start(this, userId, TelemetryScreen.MAIN_FEED);
    }

    @Override
    public final void onPullStart(final PullToRefreshContainer source) {
        // All four pull-to-refresh callbacks forward to the one progress view in the main layout,
        // passing the source container along.
        progressView.onPullStart(source);
    }

    @Override
    public final void onPullRelease(final PullToRefreshContainer source) {
        progressView.onPullRelease(source);
    }

    @Override
    public final void onRefreshComplete(final PullToRefreshContainer source) {
        progressView.onRefreshComplete(source);
    }

    @Override
    public final void onPullProgress(final PullToRefreshContainer source, final float progress) {
        progressView.onPullProgress(source, progress);
    }

    @Override
    public final void refreshNotifications() {
        if (!stopped && notificationsFragment != null) {
            notificationsFragment.refresh();
        }
    }

    @Override
    public final void showNewNotificationCount(final int notificationCount) {
        if (notificationCount > 0 && !stopped) {
            // Shown only for a positive count while started. This activity is passed as the
            // snackbar listener, and onActionClicked opens page 3.
            SnackbarManager.getInstance().showSnackbar(this, getString(R.string.new_notification, notificationCount), null, MainActivity.this, 0);
        }
    }

    @Override
    public final void onClose() {
    }

    private void startPhotoCamera() {
        // Set before launching so onPageSelected on page 4 does not start a second camera.
        cameraOpen = true;
        final boolean useNativePicker = ProfileStoreRegistry.getCurrentStore(this).isNativeVideoCamera();
        final Intent intent = FlickrCameraActivity.createCameraIntent(this, useNativePicker, false);
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
        // Passing 0 for both animations turns off the transition.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (navigationFragment != null) {
            navigationFragment.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(final int position) {
        // First syncs the navigation bar, then drawer visibility for the page, then the search
        // box, and last the previousTab and currentPage bookkeeping, which needs the old
        // currentPage.
        navigationFragment.selectTab(position);

        switch (position) {
            case 2:
                if (profileFragment != null) {
                    // On page 2 the drawer follows the profile fragment's drawer state. If the
                    // drawer is neither visible nor collapsed, it is left unchanged.
                    if (profileFragment.isDrawerVisible()) {
                        drawerListener.show();
                    } else if (profileFragment.isDrawerCollapsed()) {
                        drawerListener.hide();
                    }
                }
                break;
            case 4:
                // Reaching page 4 launches the camera once. cameraOpen blocks repeats until the
                // camera chain ends.
                if (!cameraOpen) {
                    drawerListener.hide();
                    startPhotoCamera();
                }
                break;
            default:
                drawerListener.show();
                break;
        }

        // Leaving page 1 hides the keyboard. Coming from page 1, the search box is also reset to
        // its hint text.
        if (position != 1) {
            UiUtils.hideKeyboard(this);
            if (1 == currentPage && navigationFragment != null) {
                final String hint = getString(R.string.search_box_hint);
                navigationFragment.setSearchQuery(hint);
            }
        }

        // The camera tab is never remembered as the previous tab
        if (currentPage != 4 && currentPage != -1) {
            // Trace: moving from 0 to 4 sets previousTab to 0. Then moving from 4 to 2 keeps
            // previousTab at 0, because currentPage was 4.
            previousTab = currentPage;
        }

        // Covers the first selection, when currentPage was -1 and nothing had set previousTab.
        if (previousTab == -1) {
            previousTab = 0;
        }

        currentPage = position;
    }

    @Override
    public final void switchTab(final int tabId) {
        // Read before the switch, so listeners get the old and new page, for example (0, 3).
        final int currentTab = viewPager.getCurrentItem();
        viewPager.setCurrentItem(tabId);
        for (final SizeChangeListener sizeChangeListener : sizeChangeListeners) {
            sizeChangeListener.onSizeChanged(currentTab, tabId);
        }
        drawerListener.onTabSwitched();
    }

    @Override
    public final void onOpen() {
        final Intent intent = SearchActivity.newIntent(this, TelemetryScreen.SEARCH);
        // The result comes back as REQUEST_CODE_SEARCH, which tells the navigation fragment that
        // search closed.
        startActivityForResult(intent, REQUEST_CODE_SEARCH);
        overridePendingTransition(0, 0);
    }

    @Override
    public final void onResult(final ProfileImageType imageType) {
        // Without a data hub for the current user no edit screen opens. The edit result comes back
        // as REQUEST_CODE_PROFILE.
        final FlickrDataHub hub = FlickrConfig.getLoaderForUser(this);
        if (hub != null) {
            final Intent editProfileIntent = EditProfileActivity.createIntent(this, hub.getUserId(), imageType);
            startActivityForResult(editProfileIntent, REQUEST_CODE_PROFILE);
        }
    }

    @Override
    public final boolean shouldRotateFindFriends() {
        return rotateFindFriends;
    }

    @Override
    public final DrawerListener getTabController() {
        return drawerListener;
    }

    // Switches to the notifications tab
    @Override
    public final void onActionClicked(com.nispok.snackbar.Snackbar snackbar) {
        // viewPager is null if onCreate exited before setContentView.
        if (viewPager != null) {
            viewPager.setCurrentItem(3);
        }
    }

    // NavigationHost: the navigation bar reports through these.

    /** The unread notification count changed. */
    public final void onItemSelected(final int count) {
        // Goes through showNewNotificationCount, so a count of 0 or less, or a stopped activity,
        // shows nothing.
        showNewNotificationCount(count);
    }

    /** The notifications tab is showing while there are unread notifications. */
    public final void onSelectionCleared() {
        // Refreshes only while started and once a notifications fragment is attached.
        refreshNotifications();
    }

    /** A tab of the navigation bar was tapped. */
    public final void onItemReselected(final int tab) {
        // Goes through switchTab, so size listeners and the drawer are told even when the tab is
        // already current.
        switchTab(tab);
    }

    /** The notifications tab was opened with notifications pending. */
    public final void onNotificationsOpened() {
        refreshNotifications();
    }
}
