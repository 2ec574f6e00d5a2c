/*
 * Shows the signed-in user's photos in a date-sectioned grid, loads each section's photo ids only
 * while it is on screen, and runs batch actions on the selected photos: adding them to albums,
 * deleting them, or changing their privacy. onAttach resolves the two callbacks and the
 * FlickrDataHub from the current session and reads the arguments. onViewCreated wires the views
 * and either requests the camera roll or subscribes to the cached one; setupAdapter then builds
 * the grid adapter from a ContentSource. Cache changes reach the grid through updateSections,
 * which resizes or adds whole sections, and applySectionDiff, which compares old and new id lists
 * inside one section. The fields pendingLoads, sectionPhotoIds, loadScheduled and isDeleting are
 * shared with the helper objects that receive this instance, and the static methods give those
 * helpers access to private members.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.editsdk.ui.StateListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.GridViewHolder;
import com.yahoo.mobile.client.android.flickr.adapter.CameraRollGridAdapter;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ScreenTransition;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.AlbumOperation;
import com.yahoo.mobile.client.android.flickr.cache.CameraRollListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.RequestCallback;
import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;
import com.yahoo.mobile.client.android.flickr.data.ContentSource;
import com.yahoo.mobile.client.android.flickr.data.DateSectionKey;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.DeletePhotosActionListener;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.DeletePhotosOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;
import com.yahoo.mobile.client.android.flickr.fragment.profile.ProfileScrollListener;
import com.yahoo.mobile.client.android.flickr.ui.EmptyPageType;
import com.yahoo.mobile.client.android.flickr.ui.EmptyPageView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoViewState;
import com.yahoo.mobile.client.android.flickr.ui.RecyclerViewFps;
import com.yahoo.mobile.client.android.flickr.ui.ViewStateListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.CameraRollScrubberView;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrDecodeSize;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Most fields are package-private and most helpers are built with this instance, so listener and
 * callback code works directly on the state declared below.
 */
