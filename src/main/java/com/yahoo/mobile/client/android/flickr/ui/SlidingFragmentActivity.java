/*
 * Hosts the app's main sections as fragments inside the sliding sidebar screen, creating each
 * section's fragment on first use and keeping it in fragmentCache keyed by sidebar id. openContent
 * picks or builds the fragment, records it as currentFragment and contentId, marks a pending
 * switch and closes the sidebar. onClosed then calls showFragment, which replaces the content
 * placeholder and calls resume and stop on the cached fragments. Launch extras for the activity
 * and upload-queue screens are acted on in onCreate, or recorded by onNewIntent and run in the
 * next onResume. onActivityResult handles camera and photo-editor results and forwards other
 * results to the current section's fragment.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.explore.FlickrExploreFragment;
import com.yahoo.mobile.client.android.flickr.ui.findfriends.FlickrFindFriendsFragment;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrProfileFragment;
import com.yahoo.mobile.client.android.flickr.ui.member.YouActivityFragment;
import com.yahoo.mobile.client.android.flickr.ui.member.YouContactsFragment;
import com.yahoo.mobile.client.android.flickr.ui.member.YouGroupsFragment;
import com.yahoo.mobile.client.android.flickr.ui.misc.AboutFragment;
import com.yahoo.mobile.client.android.flickr.ui.misc.NotificationsSettingsFragment;
import com.yahoo.mobile.client.android.flickr.ui.misc.SendFeedbackDialog;
import com.yahoo.mobile.client.android.flickr.ui.misc.SettingsFragment;
import com.yahoo.mobile.client.android.flickr.ui.misc.ShareSettingsFragment;
import com.yahoo.mobile.client.android.flickr.ui.misc.WebViewFragment;
import com.yahoo.mobile.client.android.flickr.ui.search.FlickrSearchFragment;
import com.yahoo.mobile.client.android.flickr.ui.upload.PhotoFiltersDecider;
import com.yahoo.mobile.client.android.flickr.ui.upload.UploadQueueFragment;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one fragment instance per sidebar id in fragmentCache and swaps the visible content only
 * when the sidebar finishes closing (see onClosed()).
 */
public abstract class SlidingFragmentActivity extends SlidingBaseActivity {

    /**
     * The fragment shown, or about to be shown at the next onClosed; null until an openContent
     * call yields a fragment.
     */
    private Fragment currentFragment = null;

    /**
     * Sidebar id of currentFragment; saved across recreation and used to reselect the menu item
     * and to route activity results.
     */
    int contentId = 0;

    /**
     * Set when openContent picks a different fragment; consumed in onClosed() so the fragment transaction
     * runs after the close animation.
     */
    private boolean pendingFragmentSwitch = false;

    /**
     * One instance per sidebar id; this class never removes entries, so each fragment keeps its
     * state while hidden.
     */
    protected HashMap<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();

    private static final String EXTRA_CONTENT_ID = "content_id";

    /**
     * These three flags are set by onNewIntent and cleared in onResume; at most one launch runs
     * per resume, checked in the order activity, upload queue, home.
     */
    private boolean launchActivityPending = false;

    private boolean launchUploadQueuePending = false;

    private boolean launchHomeActivityPending = false;

    /**
     * Path of the last captured photo, kept so that a cancelled edit (request 10000) can delete
     * the file.
     */
    private Uri cameraImageUri;

    // Sidebar header id; selecting it only re-selects the current item
    // instead of switching content.
    private static final int MENU_PLACEHOLDER = R.id.sidebar_menuheader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must exist before onPostCreate moves the decor content into the sidebar
        // layout.
        setContentView(R.layout.frame_layout);

