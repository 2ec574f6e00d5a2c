/*
 * A member profile screen that shows one of six sections of a Flickr member (photostream, sets,
 * groups, favorites, photos of, contacts) as pages of a flipper, plus an invite-contact flow.
 * getHeaderView builds the whole screen once and loads only the photostream. The other sections
 * load lazily in selectScreen the first time their page is shown, whether by swipe or by the
 * drop-down set up in setupNavMenu. Per-section scroll positions and grid flags survive in two
 * ways: the saved-instance Bundle (onSaveInstanceState and onActivityCreated), and the host
 * activity's Intent extras (onStop and getHeaderView). The same string keys are used in all four
 * places. onResume, onStop and onDestroy pass lifecycle calls on only to sections that have been
 * loaded.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.app.data.AddPhotoErrorDialog;
import com.yahoo.mobile.client.android.flickr.app.data.PagedDataContext;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataRequest;
import com.yahoo.mobile.client.android.flickr.app.data.DataSourceFactory;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.InviteContactTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBodyScrollView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrFlipperGroupView;
import com.yahoo.mobile.client.android.flickr.ui.FloatingActionbarFragment;
import com.yahoo.mobile.client.android.flickr.ui.FolderWithPhotostreamDataListView;
import com.yahoo.mobile.client.android.flickr.ui.GroupWithPhotostreamDataListView;
import com.yahoo.mobile.client.android.flickr.ui.PeopleWithPhotostreamDataListView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoDataListView;
import com.yahoo.mobile.client.android.flickr.ui.misc.InviteContactActivity;
import com.yahoo.mobile.client.android.flickr.util.AccountUtils;
import com.yahoo.mobile.client.android.flickr.util.Analytics;

public class FlickrProfileFragment extends FloatingActionbarFragment{

    /**
     * The member being shown, set in getHeaderView. Its id feeds every section's data source, and
     * its username becomes the first drop-down title.
     */
    protected DataItem.PeopleCommonDataItem personData;

    /**
     * The account the hosting activity was opened under.
     */
    public long mAccountId = -1;

    /**
     * The six section views are created together in getHeaderView. Any code that runs before it
     * must null-check them; onResume does not.
     */
    private PhotoDataListView photostreamView = null;
    private PhotoDataListView favoritesView = null;
    private FolderWithPhotostreamDataListView setsView = null;
    private GroupWithPhotostreamDataListView groupsView = null;
    private PhotoDataListView photosOfView = null;
    private PeopleWithPhotostreamDataListView contactsView = null;
    /**
     * Its children are added in the order photostream, sets, groups, favorites, photos of,
     * contacts. That order makes a page index mean the same section here, in sectionTitleIds and
     * in selectScreen.
     */
    FlickrFlipperGroupView screenFlipper = null;
    /**
     * Indexed by flipper page; reordering this array without reordering the addView calls would
     * mislabel the drop-down entries.
     */
    private int[] sectionTitleIds = {
            R.string.common_photostream,
            R.string.common_sets,
            R.string.groups,
            R.string.common_favorites,
            R.string.common_photos_ofyou,
            R.string.common_contacts};

    private boolean firstLoad = true;

    /**
     * True between onPause and onResume; onLowMemory only finishes the activity while this is set.
     */
    private boolean paused = false;

    /**
     * Last known scroll position per section. Each is handed to its view when that section is
     * first loaded, and refreshed only from views that have been loaded.
     */
    private int photostreamPos = 0;
    private int favoritesPos = 0;
    private int setsPos = 0;
    private int photosOfPos = 0;
    private int contactsPos = 0;
    private int groupsPos = 0;

    /**
     * Grid flags carried through the Bundle and the Intent. When absent, the Intent defaults are
     * true for photostream, photos of and favorites, but the Bundle defaults are all false.
     */
    private boolean photostreamGridMode = false;
    private boolean photosOfGridMode = false;
    private boolean setsGridMode = false;
    private boolean favoritesGridMode = false;
    /**
     * Inflated once and kept, so getHeaderView returns the same view tree on every later call.
     */
    private View rootView;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flipper page is saved only once the flipper exists. Without it, onActivityCreated
        // restores no page.
        super.onSaveInstanceState(outState);
        if (screenFlipper != null) {
            outState.putInt("screen_id", screenFlipper.getCurrentScreen());
        }
        // A section that was never opened keeps its stored position. For example, a restored
        // favoritesPos of 40 is written back as 40 even if favorites never loaded.
        if (photostreamView != null && photostreamView.getIsInited()) {
            photostreamPos = photostreamView.getVisiblePosition();
        }
        if (photosOfView != null && photosOfView.getIsInited()) {
            photosOfPos = photosOfView.getVisiblePosition();
        }
        if (setsView != null && setsView.getIsInited()) {
            setsPos = setsView.getVisiblePosition();
        }
        if (favoritesView != null && favoritesView.getIsInited()) {
            favoritesPos = favoritesView.getVisiblePosition();
        }
        if (contactsView != null && contactsView.getIsInited()) {
            contactsPos = contactsView.getVisiblePosition();
        }
        if (groupsView != null && groupsView.getIsInited()) {
            groupsPos = groupsView.getVisiblePosition();
        }
        // The key spellings, including "favoriate_pos", must match those read in
        // onActivityCreated, getHeaderView and onStop, or the value silently falls back to its
        // default.
        outState.putInt("photostream_pos", photostreamPos);
        outState.putInt("photosof_pos", photosOfPos);
        outState.putInt("set_pos", setsPos);
        outState.putInt("favoriate_pos", favoritesPos);
        outState.putInt("contacts_pos", contactsPos);
        outState.putInt("group_pos", groupsPos);
        outState.putBoolean("photostream_grid_mode", photostreamGridMode);
        outState.putBoolean("photosof_grid_mode", photosOfGridMode);
        outState.putBoolean("set_grid_mode", setsGridMode);
        outState.putBoolean("favorite_grid_mode", favoritesGridMode);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d("xxx", "onActivityCreated");
        // A null Bundle means a fresh start; the fields keep their initial zeros and false flags.
        if (savedInstanceState != null) {
            photostreamPos = savedInstanceState.getInt("photostream_pos", 0);
            photosOfPos = savedInstanceState.getInt("photosof_pos", 0);
            setsPos = savedInstanceState.getInt("set_pos", 0);
            favoritesPos = savedInstanceState.getInt("favoriate_pos", 0);
            contactsPos = savedInstanceState.getInt("contacts_pos", 0);
            groupsPos = savedInstanceState.getInt("group_pos", 0);
            photostreamGridMode = savedInstanceState.getBoolean("photostream_grid_mode", false);
            photosOfGridMode = savedInstanceState.getBoolean("photosof_grid_mode", false);
            setsGridMode = savedInstanceState.getBoolean("set_grid_mode", false);
            favoritesGridMode = savedInstanceState.getBoolean("favorite_grid_mode", false);
        }

    }

    /**
     * Builds the profile screen on the first call and reuses it afterwards. Positions, grid flags
     * and the starting page come from the activity Intent, which onStop keeps up to date.
     */
    @Override
    public View getHeaderView() {
        Log.d("YouProfileFragment", "onCreateView");
        // Inflate the layout for the Fragment
        if (rootView == null) {
            Log.d("YouProfileFragment", "onCreateView: new instance");
            // Inflated without a parent; the caller attaches the returned view.
            rootView = getActivity().getLayoutInflater().inflate(R.layout.member_profile_home_layout, null, false);
            Intent intent = getActivity().getIntent();
            // A member passed in by the caller wins. Otherwise the signed-in account's own profile
            // is shown.
            personData = (DataItem.PeopleCommonDataItem) intent.getSerializableExtra("intent_para_people_data");
            if (personData == null) {
                personData = AccountUtils.getCurrentPeople(getActivity());
            }
            // The second argument is the same host-activity check that makes onDestroy return
            // early.
            actionBar.setPeopleData(personData, getActivity() instanceof FlickrHomeActivity2);
            firstLoad = true;

            // The page to open, 0 if none was stored; it is applied later through the posted
            // runnable below.
            int screen = intent.getIntExtra("screen_id", 0);
            photostreamPos = intent.getIntExtra("photostream_pos", 0);
            photosOfPos = intent.getIntExtra("photosof_pos", 0);
            setsPos = intent.getIntExtra("set_pos", 0);
            favoritesPos = intent.getIntExtra("favoriate_pos", 0);
            contactsPos = intent.getIntExtra("contacts_pos", 0);
            groupsPos = intent.getIntExtra("group_pos", 0);
            photostreamGridMode = intent.getBooleanExtra("photostream_grid_mode", true);
            photosOfGridMode = intent.getBooleanExtra("photosof_grid_mode", true);
            setsGridMode = intent.getBooleanExtra("set_grid_mode", false);
            favoritesGridMode = intent.getBooleanExtra("favorite_grid_mode", true);
            Log.d("ProfilePage", "screen: " + screen);

            // Flipping lets the user swipe between sections; each page change goes through the
            // listener to selectScreen.
            screenFlipper = (FlickrFlipperGroupView) rootView.findViewById(R.id.profile_group_views);
            screenFlipper.setFlippingEnabled(true);
            screenFlipper.addScreenChangedListener(new FlickrBodyScrollView.FlipperScreenChangedListener() {
                @Override
                public void onScreenChanged(int screen) {
                    // a swipe or a pick from the menu: the section is titled and loaded
                    actionBar.setNavMenuSelectedItem(screen);
                    selectScreen(screen);
                }
            });

            // All six views are built now but stay empty until init is called on them; getIsInited
            // tells the two states apart.
            photostreamView = new PhotoDataListView(getActivity());
            favoritesView = new PhotoDataListView(getActivity());
            favoritesView.setLoadingPlaceholder(personData.getPlaceholder());
            setsView = new FolderWithPhotostreamDataListView(getActivity());
            photosOfView = new PhotoDataListView(getActivity());
            contactsView = new PeopleWithPhotostreamDataListView(getActivity());
            groupsView = new GroupWithPhotostreamDataListView(getActivity());
            // The photostream position is set here and again after init below, so the restored
            // value holds after the data source is attached.
            photostreamView.setVisiblePosition(photostreamPos);

            if (firstLoad) {
                if (photosOfView != null) {
                    photosOfView.setVisiblePosition(photosOfPos);
                }
            }
            // Every page except the photostream starts invisible; selectScreen makes a page
            // visible when it is chosen.
            screenFlipper.addView(photostreamView);

            setsView.setVisibility(View.INVISIBLE);
            screenFlipper.addView(setsView);

            groupsView.setVisibility(View.INVISIBLE);
            screenFlipper.addView(groupsView);

            favoritesView.setVisibility(View.INVISIBLE);
            screenFlipper.addView(favoritesView);

            photosOfView.setVisibility(View.INVISIBLE);
            screenFlipper.addView(photosOfView);

            contactsView.setVisibility(View.INVISIBLE);
            screenFlipper.addView(contactsView);

            setsView.setVisiblePosition(setsPos);
            favoritesView.setVisiblePosition(favoritesPos);

            contactsView.setVisiblePosition(contactsPos);

            // Only the photostream loads eagerly. The rest wait for selectScreen, so opening a
            // profile costs one request.
            String userId = personData.id;
            photostreamView.init(DataSourceFactory.photostream(userId), false);
            photostreamView.setVisiblePosition(photostreamPos);

            // An empty hook, called once the photostream has been started.
            onFirstLoad();

            // The guide dialog appears only when the shared preference is set; a missing key
            // counts as false.
            if (getActivity().getSharedPreferences("flickr", FlickrApplication.getPrefsMode()).getBoolean(
                    "show_profile_guide", false)) {
                getActivity().showDialog(1);
            }

            // The floating action bar's layout follows the photostream's justified view and
            // progress, the same links selectScreen sets for page 0.
            layout.setListView(photostreamView.getJustfiedView());
            layout.setProgress(photostreamView.getProgress());
            actionBar.showInfoBar();
            // the saved section is shown once the screen is up, after onResume has set up the nav menu
            screenFlipper.post(new Runnable() {
                @Override
                public void run() {
                    screenFlipper.setCurrentScreen(screen);
                }
            });

            Log.d("YouProfileFragment", "report screen:_user");
            Analytics.reportScreen("_user");

            // On later calls the view still has the parent it was first attached to, and Android
            // refuses to add a view that already has a parent. So it is detached before it is
            // returned.
            firstLoad = true;
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Shows page screen: it loads the section on first use with its stored position, makes it
     * visible, and points the layout at its scrolling view and progress.
     */
    public void selectScreen(int screen) {

        String userId = personData.id;

        // The "type" set here is overwritten below before any report, and page 0 never reports, so
        // only the per-section value is sent.
        com.yahoo.uda.yi13n.AnalyticsParams params = new com.yahoo.uda.yi13n.AnalyticsParams();
        params.put("type", "photo");
        String type = "profile";
        // Page 0 shows the info bar and refreshes the layout before switching list views; the
        // other pages refresh after the info bar is hidden below.
        if (screen == 0) {
            if (!photostreamView.getIsInited()) {
                photostreamView.init(DataSourceFactory.photostream(userId),
                        false);
                photostreamView.setVisiblePosition(photostreamPos);
            }
            photostreamView.setVisibility(View.VISIBLE);
            actionBar.showInfoBar();
            layout.refresh();
            layout.setListView(photostreamView.getJustfiedView());
            layout.setProgress(photostreamView.getProgress());
        } else if (screen == 1) {
            type = "profileSets";
            if (!setsView.getIsInited()) {
                // Sets take the whole member item rather than its id, unlike the other sections.
                setsView.init(AddPhotoErrorDialog.sets(personData), false);
                setsView.setVisiblePosition(setsPos);
            }
            setsView.setVisibility(View.VISIBLE);
            layout.setListView(setsView.getListView());
            layout.setProgress(setsView.getProgress());
        } else if (screen == 2) {
            if (!groupsView.getIsInited()) {
                groupsView.init(userId, false);
                groupsView.setVisiblePosition(groupsPos);
            }
            groupsView.setVisibility(View.VISIBLE);
            layout.setListView(groupsView.getListView());
            layout.setProgress(groupsView.getProgress());
            type = "profileGroups";
        } else if (screen == 3) {
            if (!favoritesView.getIsInited()) {
                favoritesView.init(
                        DataSourceFactory.favorites(userId), false);
                favoritesView.setVisiblePosition(favoritesPos);
            }
            favoritesView.setVisibility(View.VISIBLE);
            layout.setListView(favoritesView.getJustfiedView());
            layout.setProgress(favoritesView.getProgress());
            type = "profileFavorites";
        } else if (screen == 4) {
            if (!photosOfView.getIsInited()) {
                photosOfView.init(
                        DataSourceFactory.photosOf(userId), false);
                photosOfView.setVisiblePosition(photosOfPos);
            }
            photosOfView.setVisibility(View.VISIBLE);
            layout.setListView(photosOfView.getJustfiedView());
            layout.setProgress(photosOfView.getProgress());
            type = "profilePhotosOf";
        } else if (screen == 5) {
            type = "profileContacts";
            if (!contactsView.getIsInited()) {
                contactsView.init(DataRequest.contacts(userId),
                        false);
                contactsView.setVisiblePosition(contactsPos);
            }
            contactsView.setVisibility(View.VISIBLE);
            layout.setListView(contactsView.getListView());
            layout.setProgress(contactsView.getProgress());
        }

        // For example, screen 3 loads favorites once with DataSourceFactory.favorites(userId),
        // then reports "View" with type "profileFavorites" and info "unknown". An index outside 0
        // to 5 matches no branch, but still reports type "profile" and hides the info bar.
        if (screen != 0) {
            params.put("type", type);
            params.put("info", "unknown");
            Analytics.reportEvent("View", params);
            actionBar.hideInfoBar();
            layout.refresh();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Finishing happens only while the fragment is paused, so a visible screen is never closed
        // by memory pressure.
        if (paused) {
            getActivity().finish();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Positions and the current page go into the activity Intent, which getHeaderView reads
        // when it builds a fresh screen. screenFlipper is used without a null check, so the header
        // must have been built.
        Intent intent = getActivity().getIntent();
        intent.putExtra("screen_id", screenFlipper.getCurrentScreen());
        if (photostreamView != null && photostreamView.getIsInited()) {
            photostreamPos = photostreamView.getVisiblePosition();
            intent.putExtra("photostream_pos", photostreamPos);
            // A section is stopped only after its position has been read.
            photostreamView.stop();
        }
        if (photosOfView != null && photosOfView.getIsInited()) {
            photosOfPos = photosOfView.getVisiblePosition();
            intent.putExtra("photosof_pos", photosOfPos);
            photosOfView.stop();
        }
        if (setsView != null && setsView.getIsInited()) {
            setsPos = setsView.getVisiblePosition();
            intent.putExtra("set_pos", setsPos);
            setsView.stop();
        }
        if (favoritesView != null && favoritesView.getIsInited()) {
            favoritesPos = favoritesView.getVisiblePosition();
            intent.putExtra("favoriate_pos", favoritesPos);
            favoritesView.stop();
        }
        if (contactsView != null && contactsView.getIsInited()) {
            contactsPos = contactsView.getVisiblePosition();
            intent.putExtra("contacts_pos", contactsPos);
            contactsView.stop();
        }
        if (groupsView != null && groupsView.getIsInited()) {
            groupsPos = groupsView.getVisiblePosition();
            intent.putExtra("group_pos", groupsPos);
            groupsView.stop();
        }
        // The Intent is set back on the activity so that later getIntent calls see these extras.
        getActivity().setIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();

        // finish does not return early, so the rest of onResume still runs on a signed-out
        // session.
        if (!FlickrApplication.getInstance().isSignedIn()) {
            getActivity().finish();
        }

        // The drop-down is rebuilt on each resume and synced to the flipper's current page.
        setupNavMenu();

        paused = false;

        // The views are dereferenced without null checks, so getHeaderView must have run before
        // the first onResume.
        if (photostreamView.getIsInited()) {
            photostreamView.onResume();
        }
        if (favoritesView.getIsInited()) {
            favoritesView.onResume();
        }
        if (setsView.getIsInited()) {
            setsView.onResume();
        }
        if (groupsView.getIsInited()) {
            groupsView.onResume();
        }
        if (photosOfView.getIsInited()) {
            photosOfView.onResume();
        }
        if (contactsView.getIsInited()) {
            contactsView.onResume();
        }
    }

    @Override
    protected int getTitleRes() {
        return R.string.common_profile;
    }

    private void setupNavMenu() {

        // The loop starts at 1 because entry 0 is replaced by the username just below.
        String[] sectionTitles = new String[sectionTitleIds.length];
        for (int index = 1; index < sectionTitles.length; index++) {
            sectionTitles[index] = getString(sectionTitleIds[index]);
        }
        // the first section shows the member's name instead of a fixed title
        sectionTitles[0] = personData.username;

        // The titles must line up with flipper pages; NavMenuClickListener gets this fragment to
        // act on a pick.
        actionBar.showDropDownMenu(sectionTitles, null);

        actionBar.setOnNavMenuClickListener(new NavMenuClickListener(this));
        actionBar.setNavMenuSelectedItem(screenFlipper.getCurrentScreen());
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Returns true for the search key while the flipper exists, so that key counts as handled;
     * every other key goes on to the caller.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent msg) {
        FlickrFlipperGroupView flipper = screenFlipper;
        if (flipper != null && keyCode == KeyEvent.KEYCODE_SEARCH) {
            flipper.getCurrentScreen();
            return true;
        }

        return false;
    }

    /**
     * A change broadcast of the own profile: the section that shows what changed loads again,
     * if it has been loaded; the others load fresh when they are first opened anyway.
     */
    public void handleBroadcast(Intent intent) {
        // Add or remove favorite refreshes favorites, upload or delete photo refreshes the
        // photostream, and a contact-list change refreshes contacts. Any other action is ignored.
        String action = intent.getAction();
        if ("broadcast_intent_add_favorite".equals(action) || "broadcast_intent_remove_favorite".equals(action)) {
            if (favoritesView != null && favoritesView.getIsInited()) {
                favoritesView.onRefresh(false);
            }
        } else if ("broadcast_intent_upload_photo".equals(action) || "broadcast_intent_delete_photo".equals(action)) {
            if (photostreamView != null && photostreamView.getIsInited()) {
                photostreamView.onRefresh(false);
            }
        } else if ("broadcast_intent_contact_list_change".equals(action)) {
            if (contactsView != null && contactsView.getIsInited()) {
                contactsView.onRefresh(false);
            }
        }
    }

    @Override
    public void onDestroy() {
        Log.d("YouProfileFragment", "FlickrProfileActivity onDestory called");
        // A Throwable from the superclass is caught and printed so the section teardown below
        // still runs.
        try {
            super.onDestroy();
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // Under FlickrHomeActivity2 nothing below runs: the group loader, section views and action
        // bar are left unreleased.
        if(getActivity() instanceof FlickrHomeActivity2)
        {
            return;
        }

        // groupLoader is only released here and stays null unless set elsewhere, so the null check
        // is required.
        if (groupLoader != null) {
            groupLoader.release();
        }
        if (photostreamView != null && photostreamView.getIsInited()) {
            // Photo sections are torn down with onDestroy; sets, groups and contacts use destroy.
            photostreamView.onDestroy();
        }
        if (favoritesView != null && favoritesView.getIsInited()) {
            favoritesView.onDestroy();
        }
        if (setsView != null && setsView.getIsInited()) {
            setsView.destroy();
        }
        if (groupsView != null && groupsView.getIsInited()) {
            groupsView.destroy();
        }
        if (photosOfView != null && photosOfView.getIsInited()) {
            photosOfView.onDestroy();
        }
        if (contactsView != null && contactsView.getIsInited()) {
            contactsView.destroy();
        }

        actionBar.release();
    }

    /**
     * Picks the tip text for an invite outcome and hands it to handler as message 1. A null email
     * gives the success tip, the user's own username gives the self-invite tip, and any other
     * address gives the existing-user tip.
     */
    void showInviteResult(String email) {
        Message m = new Message();
        m.what = 1;
        Log.d("YouProfileFragment", " " + email);
        if (email != null) {
            if (email.equals(FlickrApplication.getInstance().getUsername())) {
                m.obj = getString(R.string.invite_contact_youself_tip);
            } else {
                m.obj = getActivity().getString(R.string.invite_contact_exist_user_tip);
            }
        } else {
            m.obj = getString(R.string.invite_contact_success_tip);
        }
        handler.sendMessage(m);
    }

    /**
     * Receives the tip messages from showInviteResult; it is created with this fragment.
     */
    private Handler handler = new InviteTipHandler(this);

    /**
     * The task runs on the shared TaskDispatcher; its callback is built on this fragment. create
     * receives the friend flag before the family flag, the reverse of this method's parameter
     * order.
     */
    private void sendInvite(String address, String name, boolean isFamily, boolean isFriend) {
        InviteContactTask task = InviteContactTask.create(new InviteContactCallback(this),
                address, name, isFriend, isFamily);
        TaskDispatcher.getInstance().submit(task);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one openInviteContacts starts with; a cancelled or failed pick
        // sends nothing.
        if(requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            Bundle bundle = data.getExtras();
            String contactName = bundle.getString("contact_name");
            String contactEmail = bundle.getString("contact_email");
            boolean isFamily = bundle.getBoolean("contact_is_family");
            boolean isFriend = bundle.getBoolean("contact_is_friend");

            sendInvite(contactEmail, contactName, isFamily, isFriend);
        }
        
    }

    // ///////////////////////////////////
    // ////////////MENU LISTENERS
    // //////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true only for the two items handled here, so other items are left to other
        // handlers.
        boolean r = false;
        switch (item.getItemId()) {
        case R.id.menu_photostream_listmode: {
            toggleListMode();
            r = true;
            break;
        }
        case R.id.menu_invite_contact: {
            openInviteContacts();
            r = true;
            break;
        }
        }
        return r;
    }

    /**
     * Only the photostream switches mode, and only once it exists.
     */
    public void toggleListMode() {
        if (photostreamView != null) {
            photostreamView.toggleViewMode();
        }
    }

    public void openInviteContacts() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), InviteContactActivity.class);
        // The result comes back through onActivityResult with request code 1.
        startActivityForResult(intent, 1);
    }

    // ///////////////////////////////////
    // ////////////DATA LOADER
    // //////////////////////////////////

    PagedDataContext<String, String, DataItem.GroupCommonDataItem> groupLoader = null;
    PagedDataContext<String, String, DataItem.PeopleDataItem> peopleLoader = null;

    PagedDataContext<DataSourceFactory, String, DataItem.PhotoCommonDataItem> photostreamLoader = null;
    PagedDataContext<DataSourceFactory, String, DataItem.PhotoCommonDataItem> favoritesLoader = null;
    PagedDataContext<DataSourceFactory, String, DataItem.PhotoCommonDataItem> photosOfLoader = null;
    PagedDataContext<AddPhotoErrorDialog, DataSourceFactory, DataItem.FolderDataItem> folderLoader = null;
    /**
     * Empty hook called from getHeaderView right after the photostream is started.
     */
    void onFirstLoad() {
    }
}