public class CameraRollFragment extends FlickrBaseFragment implements SelectionListener,
        BitmapLoader,
        ProfileScrollListener {

    /**
     * Bound to the main looper, so poll tasks posted by postDelayedLoad run on the UI thread,
     * where the views and the adapter are touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Argument keys written by newInstance and read back in onAttach; the Bundle keeps them across
     * fragment recreation.
     */
    private static final String EXTRA_ALLOW_SELECTION = "EXTRA_ALLOW_SELECTION";
    private static final String EXTRA_SHOW_EMPTY_VIEW = "EXTRA_SHOW_EMPTY_VIEW";
    private static final String EXTRA_DATE_MODE = "EXTRA_DATE_MODE";
    /**
     * Key under which onSaveInstanceState stores the selected photo ids; onViewCreated reads them
     * back into restoredPhotoIds.
     */
    private static final String SELECTED_PHOTO_IDS = "SELECTED_PHOTO_IDS";

    /**
     * Resolved in onAttach, preferring the parent fragment over the activity; it receives header
     * scroll amounts and decides through isSelectable whether the scrubber may appear.
     */
    ViewStateListener parentCallback;
    /**
     * Resolved in onAttach in the opposite order, activity first; it receives the user-facing
     * messages for batch actions.
     */
    CameraRollSelectionListener activityCallback;

    /**
     * Starts from the arguments and can be changed by setSelectionMode; it decides whether check
     * boxes show and whether the bottom bar or the select button is used.
     */
    boolean allowSelection;
    private boolean showEmptyView;
    /**
     * userVisible and resumed must both be true before postDelayedLoad posts a poll.
     */
    boolean userVisible;
    boolean resumed;
    boolean initialLoadDone;
    /**
     * Pixel height of the date mode header, read in onViewCreated and used by
     * updateSelectButtonPosition to keep the select button below the header.
     */
    int dateHeaderHeight;
    private int unusedCount = 0;

    /**
     * Stays null when there is no session or user id, and is cleared in onDetach; most loading
     * methods return early while it is null.
     */
    FlickrDataHub dataManager;
    /**
     * Null until setupAdapter runs and cleared again in onDetach, so callers check it first.
     */
    CameraRollGridAdapter adapter;

    GestureDetector gestureDetector;
    ViewConfiguration viewConfiguration;

    /**
     * Created only when showEmptyView is set; updateVisibility touches it only under the same
     * flag.
     */
    EmptyPageView emptyViewOverlay;

    RecyclerViewFps recyclerView;

    CameraRollScrubberView scrubberView;
    ViewGroup stickyHeaderContainer;
    /**
     * Built in setupAdapter together with the adapter, so the animation helpers skip it while it
     * is still null.
     */
    StickyHeaderHelper scrollHelper;
    View bottomBar;
    View addButton;
    private View deleteButton;
    View privacyButton;
    private View shareButton;
    private Button selectButton;
    View selectButtonContainer;
    /**
     * The overlays are looked up by tag in onViewCreated so that existing instances get their
     * anchor and listeners attached to this fragment again.
     */
    OptionsOverlayFragment addPhotosOverlay;

    OptionsOverlayFragment editPhotosOverlay;
    DeletePhotosOverlayFragment deletePhotosOverlay;
    final DeletePhotosActionListener deleteOverlayListener = new OverlayListener(this);
    /**
     * Selection restored from saved state; setupAdapter applies it once and then sets it to null.
     */
    ArrayList<String> restoredPhotoIds;
    /**
     * A value of -1 means no pending scroll; setPendingScroll stores only positions of 0 or more,
     * and setupAdapter applies them after attaching the adapter.
     */
    int pendingScrollPosition = -1;
    int pendingScrollOffset = -1;
    /**
     * Holds a section index passed to setSectionIndex before the adapter exists; setupAdapter
     * selects it later.
     */
    int pendingSectionIndex = -1;
    /**
     * True while a poll task is posted; resetLoadScheduled clears it so postDelayedLoad may post
     * again, which keeps at most one poll pending.
     */
    boolean loadScheduled = false;
    /**
     * Set by loadPhotos and cleared through resetSectionsLoading.
     */
    boolean sectionsLoading = false;
    /**
     * Set when a delete or privacy batch starts and cleared by onBatchActionFinished;
     * needsInvalidate reports it.
     */
    boolean isDeleting;
    /**
     * Subscription handle returned by loadPhotos; onDetach passes it and photosCollection back to
     * cameraRollCache.unsubscribe.
     */
    private CameraRollListener selectedPhotosCollection;
    CameraRollListener photosCollection;
    /**
     * Request started in onViewCreated when no camera roll is cached; onDetach cancels it.
     */
    private RequestCallback photosRequest;

    Flickr.DateMode dateMode;
    /**
     * Created in each onCreateView, started by setScrollEnabled(true) and skipped in onDetach.
     */
    ScreenTransition refreshHandle;

    /**
     * Three states: null means no decision yet, so the first updateScrubberVisibility always
     * animates the scrubber to one edge; onDetach sets it back to null.
     */
    private Boolean scrubberShown;

    GridLayoutManager layoutManager;
    /**
     * Supplies the selected photo ids to every batch action; onDetach also removes it as a
     * listener of photoUpdateManager.
     */
    PhotoProvider selectionHolder = new PhotoProvider(this, (byte) 0);
    private final ActionClickListener clickListener = new ActionClickListener(this, (byte) 0);
    PhotoViewState selectedAlbumsTracker = new PhotoViewState();
    final PrivacyOptionListener overlayListener = new PrivacyOptionListener(this, (byte) 0);
    /**
     * Maps each section with a load in progress to its content source and request, so that
     * loadVisibleSections does not request it twice and so the request can be cancelled on unload
     * or detach.
     */
    final HashMap<DateSectionKey, CameraRollConfig> pendingLoads = new HashMap<>();
    final HashSet<DateSectionKey> loadedDates = new HashSet<>();
    /**
     * Photo ids already known for each section, filled from the photo cache in
     * loadVisibleSections; an entry is dropped when its section changes size off screen or leaves
     * the visible range.
     */
    final HashMap<DateSectionKey, String[]> sectionPhotoIds = new HashMap<>();
    /**
     * hasSelection and needsInvalidate read this set rather than the adapter's selection; within
     * this class only changePrivacyOfSelectedPhotos adds ids to it.
     */
    Set<String> selectedPhotoIdsSet = new HashSet<>();
    /**
     * Anchor providers handed to the overlays; addPhotosOverlay and editPhotosOverlay are given
     * bottomAnchor in onViewCreated.
     */
    OverlayViewProvider anchorProvider = new CameraRollAnchorProvider(this);
    OverlayViewProvider bottomAnchor = new CameraRollBottomAnchor(this);
    StateListener dismissListener;
    StateListener addOptionListener;

    /**
     * Lets other classes in the package reach the private notifyHeaderScroll.
     */
    static void forwardHeaderScroll(final CameraRollFragment fragment, final int pixelsToScroll) {
        fragment.notifyHeaderScroll(pixelsToScroll);
    }

    /**
     * Posts the next poll 5000 ms out through postDelayedLoad, so the poll is posted only while
     * the fragment is visible and resumed and no other poll is pending.
     */
    static void schedulePoll(final CameraRollFragment fragment, final long millis) {
        fragment.postDelayedLoad(5000L);
    }

    /**
     * Plays the show animation for one row's check box and content view.
     */
    static void animateCheckBoxIn(final CameraRollFragment fragment, final View checkBoxView,
                                  final View contentView, final boolean show) {
        animateViews(checkBoxView, contentView, true);
    }

    /**
     * Lets load callbacks apply cache changes through the private updateSections.
     */
    static void applySectionUpdates(final CameraRollFragment fragment, final ContentSource source,
                                    final boolean isRefresh) {
        fragment.updateSections(source, isRefresh);
    }

    /**
     * Lets other classes start a section load through the private loadSection.
     */
    static void requestSection(final CameraRollFragment fragment, final DateSectionKey date,
                               final boolean replaceSection) {
        fragment.loadSection(date, replaceSection);
    }

    /**
     * Subscribes to the camera roll again with replaceSection set to true.
     */
    static void reloadPhotos(final CameraRollFragment fragment, final boolean replaceSection) {
        fragment.loadPhotos(true);
    }

    /**
     * Clears loadScheduled so the next postDelayedLoad can post a poll; it always returns false.
     */
    static boolean resetLoadScheduled(final CameraRollFragment fragment, final boolean value) {
        fragment.loadScheduled = false;
        return false;
    }

    /**
     * Clears sectionsLoading; it always returns false.
     */
    static boolean resetSectionsLoading(final CameraRollFragment fragment, final boolean value) {
        fragment.sectionsLoading = false;
        return false;
    }

    /**
     * Arguments go into the Bundle rather than into fields because onAttach reads them back, also
     * after the system recreates the fragment.
     */
    public static CameraRollFragment newInstance(final boolean allowSelection, final boolean showEmptyView,
                                                 final Flickr.DateMode dateMode) {
        CameraRollFragment fragment = new CameraRollFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_ALLOW_SELECTION, allowSelection);
        args.putBoolean(EXTRA_SHOW_EMPTY_VIEW, showEmptyView);
        args.putSerializable(EXTRA_DATE_MODE, dateMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // A parent fragment that implements ViewStateListener takes precedence over the activity.
        if (getParentFragment() instanceof ViewStateListener) {
            parentCallback = (ViewStateListener) getParentFragment();
        } else if (activity instanceof ViewStateListener) {
            parentCallback = (ViewStateListener) activity;
        }

        // Here the activity is checked first, the reverse of the order used for parentCallback.
        if (activity instanceof CameraRollSelectionListener) {
            activityCallback = (CameraRollSelectionListener) activity;
        } else if (getParentFragment() instanceof CameraRollSelectionListener) {
            activityCallback = (CameraRollSelectionListener) getParentFragment();
        }

        // Without a session or user id, dataManager stays null and every method that loads data
        // returns without doing anything.
        AuthManager authManager = AuthManager.getInstance(activity);
        final FlickrSession session = authManager.getSession();
        if (session != null) {
            final String userId = session.getUserId();
            if (userId != null) {
                dataManager = FlickrConfig.getLoader(activity, userId);
            }
        }

        // getArguments() must be non-null, as newInstance ensures; otherwise these calls throw a
        // NullPointerException.
        allowSelection = getArguments().getBoolean(EXTRA_ALLOW_SELECTION);
        showEmptyView = getArguments().getBoolean(EXTRA_SHOW_EMPTY_VIEW);
        dateMode = (Flickr.DateMode) getArguments().getSerializable(EXTRA_DATE_MODE);

        final GestureListener listener = new GestureListener(this, (byte) 0);
        gestureDetector = new GestureDetector(activity, listener);
        // Removes any double-tap listener that the constructor picked up from GestureListener, so
        // the detector reports no double-tap events.
        gestureDetector.setOnDoubleTapListener(null);

        viewConfiguration = ViewConfiguration.get(activity);
    }

    /**
     * Only children currently attached to the RecyclerView are animated, and only those of view
     * type 1, the rows holding a check box; the sticky header copy is animated the same way.
     */
    public final void resetItemAnimations() {
        if (recyclerView == null) {
            return;
        }

        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = recyclerView.getChildAt(i);
            final GridViewHolder holder = (GridViewHolder) recyclerView.getChildViewHolder(child);
            // Other view types have no check box to animate.
            if (holder.getItemViewType() == 1) {
                animateViews(holder.checkBox, holder.textView, false);
            }
        }
        if (scrollHelper != null) {
            animateViews(scrollHelper.getCheckBox(), scrollHelper.getTextView(), false);
        }
    }

    /**
     * Makes the check box of each attached type 1 row, and of the sticky header, visible and
     * starts its show animation on the next draw.
     */
    public final void hideItemAnimations() {
        if (recyclerView == null) {
            return;
        }

        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = recyclerView.getChildAt(i);
            final GridViewHolder holder = (GridViewHolder) recyclerView.getChildViewHolder(child);
            if (holder.getItemViewType() == 1) {
                showViews(holder.checkBox, holder.textView);
            }
        }
        if (scrollHelper != null) {
            showViews(scrollHelper.getCheckBox(), scrollHelper.getTextView());
        }
    }

    public final void setInitialLoadDone(final boolean initialLoadDone) {
        this.initialLoadDone = initialLoadDone;
    }

    /**
     * Slides contentView horizontally and fades checkBoxView one after the other, each step taking
     * 150 ms. When showing, the content slides to translationX 0 and then the box fades to alpha
     * 1; when hiding, the box fades to 0 first and then the content slides left by the box width,
     * for example to -48 for a 48 px box.
     */
    private static void animateViews(final View checkBoxView, final View contentView,
                                     final boolean show) {
        final ObjectAnimator checkboxAnimator = new ObjectAnimator();
        checkboxAnimator.setTarget(contentView);
        checkboxAnimator.setDuration(150L);
        checkboxAnimator.setProperty(View.TRANSLATION_X);
        // The width is read when the animator is built; a check box not yet laid out has width 0,
        // so the content does not move.
        checkboxAnimator.setFloatValues(show ? 0.0F : -checkBoxView.getWidth());
        checkboxAnimator.setInterpolator(new DecelerateInterpolator());

        final ObjectAnimator alphaAnimator = new ObjectAnimator();
        alphaAnimator.setTarget(checkBoxView);
        alphaAnimator.setDuration(150L);
        alphaAnimator.setProperty(View.ALPHA);
        alphaAnimator.setFloatValues(show ? 1.0F : 0.0F);
        alphaAnimator.setInterpolator(new DecelerateInterpolator());

        final AnimatorSet animatorSet = new AnimatorSet();
        if (show) {
            // The order is reversed for each direction, so the check box is never fully visible
            // while the content still covers it.
            animatorSet.playSequentially(checkboxAnimator, alphaAnimator);
        } else {
            animatorSet.playSequentially(alphaAnimator, checkboxAnimator);
        }
        animatorSet.start();
    }

    /**
     * The check box is made visible first so that it gets measured; PreDrawAnimator receives both
     * views and this instance to run the animation before the next frame.
     */
    private void showViews(final View checkBoxView, final View contentView) {
        checkBoxView.setVisibility(View.VISIBLE);

        // Animate once the view has been measured and laid out.
        final ViewTreeObserver observer = checkBoxView.getViewTreeObserver();
        observer.addOnPreDrawListener(new PreDrawAnimator(this, checkBoxView, contentView));
    }

    /**
     * Puts each attached type 1 row and the sticky header back to the resting state at once,
     * without animation.
     */
    public final void animateItemsIn() {
        if (recyclerView == null) {
            return;
        }

        final int childCount = recyclerView.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = recyclerView.getChildAt(i);
            final GridViewHolder holder = (GridViewHolder) recyclerView.getChildViewHolder(child);
            if (holder.getItemViewType() == 1) {
                hideViews(holder.checkBox, holder.textView);
            }
        }
        if (scrollHelper != null) {
            hideViews(scrollHelper.getCheckBox(), scrollHelper.getTextView());
        }
    }

    private void hideViews(final View checkBoxView, final View contentView) {
        // GONE rather than INVISIBLE when selection is off, so the check box takes no space in the
        // row.
        checkBoxView.setVisibility(allowSelection ? View.VISIBLE : View.GONE);
        checkBoxView.setAlpha(1);
        contentView.setTranslationX(0);
    }

    /**
     * Cleanup needs dataManager, so every pending section request, the refresh timing, both
     * subscriptions, the initial request and the update listener are released before dataManager
     * is set to null.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (dataManager != null) {
            // The map is only read here and cleared afterwards, so no iterator removal is needed.
            for (DateSectionKey key : pendingLoads.keySet()) {
                final CameraRollConfig configPair = pendingLoads.get(key);
                if (configPair != null) {
                    dataManager.photoCache
                            .cancelRequest(configPair.data, dateMode, key, 0, configPair.settings);
                }
            }

            if (refreshHandle != null) {
                refreshHandle.skip();
            }
            dataManager.cameraRollCache.unsubscribe(dateMode, false, selectedPhotosCollection);
            dataManager.cameraRollCache.unsubscribe(dateMode, true, photosCollection);
            dataManager.photoCache.cancelRequest(null, dateMode, null, 0, photosRequest);
            dataManager.photoUpdateManager.removeListener(selectionHolder);
        }
        // Runs even when dataManager was never set, leaving the fragment without stale loads or
        // adapter for the next attach.
        pendingLoads.clear();
        dataManager = null;
        adapter = null;
        // Back to undecided, so the scrubber animates again on the next view.
        scrubberShown = null;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        // Inflate root view
        final View rootView = inflater.inflate(R.layout.fragment_camera_roll,
                container,
                false);

        // The empty page view is added on top of the grid; the cast requires the root of
        // fragment_camera_roll to be a RelativeLayout.
        if (showEmptyView) {
            ((RelativeLayout) rootView).addView(inflater.inflate(R.layout.fragment_profile_empty_data_view, container, false));
        }

        // A new timing handle is created with each view; setScrollEnabled starts it and onDetach
        // skips it.
        refreshHandle = new ScreenTransition("refresh_cameraroll", true);
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // selection
        if (savedInstanceState != null) {
            // Kept aside because the adapter does not exist yet; setupAdapter restores the
            // selection from it.
            restoredPhotoIds = savedInstanceState.getStringArrayList(SELECTED_PHOTO_IDS);
        }

        if (showEmptyView) {
            final AppPreferences settings = ProfileStoreRegistry.getCurrentStore(getActivity());
            final ViewGroup emptyPage =
                    (ViewGroup) view.findViewById(R.id.fragment_profile_empty_page);
            emptyViewOverlay = new EmptyPageView(EmptyPageType.CAMERA_ROLL,
                    emptyPage,
                    settings,
                    true);
            emptyViewOverlay.setActionListener(new AutoUploadEmptyActionCallback(this, settings));
        }

        // The overlays are found by tag and get this fragment's anchor and listener again so that
        // their callbacks reach this instance.
        addPhotosOverlay = (OptionsOverlayFragment) getFragmentManager()
                .findFragmentByTag("AddPhotosToFragment");
        if (addPhotosOverlay != null) {
            addPhotosOverlay.setAnchorProvider(bottomAnchor);
            addPhotosOverlay.setListener(overlayListener);
        }

        editPhotosOverlay = (OptionsOverlayFragment) getFragmentManager().findFragmentByTag
                ("EditPhotosOverlayFragment");
        if (editPhotosOverlay != null) {
            editPhotosOverlay.setAnchorProvider(bottomAnchor);
            editPhotosOverlay.setListener(overlayListener);
        }

        deletePhotosOverlay =
                (DeletePhotosOverlayFragment) getFragmentManager().findFragmentByTag
                        ("DeletePhotosOverlayFragment");
        if (deletePhotosOverlay != null) {
            deletePhotosOverlay.setListener(deleteOverlayListener);
        }
        recyclerView = (RecyclerViewFps) view.findViewById(R.id.fragment_camera_roll_recycler_view);
        bottomBar = view.findViewById(R.id.fragment_camera_roll_bottom_bar);
        addButton = view.findViewById(R.id.fragment_camera_roll_add);
        deleteButton = view.findViewById(R.id.fragment_camera_roll_delete);
        privacyButton = view.findViewById(R.id.fragment_camera_roll_privacy);
        shareButton = view.findViewById(R.id.fragment_camera_roll_share);
        selectButton = (Button) view.findViewById(R.id.fragment_camera_roll_select_button);
        selectButtonContainer = view.findViewById(R.id.fragment_camera_roll_select_button_container);
        scrubberView = (CameraRollScrubberView) view.findViewById(R.id.fragment_camera_roll_scrubber);
        stickyHeaderContainer = (ViewGroup) view.findViewById(R.id.fragment_camera_roll_sticky_header);

        // Scale from the top-left corner.
        recyclerView.setPivotX(0);
        recyclerView.setPivotY(0);

        addButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);
        privacyButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);

        // Hidden by default; only the selection-mode branch below shows it.
        bottomBar.setVisibility(View.GONE);

        final Resources resources = getResources();
        final int columnCount = resources.getInteger(R.integer.camera_roll_column_count);
        // The column count comes from resources, so it can differ by screen configuration.
        layoutManager = new GridLayoutManager(getActivity(), columnCount);

        // The span lookup decides per position how many of the columnCount columns an item covers.
        final GridLayoutManager.SpanSizeLookup spanner = new SpanSizeHelper(this, columnCount);
        layoutManager.setSpanSizeLookup(spanner);

        dateHeaderHeight = resources.getDimensionPixelOffset(R.dimen
                .camera_roll_date_mode_header_height);

        final int padding = resources.getDimensionPixelOffset(R.dimen
                .camera_roll_item_padding);
        final RecyclerView.ItemDecoration decoration = new GridSpacingDecoration(this, padding);
        recyclerView.addItemDecoration(decoration);

        // The RecyclerView's own size does not depend on its contents, so adapter changes need not
        // relayout its parent.
        recyclerView.setHasFixedSize(true);
        disableChangeAnimations(recyclerView.getItemAnimator());
        recyclerView.setFpsLabel("camera_roll");
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setRecyclerListener(new ViewRecycledListener(this));

        // PreDrawSlideIn runs before the scrubber is first drawn, once it has a width to animate
        // with.
        scrubberView.getViewTreeObserver().addOnPreDrawListener(
                new PreDrawSlideIn(this));

        // In selection mode the bottom bar replaces the select button and the parent is told about
        // a scroll of 0; otherwise the select button stays hidden here and updateVisibility shows
        // it once there are photos.
        if (allowSelection) {
            selectButton.setVisibility(View.GONE);

            final ViewTreeObserver observer = bottomBar.getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new CameraRollLayoutListener(this));

            bottomBar.setVisibility(View.VISIBLE);
            notifyHeaderScroll(0);
        } else {
            selectButton.setVisibility(View.GONE);
            selectButton.setOnClickListener(new CameraRollClickListener(this));
            bottomBar.setVisibility(View.GONE);
        }
        // With no cached camera roll the whole roll is requested and CameraRollLoadCallback
        // handles the result; with a cached one the subscription in loadPhotos starts right away.
        if (dataManager != null) {
            if (dataManager.cameraRollCache.getCached(dateMode) == null) {
                photosRequest = dataManager.photoCache
                        .requestPhotos(null,
                        dateMode,
                        null,
                        false,
                        new CameraRollLoadCallback(this));
            } else {
                loadPhotos(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Saved only in selection mode with a built adapter, because restoredPhotoIds is applied
        // only through setupAdapter.
        if (allowSelection && adapter != null) {
            ArrayList<String> ids =
                    selectionHolder.getSelectedPhotoIds();
            savedInstanceState.putStringArrayList(SELECTED_PHOTO_IDS, ids);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // Outside selection mode a selection does not outlive the fragment becoming invisible.
        if (!allowSelection && adapter != null) {
            adapter.clearSelection();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // The cached source may have changed while paused, so sections are updated with isRefresh
        // true, which reloads changed sections that are on screen.
        if (adapter != null && dataManager != null) {
            final ContentSource source = dataManager.cameraRollCache.getCached(dateMode);
            if (source != null) {
                updateSections(source, true);
                updateVisibility();
            }
        }
        // A delay of 0 starts polling at once if the fragment is also visible to the user.
        postDelayedLoad(0);
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible may be the last condition postDelayedLoad was waiting for, so it is
        // tried right away.
        userVisible = isVisibleToUser;
        postDelayedLoad(0);
    }


    /**
     * Slides the scrubber in when the grid has at least 12 sections and no date header
     * at the top, and slides it out otherwise.
     */
    final void updateScrubberVisibility() {
        if (scrubberView == null || scrubberView.getWidth() == 0) {
            // Not laid out yet.
            return;
        }

        final float ON_SCREEN_EDGE = 0;
        final float OFF_SCREEN_EDGE = scrubberView.getWidth();
        final float targetValue;
        final boolean shouldAnimate;
        final boolean showScrubber = shouldShowScrubber();

        // On the first call scrubberShown is null, so either branch animates. When showing, the
        // current offset is first clamped to width minus left padding: with width 40, padding 10
        // and translation 40, it starts from 30 and slides to 0.
        if (showScrubber && (scrubberShown == null || !scrubberShown)) {
            shouldAnimate = true;
            scrubberShown = true;
            scrubberView.setTranslationX(Math.min(scrubberView.getTranslationX(),
                    scrubberView.getWidth() - scrubberView.getPaddingLeft()));
            targetValue = ON_SCREEN_EDGE;
        } else if (!showScrubber && (scrubberShown == null || scrubberShown)) {
            shouldAnimate = true;
            scrubberShown = false;
            targetValue = OFF_SCREEN_EDGE;
        } else {
            // Already in the wanted state, so no animation is started and a running one is left
            // alone.
            shouldAnimate = false; // No change.
            targetValue = 0f; // Not used when there is no change.
        }

        if (shouldAnimate) {
            final ViewPropertyAnimator animator = scrubberView.animate();
            animator.translationX(targetValue);
            animator.setDuration(300L);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.start();
        }
    }

    /**
     * The scrubber needs a selectable parent, a built adapter, at least 12 sections and no date
     * header at the top of the grid.
     */
    final boolean shouldShowScrubber() {
        return parentCallback != null
                && parentCallback.isSelectable()
                && adapter != null
                && adapter.getSectionCount() >= 12
                && !isDateHeaderAtTop();
    }

    /**
     * loadScheduled keeps the result of postDelayed, so a post that fails leaves it false and the
     * next call can try again.
     */
    private void postDelayedLoad(final long millis) {
        if (userVisible && resumed && !loadScheduled && dataManager != null) {
            final Runnable task = new CameraRollPollTask(this);
            loadScheduled = handler.postDelayed(task, millis);
        }
    }

    /**
     * Called with (-1, -1) when nothing is visible, which releases every key whose section
     * position is 0 or more.
     */
    final void unloadSectionsOutside(final int minSection, final int maxSection) {
        // Release pending loads of sections outside the given range.
        final Iterator<DateSectionKey> iter = pendingLoads.keySet().iterator();
        while (iter.hasNext()) {
            final DateSectionKey key = iter.next();
            final int section = adapter.getSectionPosition(key);
            // Keys outside the range lose their pending request and their known ids; the ids are
            // dropped even when there is no pending entry.
            if (section < minSection || section > maxSection) {
                final CameraRollConfig configPair = pendingLoads.get(key);
                if (configPair != null) {
                    dataManager.photoCache
                            .cancelRequest(configPair.data, dateMode, key, 0, configPair.settings);
                    // Removal goes through the iterator because the map is being iterated.
                    iter.remove();
                }
                sectionPhotoIds.remove(key);
            }
        }
    }

    /**
     * The request is recorded in pendingLoads so that loadVisibleSections skips this date while it
     * loads, and detach or unload can cancel it.
     */
    private void loadSection(final DateSectionKey date, final boolean replaceSection) {
        if (dataManager == null) {
            return;
        }
        final ContentSource source = dataManager.cameraRollCache.getCached(dateMode);
        final RequestCallback sections =
                dataManager.photoCache.requestPhotos(source,
                        dateMode,
                        date,
                        replaceSection,
                        new CameraRollSectionLoadCallback(this, date));
        pendingLoads.put(date, new CameraRollConfig(source, sections, (byte) 0));
    }

    /**
     * Return first visible position, skipping the item at position 0.
     *
     * @return First visible position, or -1 if there are no items after position 0.
     */
    public final int getFirstVisiblePosition() {
        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        // Position 0 is treated as the header. If the first visible position is 0, or -1 with no
        // children, it becomes 1 when there are at least 2 items and -1 otherwise; for example 0
        // with 10 items gives 1, and 0 with 1 item gives -1.
        if (firstVisiblePosition <= 0) {
            if (layoutManager.getItemCount() > 1) {
                firstVisiblePosition = 1;
            } else {
                firstVisiblePosition = -1;
            }
        }
        return firstVisiblePosition;
    }

    /**
     * Apply the section changes of the given content source to the adapter.
     *
     * @param source -- the content source to work with
     * @param isRefresh -- whether changed sections on screen are loaded again
     */
    private void updateSections(final ContentSource source, final boolean isRefresh) {

        // toSections yields one entry per changed section, with clip as the section key and index
        // as the signed change in photo count; the visible section range is taken before any
        // change so all entries are judged against the same screen.
        final List<RecordingCallbacks> sections = adapter.toSections(source);
        final int firstVisible = getFirstVisiblePosition();
        final int lastVisible = layoutManager.findLastVisibleItemPosition();
        final int firstVisibleSection = adapter.getSectionForPosition(firstVisible);
        final int lastVisibleSection = adapter.getSectionForPosition(lastVisible);
        for (final RecordingCallbacks section : sections) {
            final int index = adapter.getSectionPosition(section.clip);
            if (index >= 0) {
                final int firstItemPosition = adapter.getFirstItemPosition(index);
                final int count = adapter.getSectionSize(index);
                // A change equal to minus the current size empties the section, so the whole
                // section is removed; for example size 5 with a change of -5.
                if (section.index == -count) {
                    new StringBuilder("Removing section: timestamp=").append(section.clip)
                            .append("; count=").append(section.index);
                    adapter.removeSection(section.clip);
                    sectionPhotoIds.remove(section.clip);
                } else if (index < firstVisibleSection || index > lastVisibleSection) {
                    adapter.adjustSectionSize(section.clip, section.index);
                    sectionPhotoIds.remove(section.clip);
                    if (section.index > 0) {
                        new StringBuilder("Inserted ").append(section.index)
                                .append(" items in section").append(index);
                        adapter.notifyItemRangeInserted(firstItemPosition + 1, section.index);
                        adapter.refreshSection(index);
                    } else if (section.index < 0) {
                        new StringBuilder("Removed ").append(-section.index)
                                .append(" items in section").append(index);
                        adapter.notifyItemRangeRemoved(firstItemPosition + 1, -section.index);
                        adapter.refreshSection(index);
                    }
                } else if (isRefresh) {
                    new StringBuilder("Deteced change to on screen section ").append(index);
                    loadSection(section.clip, false);
                }
            } else {
                // A key the adapter does not know, with a position below 0, becomes a new section
                // holding index photos.
                new StringBuilder("Adding new section: timestamp=").append(section.clip)
                        .append("; count=").append(section.index);
                adapter.addSection(section.clip, section.index);
            }
        }
        // Posted to run after the RecyclerView has handled the notifications above.
        recyclerView.post(new CameraRollRefreshTask(this));
    }

    public final void scrollTo(final int position, final int offset) {
        layoutManager.scrollToPositionWithOffset(position, offset);
    }

    /**
     * Check if the first visible item in the grid is the date mode header.
     *
     * @return true if the first visible top-most View in the grid is the date mode header.
     */
    final boolean isDateHeaderAtTop() {
        // The date mode header is recognised by its view tag, not by its position or view type.
        final View topmostView = layoutManager.getChildAt(0);
        return topmostView != null
                && "date_mode_header_view_tag".equals(topmostView.getTag());
    }

    /**
     * sectionsLoading stays true until resetSectionsLoading is called; replaceSection is passed on
     * to cameraRollCache.subscribe.
     */
    final void loadPhotos(final boolean replaceSection) {
        if (dataManager == null) {
            return;
        }
        sectionsLoading = true;
        selectedPhotosCollection = dataManager.cameraRollCache
                .subscribe(dateMode, false, replaceSection, new CameraRollLoadCompleteCallback(this));
    }

    final void updateVisibility() {
        // A missing adapter counts as empty: the grid, sticky header and select button are hidden
        // and the empty page is shown when one exists.
        if (adapter == null || adapter.getPhotoCount() == 0) {
            stickyHeaderContainer.setVisibility(View.GONE);
            selectButton.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            if (showEmptyView) {
                emptyViewOverlay.show();
            }
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            stickyHeaderContainer.setVisibility(View.VISIBLE);
            // The select button appears only outside selection mode, where the bottom bar is not
            // in use.
            if (!allowSelection) {
                selectButton.setVisibility(View.VISIBLE);
            }
            if (showEmptyView) {
                emptyViewOverlay.hide();
            }
        }
        // The scrubber is re-evaluated after each visibility change, because it depends on the
        // section count and the header position.
        updateScrubberVisibility();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public final void onSelectionChanged(final int selectedCount, final
    String[] added,
                                         final String[] removed) {
        // Here added holds album ids, not photo ids; nothing happens without dataManager, without
        // new albums or without a selected photo.
        if (dataManager == null) {
            return;
        }
        if (added == null || added.length <= 0) {
            return;
        }
        final List<String> photoIds = selectionHolder
                .getSelectedPhotoIds();
        if (photoIds.isEmpty()) {
            return;
        }

        final Date currentDate = new Date();
        boolean albumCreated = false;
        boolean addedToNewAlbum = false;
        for (String albumId : added) {
            // Ids with this prefix carry the title of an album to create; the remaining text after
            // the 17-character prefix is the title, so "new_album_prefix_Trip" creates an album
            // named "Trip".
            if (albumId.startsWith("new_album_prefix_")) {
                final String albumTitle = albumId.substring(17);
                // The create operation is given the first selected photo, and the add operation is
                // given all selected photos under the same title.
                final AlbumOperation createAlbum = AlbumOperation
                        .newCreate(currentDate,
                                albumTitle,
                                null,
                                photoIds.get(0));
                final AlbumOperation addToNewAlbum = AlbumOperation
                        .newAddPhotosFrom(currentDate,
                                albumTitle,
                                photoIds);
                // The create is enqueued before the add for the new album.
                dataManager.albumSyncer
                        .enqueue(createAlbum);
                dataManager.albumSyncer
                        .enqueue(addToNewAlbum);
                albumCreated = true;
            } else {
                // For an existing album the photos are added by id and the album cache of
                // shareableServicesCache is cleared.
                final AlbumOperation operation = AlbumOperation
                        .newAddPhotos(currentDate,
                                albumId,
                                photoIds);
                dataManager.albumSyncer.enqueue(operation);
                dataManager.shareableServicesCache.clearAlbumCache();
                addedToNewAlbum = true;
            }
        }

        // Both analytics events can fire when one call both creates an album and adds to an
        // existing one; true marks a created album.
        if (albumCreated) {
            AnalyticsTracker.logAddToAlbum(TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH, true);
        }

        if (addedToNewAlbum) {
            AnalyticsTracker.logAddToAlbum(TelemetryScreen.ADD_TO_ALBUM_SRC_BATCH, false);
        }

        if (activityCallback != null) {
            // The create message wins whenever at least one album was created.
            final int feedbackString = (albumCreated ? R.string
                    .photo_selection_album_create_success : R.string
                    .photo_selection_add_to_album_success);
            activityCallback.onItemAdded(getString(feedbackString));
        }
    }

    /**
     * Finds the section keys of the given photos from photoInfoCache, using the created date in
     * CREATED_DATE mode and the taken date otherwise; photos sharing a day give a single key,
     * since the result is a set.
     */
    private HashSet<DateSectionKey> getDateSetForPhotoIds(final List<String> photoIds) {
        final HashSet<DateSectionKey> dateStrings = new HashSet<>();
        for (String photoId : photoIds) {
            final FlickrPhoto photo =
                    dataManager.photoInfoCache.get(photoId);
            // The date used depends on the date mode: CREATED_DATE or the taken date.
            String timestamp;
            if (dateMode == Flickr.DateMode.CREATED_DATE) {
                timestamp = photo.getCreatedDate();
            } else {
                timestamp = photo.getTakenDate();
            }
            // Normalize the date to yyyy-MM-dd.
            final SimpleDateFormat iso8601Format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // parse reads the leading yyyy-MM-dd part and ignores any time after it, so a
                // value like yyyy-MM-dd HH:mm:ss becomes just its day. A value that fails to parse
                // keeps its raw text and is logged with the error offset.
                timestamp = timestamp == null ? null : iso8601Format.format(iso8601Format.parse(timestamp));
            } catch (ParseException e) {
                Crashlytics.logException(
                        new Exception(e.getClass() + ":while parsing date for photo id"
                                + " - " + photoId + "at position - " + e.getErrorOffset()));
            }
            if (timestamp == null) {
                Crashlytics.log("Null date in getDateSetForPhotoIds"
                        + " for photoId - " + photoId);
            }

            // A timestamp that DateSectionKey.parse rejects with null adds no key, so that photo's
            // section is left out of the result.
            final DateSectionKey key = DateSectionKey.parse(timestamp);
            if (key != null && !dateStrings.contains(key)) {
                dateStrings.add(key);
            }
        }
        return dateStrings;
    }

    public final boolean hasSelection() {
        return !selectedPhotoIdsSet.isEmpty();
    }

    /**
     * Returns true only when the adapter had a selection to clear.
     */
    public final boolean clearSelection() {
        if (adapter != null) {
            if (adapter.getSelectedCount() > 0) {
                adapter.clearSelection();
                return true;
            }
        }
        return false;
    }

    /**
     * The pixel amount is passed on to the parent through selectItem; without a parent it is
     * ignored.
     */
    private void notifyHeaderScroll(final int pixelsToScroll) {
        if (parentCallback != null) {
            parentCallback.selectItem(pixelsToScroll);
        }
    }

    @Override
    public final boolean isExpanded() {
        // A grid with at most one item, the header, counts as expanded.
        if (layoutManager == null || layoutManager.getItemCount() <= 1) {
            return true;
        }
        final int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        // Expanded means the header is the first completely visible item and its top is not
        // scrolled above the grid.
        if (position == 0) {
            final View first = recyclerView.getChildAt(0);
            return (first != null && first.getTop() >= 0);
        }
        return false;
    }

    @Override
    public final void collapse() {
        if (recyclerView != null && layoutManager != null) {
            final int first = layoutManager.findFirstVisibleItemPosition();
            final int last = layoutManager.findLastVisibleItemPosition();
            // With first 40 and last 52 the span is 12, and 40 is at most 48, so the grid scrolls
            // smoothly; with first 60 it jumps straight to the top.
            final int scroll = last - first;
            // Jump instead of smooth scrolling when far down the grid.
            if (first <= 4 * scroll) {
                recyclerView.smoothScrollToPosition(0);
            } else {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    @Override
    public final void setScrollEnabled(final boolean enable) {
        // With enable true the refresh timing starts; in either case the camera roll is subscribed
        // again with replaceSection true.
        if (dataManager == null) {
            return;
        }
        if (enable) {
            refreshHandle.start();
        }
        loadPhotos(true);
    }

    @Override
    public final void onTouchEvent(final MotionEvent ev) {
        // Touches are forwarded to the grid so that the parent can pass gestures on to it.
        if (recyclerView != null) {
            recyclerView.dispatchTouchEvent(ev);
        }
    }

    public final void stopScrolling() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    public final boolean isBottomBarVisible() {
        // A small tolerance is used because a float translation may not return to exactly 0 after
        // an animation.
        return bottomBar != null && bottomBar.getTranslationY() <= 0.01F;
    }

    /**
     * True while a selection or a delete is pending, so the caller's grid must be redrawn.
     */
    public final boolean needsInvalidate() {
        // hasSelection reads selectedPhotoIdsSet, so this tracks privacy batches rather than taps
        // in the grid.
        return isDeleting || hasSelection();
    }

    public final void setPendingScroll(final int pendingScrollPosition,
                                       final int pendingScrollOffset) {
        // -1 means no scroll action is required. So 0 and above is the
        // range we accept.
        if (pendingScrollPosition >= 0) {
            this.pendingScrollOffset = pendingScrollOffset;
            this.pendingScrollPosition = pendingScrollPosition;
        }
    }

    /**
     * Returns -1 before the layout manager exists or when the grid has no children.
     */
    public final int getFirstVisibleItem() {
        int position = -1;
        if (layoutManager != null) {
            position = layoutManager.findFirstVisibleItemPosition();
        }
        return position;
    }

    /**
     * Returns the top of the first visible item, or 0 when there is no grid or no visible item.
     */
    public final int getFirstItemTop() {
        if (recyclerView == null) {
            return 0;
        }

        final int firstItem = getFirstVisibleItem();
        if (firstItem == -1) {
            return 0;
        }

        final View childItem =
                recyclerView.findViewHolderForLayoutPosition(firstItem).itemView;
        return childItem.getTop();
    }

    public final void setSectionIndex(final int sectionIndex) {
        // Applied at once when the adapter exists; otherwise it is kept for setupAdapter.
        if (adapter != null) {
            adapter.setItemSelected(sectionIndex, true);
        } else {
            pendingSectionIndex = sectionIndex;
        }
    }

    public final Flickr.DateMode getDateMode() {
        return dateMode;
    }

    /**
     * Turns selection of items on or off; the grid is redrawn so the check boxes follow.
     */
    public final void setSelectionMode(final boolean enabled) {
        // Only the flag changes here; notifyDataSetChanged rebinds every row so the check boxes
        // follow it.
        allowSelection = enabled;
        refreshAdapter();
    }

    public final void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final float getBottomBarY() {
        // Follows the translation set by updateSelectButtonPosition, which is nonzero while the
        // date header is at the top.
        return 0.0f + selectButtonContainer.getTranslationY();
    }

    @Override
    public final Bitmap loadBitmap(final BitmapCallback callback) {
        List<String> photoIds = null;
        if (selectionHolder != null) {
            photoIds = selectionHolder.getSelectedPhotoIds();
        }
        if (photoIds != null && photoIds.size() > 0) {
            // Best cached match for the first selected photo.
            return FlickrFactory.getFlickr()
                    .getPhotoCacheBestMatch(photoIds.get(0), FlickrDecodeSize.DECODE_SIZE_BEST);
        }
        return null;
    }

    /**
     * isDeleting is set before the selection is checked, so it becomes true even with an empty
     * selection; the singular or plural message follows the count.
     */
    static void deleteSelectedPhotos(final CameraRollFragment fragment) {
        fragment.isDeleting = true;
        final List<String> photoIds = fragment.selectionHolder.getSelectedPhotoIds();
        if (photoIds != null && !photoIds.isEmpty()) {
            if (fragment.activityCallback != null) {
                final String message = photoIds.size() > 1
                        ? fragment.getString(R.string.camera_roll_deleting_many_items,
                        Integer.valueOf(photoIds.size()))
                        : fragment.getString(R.string.camera_roll_deleting_one_item);
                fragment.activityCallback.onItemRemoved(message);
            }
            // Section keys are computed before the delete starts, while the photos are still in
            // photoInfoCache; the adapter's keys are copied into a new set so later adapter
            // changes do not alter the set handed to the callback.
            final HashSet<DateSectionKey> dates = fragment.getDateSetForPhotoIds(photoIds);
            final HashSet sectionKeys = new HashSet<>(fragment.adapter.getSectionKeys());
            fragment.dataManager.photoDeleteManager.subscribe(photoIds,
                    new SelectionChangeCallback(fragment, dates, sectionKeys));
            // Deletions are logged with no privacy level, only with the number of photos.
            AnalyticsTracker.logDeletePhotos((PrivacyLevel) null, photoIds.size());
        }
    }

    /**
     * Builds the adapter from the given source and installs the helpers that depend on it: sticky
     * header, layout refresher, scroll, scrubber, touch and adapter listeners.
     */
    static void setupAdapter(final CameraRollFragment fragment, final ContentSource source) {
        fragment.adapter = new CameraRollGridAdapter(fragment.selectionHolder, source,
                fragment.selectedAlbumsTracker, fragment.allowSelection, fragment.dateMode);
        fragment.scrollHelper = new StickyHeaderHelper(fragment.recyclerView, fragment.adapter,
                fragment.layoutManager, fragment.stickyHeaderContainer);
        fragment.recyclerView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new CameraRollLayoutRefresher(fragment));
        fragment.recyclerView.addOnScrollListener(new CameraRollScrollListener(fragment));
        fragment.scrubberView.setListener(new CameraRollSliderListener(fragment));
        fragment.recyclerView.addOnItemTouchListener(
                new TouchInterceptor(fragment, fragment.viewConfiguration));
        fragment.adapter.setListener(new ScrollListener(fragment, (byte) 0));
        // A section index that arrived through setSectionIndex before the adapter existed is
        // selected now.
        if (fragment.pendingSectionIndex >= 0) {
            fragment.adapter.setItemSelected(fragment.pendingSectionIndex, true);
        }
        // Restored ids are applied before the adapter is attached, so the first bind already shows
        // them checked; the parent is told the selected count through selectItem.
        if (fragment.restoredPhotoIds != null) {
            final ArrayList<DateSectionKey> dates =
                    new ArrayList<>(fragment.getDateSetForPhotoIds(fragment.restoredPhotoIds));
            fragment.adapter.restoreSelection(dates, fragment.restoredPhotoIds);
            fragment.notifyHeaderScroll(fragment.adapter.getSelectedCount());
        }
        // Cleared in every case so that a later adapter never applies the same saved selection
        // again.
        fragment.restoredPhotoIds = null;
        fragment.recyclerView.setAdapter(fragment.adapter);
        // Applied after setAdapter so the position refers to the new adapter's items.
        if (fragment.pendingScrollPosition >= 0) {
            fragment.layoutManager.scrollToPositionWithOffset(fragment.pendingScrollPosition,
                    fragment.pendingScrollOffset);
        }
        // Posted so that it runs after the RecyclerView has taken the new adapter.
        fragment.recyclerView.post(new CameraRollSyncTask(fragment));
    }

    /**
     * Walks the old and new id lists of one section together and turns the differences into
     * notifications at headerPosition + 1 + newIndex, the items coming right after the section
     * header. For old [a,b,c] and new [a,c,d]: a matches; c is found one step further in the old
     * list, so one item, b, is removed; the old list then runs out and d is reported as inserted.
     */
    static void applySectionDiff(final CameraRollFragment fragment, final DateSectionKey date,
                                 final String[] oldIds, final String[] newIds) {
        final int section = fragment.adapter.getSectionPosition(date);
        final int headerPosition = fragment.adapter.getFirstItemPosition(section);
        int oldIndex = 0;
        int newIndex = 0;
        while (oldIndex < oldIds.length || newIndex < newIds.length) {
            // The new list ran out first, so the rest of the old list goes in one range removal.
            if (newIndex >= newIds.length) {
                // Everything left of the old list was removed.
                fragment.adapter.notifyItemRangeRemoved(headerPosition + 1 + newIndex,
                        oldIds.length - oldIndex);
                new StringBuilder("removing ").append(oldIds.length - oldIndex)
                        .append("items from section ").append(section);
                break;
            }
            if (oldIndex < oldIds.length) {
                final String oldId = oldIds[oldIndex];
                // Null old ids never match, so they are treated as removed or passed over.
                if (oldId != null && oldId.equals(newIds[newIndex])) {
                    oldIndex++;
                    newIndex++;
                    continue;
                }
                // Look further in the old list for the current new id.
                int scan = oldIndex;
                while (scan < oldIds.length) {
                    final String candidate = oldIds[scan];
                    if (candidate == null || !candidate.equals(newIds[newIndex])) {
                        scan++;
                        continue;
                    }
                    // The old ids skipped before the match are removed in one range at the current
                    // new position, and the walk continues after the match in both lists.
                    final int removedCount = scan - oldIndex;
                    fragment.adapter.notifyItemRangeRemoved(headerPosition + 1 + newIndex,
                            removedCount);
                    new StringBuilder("removing ").append(removedCount)
                            .append("items to section ").append(section);
                    oldIndex = scan + 1;
                    newIndex++;
                    break;
                }
                // The new id is not in the rest of the old list, so it is a single insert and the
                // old position stays where it is.
                if (scan == oldIds.length) {
                    fragment.adapter.notifyItemInserted(headerPosition + newIndex + 1);
                    new StringBuilder("adding item to section ").append(section);
                    newIndex++;
                }
                continue;
            }
            // Everything left of the new list was added.
            fragment.adapter.notifyItemRangeInserted(headerPosition + 1 + newIndex,
                    newIds.length - newIndex);
            new StringBuilder("adding ").append(newIds.length - newIndex)
                    .append("items to section ").append(section);
            break;
        }
        // The section's size changes by the net difference once, after all notifications; for the
        // example above that is 0.
        fragment.adapter.adjustSectionSize(date, newIds.length - oldIds.length);
    }

    /**
     * Tells the activity that the selection is gone and clears the busy flag set by delete and
     * privacy batches.
     */
    static void onBatchActionFinished(final CameraRollFragment fragment) {
        if (fragment.activityCallback != null) {
            fragment.activityCallback.onSelectionCleared();
        }
        fragment.isDeleting = false;
    }

    /**
     * Loads ids only for sections on screen and releases everything else; nothing happens without
     * dataManager.
     */
    static void loadVisibleSections(final CameraRollFragment fragment) {
        if (fragment.dataManager != null) {
            final int firstVisible = fragment.getFirstVisiblePosition();
            final int lastVisible = fragment.layoutManager.findLastVisibleItemPosition();
            // With nothing visible, every pending section is released.
            if (firstVisible == -1 || lastVisible == -1) {
                fragment.unloadSectionsOutside(-1, -1);
                return;
            }
            int firstSection = fragment.adapter.getSectionForPosition(firstVisible);
            final int lastSection = fragment.adapter.getSectionForPosition(lastVisible);
            // A position without a section is logged with the grid sizes, and the method returns
            // without releasing or loading anything.
            if (firstSection == -1 || lastSection == -1) {
                Crashlytics.logException(new IllegalStateException("Loading invalid sections: firstPosition = "
                        + firstVisible + "; lastPosition=" + lastVisible + "; sectionCount="
                        + fragment.adapter.getSectionCount() + "; itemCount="
                        + fragment.adapter.getItemCount()));
                return;
            }
            fragment.unloadSectionsOutside(firstSection, lastSection);
            for (; firstSection <= lastSection; firstSection++) {
                final DateSectionKey key = fragment.adapter.getSectionAt(firstSection);
                // Sections already loading are skipped; cached ids are stored right away, and only
                // sections without cached ids start a request.
                if (!fragment.pendingLoads.containsKey(key)) {
                    final String[] ids =
                            fragment.dataManager.photoCache.getPhotoIds(fragment.dateMode, key, 0);
                    if (ids == null) {
                        fragment.loadSection(key, false);
                    } else {
                        fragment.sectionPhotoIds.put(key, ids);
                    }
                }
            }
        }
    }

    static void updateSelectButtonPosition(final CameraRollFragment fragment) {
        final View topmostView = fragment.layoutManager.getChildAt(0);
        if (fragment.isDateHeaderAtTop()) {
            // While the date header is on top, the select button stays just below it: with a 48 px
            // header whose top is at -20, the container moves down 28 px. isDateHeaderAtTop being
            // true guarantees that topmostView is not null.
            final int offset = fragment.dateHeaderHeight + topmostView.getTop();
            fragment.selectButtonContainer.setTranslationY(offset);
            return;
        }
        fragment.selectButtonContainer.setTranslationY(0.0F);
    }

    static GridViewHolder findItemViewHolder(final CameraRollFragment fragment, final MotionEvent event) {
        // Touches on the sticky header do not hit grid items.
        if (!(event.getY() <= fragment.scrollHelper.getHeaderBottom())
                || !(event.getY() >= fragment.scrollHelper.getHeaderTop())) {
            final View child = fragment.recyclerView.findChildViewUnder(event.getX(), event.getY());
            if (child != null) {
                final RecyclerView.ViewHolder holder = fragment.recyclerView.getChildViewHolder(child);
                // Views that do not use GridViewHolder also yield null.
                if (holder instanceof GridViewHolder) {
                    return (GridViewHolder) holder;
                }
            }
        }
        return null;
    }

    static void changePrivacyOfSelectedPhotos(final CameraRollFragment fragment,
                                              final PrivacyLevel privacy) {
        // isDeleting is reused as the busy flag for this batch; the selected ids go into
        // selectedPhotoIdsSet, so hasSelection reports true from here on.
        fragment.isDeleting = true;
        final List<String> photoIds = fragment.selectionHolder.getSelectedPhotoIds();
        if (photoIds != null && !photoIds.isEmpty()) {
            fragment.selectedPhotoIdsSet.addAll(photoIds);
            if (fragment.activityCallback != null) {
                final String message = photoIds.size() > 1
                        ? fragment.getString(R.string.camera_roll_changing_privacy_many_items,
                        Integer.valueOf(photoIds.size()))
                        : fragment.getString(R.string.camera_roll_changing_privacy_one_item);
                fragment.activityCallback.onItemRemoved(message);
            }
            final HashSet<DateSectionKey> dates = fragment.getDateSetForPhotoIds(photoIds);
            // The ids are sent as one comma-joined string; the callback receives the id list and
            // the affected section keys so it can update the grid.
            fragment.dataManager.photoPrivacyManager.requestPhotoPrivacy(privacy, TextUtil.joinWithComma(photoIds),
                    new PrivacyChangeCallback(fragment, photoIds, dates));
        }
    }

}