        boolean isActivityLaunch = false;
        boolean isUploadQueueLaunch = false;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Any extras close an open sidebar first, even when neither launch flag is set.
            prepareForLaunch();
            isActivityLaunch = extras.getBoolean("launch_activity");
            if (isActivityLaunch) {
                launchActivityScreen();
            }
            isUploadQueueLaunch = extras.getBoolean("launch_uploadqueue");
            if (isUploadQueueLaunch) {
                launchUploadQueue();
            }
        }

        if (!isActivityLaunch && !isUploadQueueLaunch) {
            if (savedInstanceState == null) {
                // default
                openContent(R.id.sidebar_menu_contacts);
                // Calls onClosed itself so the pending switch is shown at once instead of waiting
                // for a close event.
                onClosed();
            } else {
                // A missing key yields 0, which matches no section and leaves the content
                // unchanged; otherwise the new fragment is shown only at the next onClosed.
                contentId = savedInstanceState.getInt(EXTRA_CONTENT_ID);
                openContent(contentId);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(EXTRA_CONTENT_ID, contentId);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Highlights the section chosen in onCreate once the menu is in place; this is skipped
            // after recreation.
            selectSidebarItem(contentId);
        }
    }

    @Override
    protected void openContent(int buttonId) {
        openContent(buttonId, false);
    }

    /**
     * Switches the content to the fragment of the given sidebar item. A cached
     * activity fragment is reloaded if mustRefresh is set or the notification
     * number is > -1.
     *
     * @param buttonId
     *            final int
     * @param mustRefresh
     *            boolean
     */
    protected void openContent(final int buttonId, boolean mustRefresh) {
        Fragment newFrag = null;

        // The header keeps the current section and only re-highlights its item; the sidebar stays
        // open in this case.
        if (MENU_PLACEHOLDER == buttonId) {
            selectSidebarItem(contentId);
        } else {
            if (fragmentCache.containsKey(buttonId)) {
                newFrag = fragmentCache.get(buttonId);

                // A cached activity fragment reloads when asked to or when the notification count
                // is above -1, so a count of 0 still reloads while -1, as set after
                // launchActivityScreen, does not.
                if (newFrag instanceof YouActivityFragment) {
                    int notificationNum = FlickrApplication.getInstance().getNotificationNumber();
                    mustRefresh = (mustRefresh || notificationNum > -1);
                    if (mustRefresh) {
                        ((YouActivityFragment) newFrag).reloadActivity();
                    }
                }

                // A cached explore fragment has onResume called directly on every reselection.
                if (newFrag instanceof FlickrExploreFragment) {
                    ((FlickrExploreFragment) newFrag).onResume();
                }

            } else {
                // Ids not listed leave newFrag null, so nothing is cached or switched, but the
                // sidebar still closes.
                switch (buttonId) {
                    case R.id.sidebar_menu_explore:
                        newFrag = new FlickrExploreFragment();
                        break;
                    case R.id.sidebar_menu_search:
                        newFrag = new FlickrSearchFragment();
                        break;
                    case R.id.sidebar_menu_findfriends:
                        newFrag = new FlickrFindFriendsFragment();
                        break;
                    case R.id.sidebar_menu_groups:
                        newFrag = new YouGroupsFragment();
                        Analytics.trackView("groupStrips");
                        break;
                    case R.id.sidebar_menu_profile:
                        newFrag = new FlickrProfileFragment();
                        break;
                    case R.id.sidebar_menu_contacts:
                        newFrag = new YouContactsFragment();
                        Analytics.trackView("contactStrips");
                        break;
                    case R.id.sidebar_menu_activity:
                        newFrag = new YouActivityFragment();
                        Analytics.trackView("activity");
                        break;
                    // Both ids create an UploadQueueFragment, but each id caches its own instance.
                    case R.id.sidebar_menu_more:
                    case R.id.sidebar_menu_upload_queue:
                        newFrag = new UploadQueueFragment();
                        break;
                    case R.id.sidebar_item_settings:
                        newFrag = new SettingsFragment();
                        break;
                    // Feedback shows a dialog and returns before caching or closing the sidebar,
                    // so it never becomes the content.
                    case R.id.sidebar_item_send_feedback: {
                        SendFeedbackDialog dialog = new SendFeedbackDialog(SlidingFragmentActivity.this);
                        dialog.setOnDismissListener(new FeedbackDismissListener(SlidingFragmentActivity.this));
                        dialog.show();
                        return;
                    }
                    case R.id.sidebar_menuheader:
                        return;
                    case R.id.sidebar_item_help:
                        newFrag = WebViewFragment.newInstanceForPage(0);
                        break;
                    case R.id.sidebar_menu_about:
                        newFrag = new AboutFragment();
                        break;
                }

                if (newFrag != null) {
                    fragmentCache.put(buttonId, newFrag);
                }
            }

            // Choosing the section already shown sets no pending switch, so closing the sidebar
            // leaves the content as it is.
            if (newFrag != currentFragment && newFrag != null) {
                pendingFragmentSwitch = true;
                currentFragment = newFrag;
                contentId = buttonId;
            }
            sidebarLayout.closeSidebar();
        }
    }

    protected void showFragment(Fragment newContent) {
        if (newContent != null) {
            currentFragment = newContent;
            selectSidebarItem(contentId);
            // Replaces the placeholder content; the commit happens while the sidebar is closing,
            // after onClosed() fires.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.home_activity_content_placeholder, newContent)
                    .commit();

            try {

                // commit() only schedules the transaction, so the new fragment is usually not yet
                // resumed here and gets onResume called directly.
                if (!currentFragment.isResumed()) {
                    currentFragment.onResume();
                }

                // Every other cached fragment gets onStop called directly, whether or not it was
                // ever shown; any exception silently ends the loop.
                for (Map.Entry<Integer, Fragment> fragments : fragmentCache.entrySet()) {
                    if (fragments.getValue() != currentFragment) {
                        fragments.getValue().onStop();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any exception from the menu is printed and otherwise ignored.
     */
    void selectSidebarItem(int id) {
        try {
            sidebarMenu.setSelectedItem(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before an intent switches the content, an open sidebar is closed so the new screen shows at
     * once.
     */
    private void prepareForLaunch() {
        if (isSidebarOpened()) {
            sidebarLayout.closeSidebar();
        }
    }

    /**
     * Shows the upload queue at once by calling onClosed rather than waiting for the sidebar close
     * event.
     */
    private void launchUploadQueue() {
        openContent(R.id.sidebar_menu_upload_queue);
        onClosed();
    }

    /**
     * Forces a reload of the activity section, shows it at once, then resets the notification
     * count to -1 so later reselections reload only when asked.
     */
    private void launchActivityScreen() {
        openContent(R.id.sidebar_menu_activity, true);
        onClosed();
        FlickrApplication.getInstance().setNotificationNumber(-1);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Only records the requests; the launches run in the following onResume, and an intent
            // without extras leaves the earlier flags unchanged.
            launchActivityPending = extras.getBoolean("launch_activity", false);
            launchUploadQueuePending = extras.getBoolean("launch_uploadqueue", false);
            launchHomeActivityPending = extras.getBoolean("lauch_homeactivity");
        }
    }

    @Override
    public void onClosed() {
        super.onClosed(); // Don't lose this line!

        // Shows the switch prepared by openContent once, then clears the flag so later close
        // events leave the content alone.
        if (pendingFragmentSwitch) {
            showFragment(currentFragment);
            pendingFragmentSwitch = false;
        }
    }

    @Override
    public void onOpen(int duration) {
        super.onOpen(duration); // Don't lose this line!
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any pending launch first closes an open sidebar; the home flag only causes that close
        // and is then cleared.
        if (launchActivityPending || launchUploadQueuePending || launchHomeActivityPending) {
            prepareForLaunch();
        }

        if (launchActivityPending) {
            launchActivityScreen();
            launchActivityPending = false;
        } else if (launchUploadQueuePending) {
            launchUploadQueue();
            launchUploadQueuePending = false;
        } else if (launchHomeActivityPending) {
            launchHomeActivityPending = false;
        } else {

            // With no pending launch, the current fragment gets onResume; if the sidebar is open,
            // search loses focus, activity refreshes and other sections hide the keyboard.
            // Exceptions, such as one from a null currentFragment, are printed.
            try {
                currentFragment.onResume();
                if (isSidebarOpened()) {
                    if (currentFragment instanceof FlickrSearchFragment) {
                        ((FlickrSearchFragment) currentFragment).clearSearchFocus();
                    } else if (currentFragment instanceof YouActivityFragment) {
                        ((YouActivityFragment) currentFragment).refreshActivity();
                    } else {
                        Analytics.hideKeyboard(currentFragment.getActivity());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStop() {
        // Calls onStop directly on every cached fragment after the activity's own stop; the first
        // exception silently ends the loop.
        super.onStop();
        try {
            for (Map.Entry<Integer, Fragment> fragments : fragmentCache.entrySet()) {
                fragments.getValue().onStop();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Likewise calls onDestroy on every cached fragment, and any exception silently ends the
        // loop.
        try {
            for (Map.Entry<Integer, Fragment> fragments : fragmentCache.entrySet()) {
                fragments.getValue().onDestroy();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request 1001 is the camera capture: the photo is looked up first at the app's photo
        // store path, then at the URI returned in data.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                com.yahoo.mobile.client.share.logging.Log.d("SlidingFragmentActivity", "take a photo");
                cameraImageUri = Uri.parse(FlickrApplication.getInstance().getPhotoStorePath());
                try {
                    if ((null == cameraImageUri) || !new File(cameraImageUri.getPath()).exists()) {
                        if (data != null) {
                            cameraImageUri = data.getData();
                        }

                        // A photo found only through the returned URI goes on to the filter
                        // screen like one found at the store path.
                        if ((null == cameraImageUri) || !new File(cameraImageUri.getPath()).exists()) {
                            Toast.makeText(this, R.string.home_camera_error, Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                } catch (Exception localException) {
                    // Any error while checking the file drops the result with no message.
                    return;
                }
                if (FlickrApplication.getInstance().isSaveToGalleryEnabled()) {
                    Analytics.addToGallery(this, cameraImageUri.getPath());
                }
                FlickrApplication.getInstance().setTakenPictureState(1);

                // Hands the photo path to PhotoFiltersDecider, which opens the editor for a
                // result.
                Intent intent = new Intent();
                intent.putExtra("image file path",
                        cameraImageUri.getPath());
                intent.putExtra("go back camera", false);
                intent.putExtra("is_from_camera", true);
                PhotoFiltersDecider.startEditorForResult(this, intent);
            }
        } else if ((requestCode == 10000)) {
            // On request 10000, a cancel deletes the captured file unless saving to the gallery is
            // enabled.
            if (resultCode == Activity.RESULT_CANCELED) {
                boolean saveToGallery = FlickrApplication.getInstance().isSaveToGalleryEnabled();

                if ((null != cameraImageUri) && (!saveToGallery)) {
                    File photo = new File(cameraImageUri.getPath());
                    if (photo.exists()) {
                        photo.delete();
                    }
                }
            }
        } else {
            // pass activityResult to corresponding fragment
            if (fragmentCache.containsKey(contentId)) {
                // Only the find-friends and explore fragments receive the result directly; for
                // settings it goes to the fragment tagged "ShareSetting", if one exists.
                Fragment fragment = fragmentCache.get(contentId);
                if (fragment instanceof FlickrFindFriendsFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                } else if (fragment instanceof FlickrExploreFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                } else if (fragment instanceof SettingsFragment) {
                    com.yahoo.mobile.client.share.logging.Log.d("SlidingFragmentActivity", "setting activity result\uff1d" + requestCode);
                    ShareSettingsFragment f = (ShareSettingsFragment) getSupportFragmentManager()
                            .findFragmentByTag("ShareSetting");
                    if (f != null) {
                        f.onActivityResult(requestCode, resultCode, data);
                    }
                }
            }
        }
    }

    protected boolean shouldShowFloatingActionbar() {
        // Listed sections always return true; any other current fragment is cast to
        // FloatingActionbarFragment and asked whether its layout is expanded.
        if (currentFragment instanceof FlickrFindFriendsFragment ||
                currentFragment instanceof SettingsFragment ||
                currentFragment instanceof AboutFragment ||
                currentFragment instanceof WebViewFragment ||
                currentFragment instanceof NotificationsSettingsFragment) {
            return true;
        } else {
            return ((FloatingActionbarFragment) currentFragment).isLayoutExpanded();
        }
    }

    protected void updateFloatingActionbar() {
        // Collapses the floating action bar for every current fragment not in this list, casting
        // it to FloatingActionbarFragment.
        if (!(currentFragment instanceof FlickrFindFriendsFragment ||
                currentFragment instanceof SettingsFragment ||
                currentFragment instanceof AboutFragment ||
                currentFragment instanceof WebViewFragment)) {
            ((FloatingActionbarFragment) currentFragment).collapseLayout();
        }
    }

}
