/*
 * Shows a user's photos, an album's photos, or photos to post to a group in a checkable grid, and
 * acts on the selected items. The factory methods store the choice in the argument bundle,
 * onCreate reads it back, and onAttach fetches the per-user loader `app` that every data step
 * needs. onViewCreated binds the views, takes a stream from AdapterFactory, opens an edit session
 * on it with tryEdit, and builds the grid adapter. Each selection change passes through
 * trySelectItem, which applies the group's posting rules, and then updateActionState redraws the
 * header and bottom icons. The bottom icons reach onClick, which opens the privacy or remove
 * overlays, a delete dialog, the album picker or the share screen, and the static helpers let
 * holders of the fragment reach its private steps.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.GroupPostingRules;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.ShareActivity;
import com.yahoo.mobile.client.android.flickr.adapter.GroupPhotoGridAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.PhotoGridAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.analytics.UserProperties;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperation;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.GroupRuleOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.cover.TypefaceCache;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Allows user to manage, select, share, and edit their photos.
 */
public class EditPhotosFragment extends FlickrBaseFragment implements View.OnClickListener, EditorCallback,
        BitmapLoader, SelectionListener, AlbumChooserListener, PrivacySelectionListener {
    static final String TAG = "EditPhotosFragment";

    /**
     * Keys for the argument bundle, written by the factory methods and read in onCreate and
     * restoreSelection.
     */
    private static final String ARGS_USER_ID = "intent_user_id";
    private static final String ARGS_GROUP_ID = "EXTRA_GROUP_ID";
    private static final String ARGS_IS_ALBUM = "EXTRA_TYPE_ALBUM";
    private static final String ARGS_SELECTED_INDEX = "EXTRA_SELECTED_INDEX";
    private static final String ARGS_SCROLL_OFFSET = "EXTRA_DISTANCE_FROM_TOP";
    private static final String ARGS_ALBUM_TITLE = "EXTRA_ALBUM_TITLE";
    private static final String ARGS_ALBUM_ID = "EXTRA_ALBUM_ID";

    /**
     * Fragment-manager tags for the overlays and the album picker; onViewCreated finds surviving
     * overlays by these tags and gives them this fragment's listeners again.
     */
    private static final String FRAGMENT_TAG_PRIVACY = "editPrivacyPopupFragmentTag";
    private static final String FRAGMENT_TAG_REMOVE = "removePopupFragmentTag";
    private static final String FRAGMENT_TAG_GROUP_RULES = "groupRulesDialogFragment";
    private static final String FRAGMENT_TAG_ALBUM = "editDialogFragment";

    /**
     * Marks album-picker values that name an album to create. onSelectionChanged strips the prefix
     * to get the title, so "new_album_prefix_Trip" becomes "Trip".
     */
    private static final String CREATE_ALBUM_PREFIX = "new_album_prefix_";

    /**
     * Required: onCreate finishes the host activity when the arguments have no user ID.
     */
    String userId;

    /**
     * Set only by newAlbumInstance; it picks the album stream and makes the delete icon open the
     * remove-or-delete overlay.
     */
    boolean isAlbum;

    /**
     * Keys the album stream, names the album in the share intent and is the album photos are
     * removed from.
     */
    String albumId;

    /**
     * Filled into the remove-confirmation messages.
     */
    String albumTitle;

    /** The associated group ID, if any. */
    String groupId;

    /** The associated group, if any. */
    FlickrGroup group;

    /**
     * String resource for the posting-limit title, picked from the group's throttle mode. Zero
     * means no limit label, and updateActionState then falls back to the plain selection titles.
     */
    private int throttleLabelRes;

    /**
     * Stream behind the grid. tryEdit and tryRevert are called in pairs around view creation,
     * resume, pause and view destruction, always with this fragment as the editor.
     */
    DiskCacheBackend<FlickrPhoto> photoSource;

    PhotoGridAdapter photoAdapter;

    /**
     * Registered only when the adapter was empty at view creation; onDestroy unregisters it.
     */
    private DataSetObserver dataSetObserver;

    /**
     * Per-user loader set in onAttach. When it is null the activity is finishing and onViewCreated
     * returns before wiring data. onDestroy clears it, so later calls that check it skip their
     * work.
     */
    FlickrDataHub app;

    /**
     * deleteSelected uses it to pass the active network info to the request it builds.
     */
    ConnectivityManager connectivityManager;

    PullToRefreshCallback host;

    PullToRefreshContainer pullToRefresh;

    GridView gridView;

    private FlickrHeaderView headerView;

    // bottom action bar icons
    ImageView privacyIcon;
    private ImageView albumIcon;
    private ImageView shareIcon;
    ImageView deleteIcon;

    // bottom bars and icons for group rules
    private View editBottomBar;
    private View groupBottomBar;
    private View groupBottomContainer;
    View groupRulesView;
    private View photoIcon;
    private View videoIcon;
    private View illustrationIcon;
    private View screenshotIcon;
    private View animationIcon;
    private View screencastIcon;
    private View locationIcon;
    private View safeIcon;
    private View moderateIcon;
    private View restrictedIcon;
    /**
     * Bound to the main looper, so postResultUpdate and postStateUpdate run their tasks on the UI
     * thread from whichever thread calls them.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    private FlickrDotsView loadingDots;
    /**
     * The confirmation dialog shown last; onPause dismisses it and nothing shows it again.
     */
    AlertDialog dialog;

    /**
     * The two option overlays are built on first click and then reused. They share
     * overlayCallback, and onViewCreated can also recover them by tag.
     */
    OptionsOverlayFragment privacyPopup;

    OptionsOverlayFragment removePopup;

    private PrivacyMenuListener overlayCallback = new PrivacyMenuListener(this);

    private OverlayViewProvider privacyListener = new ContentViewProvider(this);

    private OverlayViewProvider removeListener = new PrimaryOverlayAnchor(this);

    OverlayViewProvider groupRulesListener = new SecondaryOverlayAnchor(this);

    GroupRuleOverlayFragment groupRulesPopup;

    /**
     * changePrivacy is private; this gives objects that hold the fragment a way to call it.
     */
    static void callChangePrivacy(EditPhotosFragment fragment, PrivacyLevel privacyLevel) {
        fragment.changePrivacy(privacyLevel);
    }

    /**
     * Re-enables the actions; the flag is not used.
     */
    static void callEnableActions(EditPhotosFragment fragment, boolean enable) {
        fragment.setActionsEnabled(true);
    }

    static boolean callTrySelectItem(EditPhotosFragment fragment, int position, boolean select, boolean notify) {
        return fragment.trySelectItem(position, select, notify);
    }

    /**
     * applyGroupRules is private; this gives holders of the fragment access to it. A null group
     * does nothing there.
     */
    static void callApplyGroupRules(EditPhotosFragment fragment, FlickrGroup group) {
        fragment.applyGroupRules(group);
    }

    /**
     * Constructs a new instance with the specified user's photos.
     */
    public static EditPhotosFragment newGroupInstance(String userId, String groupId) {
        // No selected index is stored, so restoreSelection reads the default -1 and selects
        // nothing. The group ID alone switches the screen to group mode.
        Bundle args = new Bundle();
        args.putString(ARGS_USER_ID, userId);
        args.putString(ARGS_GROUP_ID, groupId);

        EditPhotosFragment fragment = new EditPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Constructs a new instance with the specified index and scroll offset.
     * <p/>
     * The scroll offset is used to jump back to the scroll position of the previous activity.
     */
    public static EditPhotosFragment newSelectionInstance(String userId, int selectedIndex, int scrollOffset) {
        // Without the album flag the stream is keyed by the user ID and read from the user's photo
        // cache.
        Bundle args = new Bundle();
        args.putString(ARGS_USER_ID, userId);
        args.putInt(ARGS_SELECTED_INDEX, selectedIndex);
        args.putInt(ARGS_SCROLL_OFFSET, scrollOffset);

        EditPhotosFragment fragment = new EditPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Creates a new instance to manage photos from the specified album.
     *
     * @param selectedIndex
     *            The index to select.
     * @param scrollOffset
     *            The scroll offset.
     * @param albumTitle
     *            The title of the album.
     * @param albumId
     *            The ID of the album.
     */
    public static EditPhotosFragment newAlbumInstance(String userId, int selectedIndex, int scrollOffset,
            String albumTitle, String albumId) {
        // The album flag makes onCreate read the title and ID, and onViewCreated keys the stream
        // by albumId rather than userId.
        Bundle args = new Bundle();
        args.putString(ARGS_USER_ID, userId);
        args.putInt(ARGS_SELECTED_INDEX, selectedIndex);
        args.putInt(ARGS_SCROLL_OFFSET, scrollOffset);
        args.putBoolean(ARGS_IS_ALBUM, true);
        args.putString(ARGS_ALBUM_TITLE, albumTitle);
        args.putString(ARGS_ALBUM_ID, albumId);

        EditPhotosFragment fragment = new EditPhotosFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString(ARGS_USER_ID);
            isAlbum = args.getBoolean(ARGS_IS_ALBUM);
            groupId = args.getString(ARGS_GROUP_ID);

            // Title and ID are read only in album mode, so outside it they stay null.
            if (isAlbum) {
                albumTitle = args.getString(ARGS_ALBUM_TITLE);
                albumId = args.getString(ARGS_ALBUM_ID);
            }
        }

        // Missing arguments also leave userId null, so they finish the host activity too.
        if (userId == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Not attached to the container here; the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_edit_photos, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pullToRefresh = (PullToRefreshContainer) view.findViewById(R.id.fragment_edit_photos_pull_to_refresh_container);
        gridView = (GridView) view.findViewById(R.id.fragment_edit_photos_list);
        headerView = (FlickrHeaderView) view.findViewById(R.id.fragment_edit_photos_header);

        privacyIcon = (ImageView) view.findViewById(R.id.fragment_edit_photos_privacy);
        albumIcon = (ImageView) view.findViewById(R.id.fragment_edit_photos_album);
        shareIcon = (ImageView) view.findViewById(R.id.fragment_edit_photos_share);
        deleteIcon = (ImageView) view.findViewById(R.id.fragment_edit_photos_delete);
        editBottomBar = view.findViewById(R.id.fragment_edit_photos_edit_bottom_bar);

        // group views
        groupBottomBar = view.findViewById(R.id.fragment_edit_photos_group_bottom_bar);
        groupBottomContainer = view.findViewById(R.id.fragment_edit_photos_group_bottom_container);
        groupRulesView = view.findViewById(R.id.fragment_edit_photos_group_rules);
        photoIcon = view.findViewById(R.id.fragment_edit_photos_photo_icon);
        videoIcon = view.findViewById(R.id.fragment_edit_photos_video_icon);
        illustrationIcon = view.findViewById(R.id.fragment_edit_photos_illustration_icon);
        screenshotIcon = view.findViewById(R.id.fragment_edit_photos_screenshot_icon);
        animationIcon = view.findViewById(R.id.fragment_edit_photos_animation_icon);
        screencastIcon = view.findViewById(R.id.fragment_edit_photos_screencast_icon);
        locationIcon = view.findViewById(R.id.fragment_edit_photos_location_icon);
        safeIcon = view.findViewById(R.id.fragment_edit_photos_safe_icon);
        moderateIcon = view.findViewById(R.id.fragment_edit_photos_moderate_icon);
        restrictedIcon = view.findViewById(R.id.fragment_edit_photos_restricted_icon);

        headerView.setBackListener(new FinishActivityListener(this));
        headerView.setActionListener(new SaveAndExitListener(this));

        privacyIcon.setOnClickListener(this);
        albumIcon.setOnClickListener(this);
        shareIcon.setOnClickListener(this);
        deleteIcon.setOnClickListener(this);
        // The icons start disabled; updateActionState enables them once at least one item is
        // selected.
        privacyIcon.setEnabled(false);
        albumIcon.setEnabled(false);
        shareIcon.setEnabled(false);
        deleteIcon.setEnabled(false);

        // Group mode shows the rules bar in place of the edit bar, so exactly one of the two is
        // visible.
        groupBottomBar.setVisibility(this.groupId == null ? View.GONE : View.VISIBLE);
        editBottomBar.setVisibility(this.groupId == null ? View.VISIBLE : View.GONE);
        groupBottomContainer.setOnClickListener(new GroupRulesClickListener(this));

        pullToRefresh.setScrollTarget(gridView);
        pullToRefresh.setListener(new PullToRefreshListener(this));
        loadingDots = (FlickrDotsView) view.findViewById(R.id.fragment_edit_photos_loading_dots);

        // Without a loader onAttach has already closed the activity, so nothing is set up.
        if (app == null) {
            return;
        }

        // A stream left from an earlier view is reverted before a new one is fetched. This keeps
        // every tryEdit matched by a tryRevert.
        if (photoSource != null) {
            photoSource.tryRevert(this);
        }

        // Album streams read through the photo list loader keyed by album ID; user streams read
        // through the user photo cache keyed by user ID. Both share the photo info cache.
        if (isAlbum) {
            photoSource =
                    AdapterFactory.getInstance().getStream(albumId, app.photoListLoader, app.photoInfoCache);
        } else {
            photoSource = AdapterFactory.getInstance().getStream(userId, app.userPhotoCache, app.photoInfoCache);
        }

        // Opens the edit session with this fragment as the EditorCallback, so onProgress and
        // onCommit report on it.
        photoSource.tryEdit(this);

        // Group mode uses the group adapter, which receives the loader and group ID on top of what
        // the plain adapter gets.
        if (groupId != null) {
            // show add view
            photoAdapter =
                    new GroupPhotoGridAdapter(getActivity(), photoSource, app, groupId, appSession);
        } else {
            // show edit view
            photoAdapter = new PhotoGridAdapter(getActivity(), photoSource, appSession);
        }

        // The adapter reports selection to the photo update manager. Selection changes started
        // from this screen still go through trySelectItem so the group rules and header stay in
        // step.
        photoAdapter.setSelectionListener(app.photoUpdateManager);
        photoAdapter.setCheckable(true);
        gridView.setAdapter(photoAdapter);
        // The adapter also receives the grid's scroll events.
        gridView.setOnScrollListener(photoAdapter);

        // restoreSelection checks the index against getCount, so on an empty adapter it would
        // select nothing. An observer is registered instead to wait for data.
        if (photoAdapter.isEmpty()) {
            // wait until there's something to show
            dataSetObserver = new EmptyAdapterObserver(this);
            photoAdapter.registerDataSetObserver(dataSetObserver);
        } else {
            restoreSelection();
        }

        gridView.setOnTouchListener(new PhotoGridTouchListener(this, ViewConfiguration.get(getActivity())));
        gridView.setOnItemClickListener(new ItemClickListener(this));

        // A cached group applies its rules at once; otherwise the group is loaded and
        // GroupSelectListener receives the result.
        if (groupId != null) {
            group = app.groupCache.getCached(groupId);

            if (group != null) {
                applyGroupRules(group);
            } else {
                app.groupCache.getOrLoad(groupId, false,
                        new GroupSelectListener(this));
            }
        }

        // reattach listeners to overlay popups that are still shown
        privacyPopup = (OptionsOverlayFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG_PRIVACY);
        if (privacyPopup != null) {
            privacyPopup.setAnchorProvider(privacyListener);
            privacyPopup.setListener(overlayCallback);
        }

        removePopup = (OptionsOverlayFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG_REMOVE);
        if (removePopup != null) {
            removePopup.setAnchorProvider(removeListener);
            removePopup.setListener(overlayCallback);
        }

        groupRulesPopup = (GroupRuleOverlayFragment) getFragmentManager().findFragmentByTag(FRAGMENT_TAG_GROUP_RULES);
        if (groupRulesPopup != null) {
            groupRulesPopup.setAnchorProvider(groupRulesListener);
        }
    }

    /**
     * (Un)selects the specified item, if possible.
     *
     * @param position
     *            The index to change the state of.
     * @param select
     *            True if the index should be selected, false if it should be deselected.
     * @param notify
     *            Whether to notify the user of why the operation failed, if ever.
     * @return True if the operation succeeded, and false if it failed.
     */
     boolean trySelectItem(int position, boolean select, boolean notify) {
        // The rules are checked only when a group is known, the item is not yet selected and the
        // call selects. Deselecting always succeeds, and so does selecting a position whose item
        // is null.
        boolean valid = true;

        if (group != null && !photoAdapter.isSelected(position)) {
            if (select) {
                FlickrPhoto photoItem = photoAdapter.getItem(position);

                if (photoItem != null) {
                    // The limit is checked against the count before this item is added. If the
                    // group allows 3 and 3 are already selected, the fourth is refused.
                    if (GroupPostingRules.isLimitReached(group, photoAdapter.getSelectedCount())) {
                        if (notify) {
                            UiUtils.showToast(getActivity(),
                                    getString(R.string.group_posting_limit_message),
                                    Toast.LENGTH_SHORT);
                        }

                        valid = false;
                    } else if (!GroupPostingRules.accepts(group, photoItem)) {
                        if (notify) {
                            UiUtils.showToast(getActivity(),
                                    getString(R.string.group_posting_restrictions_message),
                                    Toast.LENGTH_SHORT);
                        }

                        valid = false;
                    }
                }
            }
        }

        // Only a successful change touches the adapter and header. On failure the selection is
        // left as it was, and the false return tells the caller.
        if (valid) {
            photoAdapter.setSelected(position, select);
            photoAdapter.notifyDataSetChanged();
            updateActionState();
        }

        return valid;
    }

    /**
     * Selects and scrolls to the item given in the arguments, if any.
     */
    final void restoreSelection() {
        // The default of -1, or any index beyond the loaded count, means nothing is selected or
        // scrolled to.
        int selectedIndex = getArguments().getInt(ARGS_SELECTED_INDEX, -1);
        // The default -1, or an index past the loaded count (5 when 3 items are loaded), skips
        // selection and scrolling altogether.
        if (selectedIndex >= 0 && selectedIndex < photoAdapter.getCount()) {
            photoAdapter.setSelected(selectedIndex, true);
            gridView.setSelection(selectedIndex);

            // The offset defaults to 0 when the arguments lack it.
            int scrollPosition = getArguments().getInt(ARGS_SCROLL_OFFSET);
            // The scroll offset is applied by a global layout listener, so it runs after the
            // grid's next layout pass rather than now.
            ViewTreeObserver observer = gridView.getViewTreeObserver();
            if (observer != null) {
                observer.addOnGlobalLayoutListener(new ScrollToCheckedListener(this, scrollPosition));
            }

            updateActionState();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // host stays null when the activity does not implement the callback.
        if (activity instanceof PullToRefreshCallback) {
            host = (PullToRefreshCallback) activity;
        }

        connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null loader finishes the activity, and onViewCreated then stops early.
        app = FlickrConfig.getLoaderForUser(activity);
        if (app == null) {
            activity.finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (dialog != null) {
            dialog.dismiss();
        }

        // The edit session is reverted on pause and opened again in onResume, so it is open only
        // while the fragment is resumed and its view exists.
        if (photoSource != null) {
            photoSource.tryRevert(this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (photoSource != null) {
            photoSource.tryEdit(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the adapter is released, so calls that check app stop working once the
        // fragment is destroyed.
        app = null;

        if (photoAdapter != null) {
            // DataSetObservable throws IllegalStateException when the observer is no longer
            // registered, so that case is swallowed.
            if (dataSetObserver != null) {
                try {
                    photoAdapter.unregisterDataSetObserver(dataSetObserver);
                } catch (IllegalStateException e) {
                    // already unregistered
                }
            }

            photoAdapter.registerObserver();
            photoAdapter = null;
        }
    }

    /**
     * Each content icon needs both its kind flag and its media flag. A group that accepts photos,
     * images and arts, but not videos or screens, shows only the photo and illustration icons.
     */
    private void applyGroupRules(FlickrGroup group) {
        if (group != null) {
            photoIcon.setVisibility(
                    (group.isPhotosOk() && group.isImagesOk()) ? View.VISIBLE : View.GONE);

            videoIcon.setVisibility(
                    (group.isVideosOk() && group.isImagesOk()) ? View.VISIBLE : View.GONE);

            illustrationIcon.setVisibility(
                    (group.isPhotosOk() && group.isArtsOk()) ? View.VISIBLE : View.GONE);

            animationIcon.setVisibility(
                    (group.isVideosOk() && group.isArtsOk()) ? View.VISIBLE : View.GONE);

            screenshotIcon.setVisibility(
                    (group.isPhotosOk() && group.isScreensOk()) ? View.VISIBLE : View.GONE);

            screencastIcon.setVisibility(
                    (group.isVideosOk() && group.isScreensOk()) ? View.VISIBLE : View.GONE);

            // note the inversion
            safeIcon.setVisibility(
                    (group.isModerateOk() || group.isRestrictedOk()) ? View.GONE : View.VISIBLE);

            moderateIcon.setVisibility(
                    (group.isModerateOk() && !group.isRestrictedOk()) ? View.VISIBLE : View.GONE);

            restrictedIcon.setVisibility(group.isRestrictedOk() ? View.VISIBLE : View.GONE);

            locationIcon.setVisibility(group.hasGeo() ? View.VISIBLE : View.GONE);

            // Reset first, so a group whose throttle mode is null or unknown leaves no stale
            // label. The comparison ignores case, so "Week" matches too.
            throttleLabelRes = 0;

            if ("ever".equalsIgnoreCase(group.getThrottleMode())) {
                throttleLabelRes = R.string.group_posting_limit_ever;
            } else if ("month".equalsIgnoreCase(group.getThrottleMode())) {
                throttleLabelRes = R.string.group_posting_limit_month;
            } else if ("week".equalsIgnoreCase(group.getThrottleMode())) {
                throttleLabelRes = R.string.group_posting_limit_week;
            } else if ("day".equalsIgnoreCase(group.getThrottleMode())) {
                throttleLabelRes = R.string.group_posting_limit_day;
            }

            // update header state if a photo was already selected
            updateActionState();
        }
    }

    /**
     * Prompts the user to make sure they'd like to delete the selected photo.
     */
    final void showDeleteDialog() {
        // The dialog assumes at least one selected position and takes the media type from the
        // first selected item.
        List<Integer> positions = photoAdapter.getSelectedPositions();
        int numSelected = positions.size();
        FlickrPhoto photo = photoAdapter.getItem(positions.get(0));

        if (photo == null) {
            return;
        }

        String messageText;
        if (numSelected == 1) {
            // if one selected, just use Photo or Video
            messageText = photo.isVideo() ?
                    getResources().getString(R.string.photo_selection_delete_one_video) :
                    getResources().getString(R.string.photo_selection_delete_one_photo);
        } else {
            // if more than one selected, switch between Photo, Video and Item
            boolean oneIsVideo = photo.isVideo();
            // With three videos selected the message reads as three videos, while a mix of photos
            // and videos uses the generic items wording with the same count.
            messageText = allSameMediaType(positions) ?
                    (oneIsVideo ?
                            getResources().getString(R.string.photo_selection_delete_multiple_videos, numSelected) :
                            getResources().getString(R.string.photo_selection_delete_multiple_photos, numSelected)) :
                    getResources().getString(R.string.photo_selection_delete_multiple_items, numSelected);
        }

        // Yes and no use the confirmation strings, and the outcome goes to PrivacyDismissCallback.
        dialog =
                FavesDialogs.showTextDialog(getActivity(), null, messageText, null, R.string.dialog_confirmation_yes,
                        R.string.dialog_confirmation_no, new PrivacyDismissCallback(this));
        dialog.show();
    }

    /**
     * Changes the privacy level for the selected photo.
     */
    private void changePrivacy(PrivacyLevel privacyLevel) {
        // Stops without a request or analytics when the joined ID string is null.
        String ids = TextUtil.joinWithComma(getSelectedIds());
        if (ids == null) {
            return;
        }

        // Any level other than PUBLIC records the number of selected positions, which can be
        // larger than the number of IDs sent when some items are null.
        if (privacyLevel != PrivacyLevel.PUBLIC) {
            UserProperties.recordPhotosMadeNotPrivate(photoAdapter.getSelectedPositions().size());
        }

        if (app != null) {
            // The request is asynchronous. The loading dots and disabled actions stay until
            // PrivacyChangeListener or another caller of setActionsEnabled and setLoadingVisible
            // resets them.
            app.photoPrivacyManager.requestPhotoPrivacy(privacyLevel, ids, new PrivacyChangeListener(this, ids));
        }

        setLoadingVisible(true);
        setActionsEnabled(false);

        // The level is split into flags: FAMILY_FRIENDS sets both family and friends, and PRIVATE
        // sets none. The log pairs the selection's current common level, which is still readable
        // because the selection is unchanged, with the new one.
        boolean isPublic = privacyLevel == PrivacyLevel.PUBLIC;
        boolean isFriends =
                privacyLevel == PrivacyLevel.FRIENDS || privacyLevel == PrivacyLevel.FAMILY_FRIENDS;
        boolean isFamily =
                privacyLevel == PrivacyLevel.FAMILY || privacyLevel == PrivacyLevel.FAMILY_FRIENDS;

        AnalyticsTracker.logEditPrivacy(getCommonPrivacy(), PrivacyLevel.fromFlags(isPublic, isFamily, isFriends),
                photoAdapter.getSelectedCount());
    }

    /**
     * Finds the common privacy level between all selected photos.
     */
    final PrivacyLevel getCommonPrivacy() {
        // The first selected item sets the three flags, and any null or differing item returns
        // null for a mixed selection. A public photo selected with a private one gives null. An
        // empty selection gives the level built from three false flags.
        List<Integer> positions = photoAdapter.getSelectedPositions();
        int count = positions.size();

        boolean isPublic = false;
        boolean isFamily = false;
        boolean isFriend = false;

        if (count > 0) {
            FlickrPhoto photo = photoAdapter.getItem(positions.get(0));
            if (photo == null) {
                return null;
            }

            isPublic = photo.isPublic();
            isFamily = photo.isFamily();
            isFriend = photo.isFriend();

            for (int i = 1; i < count; i++) {
                photo = photoAdapter.getItem(positions.get(i));
                if (photo == null
                        || photo.isPublic() != isPublic
                        || photo.isFamily() != isFamily
                        || photo.isFriend() != isFriend) {
                    return null;
                }
            }
        }

        return PrivacyLevel.fromFlags(isPublic, isFamily, isFriend);
    }

    /**
     * Returns the IDs of every currently selected item.
     */
    final List<String> getSelectedIds() {
        // Positions whose item is null are skipped, so the list can be shorter than the selected
        // count.
        List<Integer> positions = photoAdapter.getSelectedPositions();
        int numPositions = positions.size();

        List<String> selectedIds = new ArrayList<String>(numPositions);
        for (int i = 0; i < numPositions; i++) {
            FlickrPhoto photo = photoAdapter.getItem(positions.get(i));
            if (photo != null) {
                selectedIds.add(photo.getId());
            }
        }
        return selectedIds;
    }

    /**
     * Returns the first ID of the first selected item.
     */
    private String getFirstId() {
        List<Integer> positions = photoAdapter.getSelectedPositions();
        if (positions.size() > 0) {
            FlickrPhoto photo = photoAdapter.getItem(positions.get(0));

            return photo != null ? photo.getId() : null;
        }

        return null;
    }

    /**
     * Updates the header and footer text based on the user's selection.
     */
    final void updateActionState() {
        // With nothing selected the title can show the group's posting quota. For a count of 5
        // with 2 remaining, the label gets 3 and 5.
        List<Integer> positions = photoAdapter.getSelectedPositions();
        int numSelected = positions.size();

        if (numSelected <= 0) {
            if (group != null && throttleLabelRes != 0) {
                int daysUploaded = group.getThrottleCount() - group.getThrottleRemaining();
                headerView.setTitle(getResources().getString(throttleLabelRes, daysUploaded, group.getThrottleCount()));
            } else {
                headerView.setTitle(getResources().getString(R.string.photo_selection_title));
            }
            headerView.setActionText(R.string.button_text_done);

            // disable the bottom action bar
            deleteIcon.setEnabled(false);
            albumIcon.setEnabled(false);
            shareIcon.setEnabled(false);
            privacyIcon.setEnabled(false);
            return;
        }

        // enable the bottom action bar
        deleteIcon.setEnabled(true);
        albumIcon.setEnabled(true);
        shareIcon.setEnabled(true);
        privacyIcon.setEnabled(true);

        // Only group mode changes the action to "add". Otherwise the action keeps the text that
        // the empty-selection branch set.
        if (groupId != null) {
            headerView.setActionText(R.string.add);
        }

        FlickrPhoto photo;
        if (group != null && throttleLabelRes != 0) {
            // The pending selection counts toward the quota. With 3 used of 5 and 2 selected the
            // value is 5, equal to the count, so the title switches to the semi-bold face.
            int daysUploaded = group.getThrottleCount() - group.getThrottleRemaining() + numSelected;
            headerView.setTitle(getResources().getString(throttleLabelRes, daysUploaded, group.getThrottleCount()));

            if (daysUploaded != group.getThrottleCount()) {
                headerView.setTitleTypeface(TypefaceCache.loadTypeface(getResources(),
                        getString(R.string.font_proxima_nova_regular)));
            } else {
                headerView.setTitleTypeface(TypefaceCache.loadTypeface(getResources(),
                        getString(R.string.font_proxima_nova_semi_bold)));
            }
        } else {
            // The list is non-empty here, since an empty selection returned above.
            photo = photoAdapter.getItem(positions.get(0));
            if (photo == null) {
                return;
            }

            if (numSelected == 1) {
                // one selected, just use Photo or Video
                if (photo.isVideo()) {
                    headerView.setTitle(getResources().getString(R.string.photo_selection_one_video));
                } else {
                    headerView.setTitle(getResources().getString(R.string.photo_selection_one_photo));
                }
            } else {
                // more than one selected, switch between Photo, Video and Item
                boolean oneIsVideo = photo.isVideo();
                if (allSameMediaType(positions)) {
                    if (oneIsVideo) {
                        headerView.setTitle(
                                getResources().getString(R.string.photo_selection_multiple_videos, numSelected));
                    } else {
                        headerView.setTitle(
                                getResources().getString(R.string.photo_selection_multiple_photos, numSelected));
                    }
                } else {
                    // mixed media type
                    headerView.setTitle(getResources().getString(R.string.photo_selection_multiple_items, numSelected));
                }
            }
        }
    }

    /**
     * Checks to see if all media type of the selected positions are the same
     * 
     * @param list
     *            if null or only 1 item in the list, we treat it as true
     * @return true if all media type the same, return false if mixed photo & video
     */
    private boolean allSameMediaType(List<Integer> list) {
        // Null and single-item lists count as uniform. A null first item gives false, while null
        // items after it are ignored.
        if (list == null) {
            return true;
        }

        int numSelected = list.size();
        if (numSelected < 2) {
            return true;
        }

        FlickrPhoto photo = photoAdapter.getItem(list.get(0));
        if (photo == null) {
            return false;
        }

        boolean isVideo = photo.isVideo();

        for (int i = 1; i < numSelected; i++) {
            FlickrPhoto otherPhoto = photoAdapter.getItem(list.get(i));
            if (otherPhoto != null && otherPhoto.isVideo() != isVideo) {
                return false;
            }
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive after the fragment is detached are dropped, since every branch needs
        // the activity.
        if (getActivity() == null) {
            return;
        }

        switch (v.getId()) {
        case R.id.fragment_edit_photos_privacy:
            // The privacy overlay lists its five levels in a fixed order, is built once, and is
            // shown into the action popup container under its tag.
            FragmentManager fragmentMgr = getActivity().getSupportFragmentManager();
            if (privacyPopup == null) {
                privacyPopup =
                        OptionsOverlayFragment.newInstance(
                                getString(R.string.camera_roll_edit_privacy_title),
                                R.string.media_privacy_public,
                                R.string.media_privacy_friends,
                                R.string.media_privacy_family,
                                R.string.media_privacy_friends_family,
                                R.string.media_privacy_private);
                privacyPopup.setListener(overlayCallback);
                privacyPopup.setAnchorProvider(privacyListener);
                privacyPopup.setFadeAnimation(true);
                privacyPopup.setOverlapAnchorView(true);
                privacyPopup.setOverlapAnchorDrawable(R.drawable.icn_cam_roll_privacy_selected);
            }
            UiUtils.showOverlay(fragmentMgr, FRAGMENT_TAG_PRIVACY, R.id.fragment_edit_photos_action_popup,
                    privacyPopup);
            break;
        case R.id.fragment_edit_photos_delete:
            // In album mode the delete icon opens an overlay offering removal from the album or
            // deletion; outside album mode it goes straight to the delete confirmation.
            if (isAlbum) {
                FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                if (removePopup == null) {
                    removePopup =
                            OptionsOverlayFragment.newInstance(
                                    getString(R.string.photo_selection_remove_title),
                                    R.string.photo_selection_remove_album,
                                    R.string.photo_selection_delete);
                    removePopup.setListener(overlayCallback);

                    removePopup.setAnchorProvider(removeListener);
                    removePopup.setFadeAnimation(true);
                    removePopup.setOverlapAnchorView(true);
                    removePopup.setOverlapAnchorDrawable(R.drawable.icn_cam_roll_delete_selected);
                }
                UiUtils.showOverlay(fragmentManager, FRAGMENT_TAG_REMOVE, R.id.fragment_edit_photos_action_popup, removePopup);
            } else {
                showDeleteDialog();
            }
            break;
        case R.id.fragment_edit_photos_album:
            // Any earlier picker dialog under the same tag is removed in the same transaction that
            // shows the new one, so only one picker is open. This fragment is set as the picker's
            // target.
            final AlbumPickerFragment albumPicker = AlbumPickerFragment.newInstance(null, true, null);
            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManager.beginTransaction();

            final Fragment prev = fragmentManager.findFragmentByTag(FRAGMENT_TAG_ALBUM);
            if (prev != null && prev instanceof DialogFragment) {
                transaction.remove(prev);
            }

            albumPicker.setTargetFragment(this, 0);

            albumPicker.show(transaction, FRAGMENT_TAG_ALBUM);
            break;
        case R.id.fragment_edit_photos_share:
            // One ID shares that photo. When every loaded item is selected (3 of 3), the album is
            // shared by albumId, which is null outside album mode. Any other count shares the
            // joined ID list.
            List<String> selectedIds = getSelectedIds();
            if (!selectedIds.isEmpty()) {
                if (selectedIds.size() == 1) {
                    startActivity(ShareActivity.createPhotoIntent(getActivity(), selectedIds.get(0), app.getUserId(),
                            TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH));
                } else if ((photoAdapter != null) && (selectedIds.size() == photoAdapter.getCount())) {
                    startActivity(ShareActivity.createAlbumIntent(getActivity(), albumId, userId,
                            TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH));
                } else {
                    startActivity(ShareActivity.createPhotoListIntent(getActivity(),
                            TextUtil.joinWithComma(selectedIds), app.getUserId(), TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH
                            ));
                }
            }
            break;
        }
    }

    @Override
    public final void onPrivacySelected(PrivacyLevel privacy) {
        // Every privacy choice goes through changePrivacy.
        changePrivacy(privacy);
    }

    @Override
    public final Bitmap loadBitmap(BitmapCallback one) {
        // Returns the best cached bitmap for the first selected item, or null when nothing is
        // selected; the callback argument is not used.
        String firstId = getFirstId();
        return firstId != null ?
                FlickrFactory.getFlickr().getPhotoCacheBestMatch(firstId, FlickrDecodeSize.DECODE_SIZE_BEST) : null;
    }

    @Override
    public final void onCommit(DiskCacheBackend source, boolean success) {
        // The commit result decides the dots: success shows them and failure hides them.
        setLoadingVisible(success);
    }

    @Override
    public final void onProgress(DiskCacheBackend source, boolean success, int count, int total, int remaining) {
        // Progress only redraws the grid; the counts are not used.
        if (photoAdapter != null) {
            photoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        // The edit session is reverted before the view is torn down.
        if (photoSource != null) {
            photoSource.tryRevert(this);
        }

        super.onDestroyView();
    }

    @Override
    public final void setLoadingVisible(boolean loading) {
        // The dots exist only after onViewCreated, so earlier calls do nothing.
        if (loadingDots == null) {
            return;
        }

        if (loading) {
            loadingDots.show();
        } else {
            loadingDots.hide(true);
        }
    }

    /**
     * Each view is null-checked because this can run before views are bound. It also toggles the
     * header action and the grid itself, not just the bottom icons.
     */
    private void setActionsEnabled(boolean enable) {
        if (headerView != null) {
            headerView.setActionEnabled(enable);
        }

        if (albumIcon != null) {
            albumIcon.setEnabled(enable);
        }

        if (deleteIcon != null) {
            deleteIcon.setEnabled(enable);
        }

        if (privacyIcon != null) {
            privacyIcon.setEnabled(enable);
        }

        if (shareIcon != null) {
            shareIcon.setEnabled(enable);
        }

        if (gridView != null) {
            gridView.setEnabled(enable);
        }
    }

    @Override
    public final void onSelectionChanged(int position, String[] values, String[] extras) {
        if (app != null && values != null && values.length > 0) {
            if (TextUtil.joinWithComma(getSelectedIds()) != null) {
                Date date = new Date();
                boolean newAlbumCreated = false;
                for (String albumTitle : values) {
                    AlbumOperation op;
                    // With values "new_album_prefix_Trip" and "Beach", album Trip is created and
                    // filled, Beach gets the photos, and the toast reports a creation because at
                    // least one album was new.
                    if (albumTitle.startsWith(CREATE_ALBUM_PREFIX)) {
                        String title = albumTitle.substring(CREATE_ALBUM_PREFIX.length());
                        op = AlbumOperation.newCreate(date, title, null, getFirstId());
                        AlbumOperation p = AlbumOperation.newAddPhotosFrom(date, title, getSelectedIds());
                        app.albumSyncer.enqueue(op);
                        app.albumSyncer.enqueue(p);
                        newAlbumCreated = true;

                        AnalyticsTracker.logAddToAlbum(TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH, true);
                    } else {
                        op = AlbumOperation.newAddPhotos(date, albumTitle, getSelectedIds());
                        app.albumSyncer.enqueue(op);
                        app.shareableServicesCache.clearAlbumCache();

                        AnalyticsTracker.logAddToAlbum(TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH, false);
                    }

                }
                // The selection is cleared only after the loop, because every operation reads the
                // selected IDs again through getSelectedIds.
                photoAdapter.clearSelection();
                photoAdapter.notifyDataSetChanged();
                updateActionState();
                String toastText =
                        getResources()
                                .getString(
                                        newAlbumCreated ? R.string.photo_selection_album_create_success :
                                                R.string.photo_selection_add_to_album_success);
                Toast.makeText(getActivity(), toastText, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns whether any selected item is not public.
     */
    static boolean hasNonPublicSelection(EditPhotosFragment fragment) {
        // Stops at the first non-public item; null positions and null items are skipped.
        for (Integer position : fragment.photoAdapter.getSelectedPositions()) {
            FlickrPhoto photo = position != null ? fragment.photoAdapter.getItem(position) : null;
            if (photo != null && !photo.isPublic()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Warns the user that non-public items are being added to the group.
     */
    static void showPrivateItemWarning(EditPhotosFragment fragment) {
        // The group name is decoded from HTML. An empty string is used while the group is not yet
        // loaded.
        String message = fragment.getString(R.string.group_private_item_warning,
                fragment.group == null ? "" : Html.fromHtml(fragment.group.getName()));
        fragment.dialog =
                FavesDialogs.showTextDialog(fragment.getActivity(), null, message, null, R.string.ok,
                        R.string.cancel, new ConfirmSaveCallback(fragment));
        fragment.dialog.show();
    }

    /**
     * Adds the selected items to the group.
     */
    static void addSelectedToGroup(EditPhotosFragment fragment) {
        // Needs both the loader and a group ID; the selected IDs are posted as one joined string
        // to a single-group list.
        if (fragment.app != null && fragment.groupId != null) {
            List<String> selectedIds = fragment.getSelectedIds();
            if (!selectedIds.isEmpty()) {
                AnalyticsTracker.logAddToGroup(TelemetryScreen.GROUP, selectedIds.size());
                fragment.app.groupPoolAdder.fetchList(TextUtil.joinWithComma(selectedIds),
                        java.util.Collections.singletonList(fragment.groupId),
                        new GroupPostCallback(fragment, selectedIds));
                fragment.setLoadingVisible(true);
            }
        }
    }

    /**
     * Shows the group rules overlay.
     */
    static void showGroupRules(EditPhotosFragment fragment) {
        // The rules overlay is built once from the group ID. Unlike the option overlays, it does
        // not overlap its anchor.
        FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
        if (fragment.groupRulesPopup == null) {
            fragment.groupRulesPopup = GroupRuleOverlayFragment.newInstance(fragment.groupId);
            fragment.groupRulesPopup.setAnchorProvider(fragment.groupRulesListener);
            fragment.groupRulesPopup.setFadeAnimation(true);
            fragment.groupRulesPopup.setOverlapAnchorView(false);
        }
        UiUtils.showOverlay(fragmentManager, FRAGMENT_TAG_GROUP_RULES, R.id.fragment_edit_photos_action_popup,
                fragment.groupRulesPopup);
    }

    /**
     * Toggles the selection of the item at the given position.
     */
    static void toggleSelection(EditPhotosFragment fragment, int position) {
        // notify is true, so a refused selection explains itself with a toast.
        fragment.trySelectItem(position, !fragment.photoAdapter.isSelected(position), true);
    }

    static void postResultUpdate(EditPhotosFragment fragment, boolean fromAlbum, String ids) {
        // RemovePhotosTask runs on the main looper, whatever thread reports the result.
        fragment.handler.post(new RemovePhotosTask(fragment, ids, fromAlbum));
    }

    static void postStateUpdate(EditPhotosFragment fragment) {
        // HideProgressTask likewise runs on the main looper.
        fragment.handler.post(new HideProgressTask(fragment));
    }

    /**
     * Removes the selected items from the album, or deletes them.
     */
    static void deleteSelected(EditPhotosFragment fragment, boolean fromAlbum) {
        // The request name tells album removal apart from deletion. The active network info is
        // read at the moment the request is built.
        Flickr flickr = FlickrFactory.getFlickr();
        String ids = TextUtil.joinWithComma(fragment.getSelectedIds());
        if (ids != null) {
            String requestName = fromAlbum ? "FlickrAlbumRemovePhotos" : "FlickrPhotoDelete";
            DeletePhotosRequest callback = new DeletePhotosRequest(fragment, flickr, requestName,
                    fragment.connectivityManager.getActiveNetworkInfo(), 0, fromAlbum, ids);
            fragment.setLoadingVisible(true);
            fragment.setActionsEnabled(false);
            // Album removal returns early, so only deletion is logged to analytics, using the
            // selection as it is before any result arrives.
            if (fromAlbum) {
                flickr.removePhotosFromAlbum(ids, fragment.albumId, callback);
                return;
            }
            flickr.deletePhotos(ids, callback);
            AnalyticsTracker.logDeletePhotos(fragment.getCommonPrivacy(), fragment.photoAdapter.getSelectedCount());
        }
    }

    /**
     * Prompts the user to make sure they'd like to remove the selected items from the album.
     */
    static void showRemoveDialog(EditPhotosFragment fragment) {
        // The message logic matches showDeleteDialog but names the album. It also assumes at least
        // one selected position.
        List<Integer> positions = fragment.photoAdapter.getSelectedPositions();
        int numSelected = positions.size();
        FlickrPhoto photo = fragment.photoAdapter.getItem(positions.get(0));
        if (photo != null) {
            String messageText;
            if (numSelected == 1) {
                messageText = photo.isVideo() ?
                        fragment.getResources().getString(R.string.photo_selection_remove_one_video,
                                fragment.albumTitle) :
                        fragment.getResources().getString(R.string.photo_selection_remove_one_photo,
                                fragment.albumTitle);
            } else {
                boolean oneIsVideo = photo.isVideo();
                messageText = fragment.allSameMediaType(positions) ?
                        (oneIsVideo ?
                                fragment.getResources().getString(R.string.photo_selection_remove_multiple_video,
                                        numSelected, fragment.albumTitle) :
                                fragment.getResources().getString(R.string.photo_selection_remove_multiple_photo,
                                        numSelected, fragment.albumTitle)) :
                        fragment.getResources().getString(R.string.photo_selection_remove_multiple_itmes,
                                numSelected, fragment.albumTitle);
            }
            // Yes and no use the confirmation strings, and the answer goes to PrivacyShowCallback.
            fragment.dialog =
                    FavesDialogs.showTextDialog(fragment.getActivity(), null, messageText, null,
                            R.string.dialog_confirmation_yes, R.string.dialog_confirmation_no,
                            new PrivacyShowCallback(fragment));
            fragment.dialog.show();
        }
    }
}
