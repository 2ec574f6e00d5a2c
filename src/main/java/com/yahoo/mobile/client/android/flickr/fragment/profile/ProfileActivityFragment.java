/*
 * Shows a user's profile photos either as a justified photo list or, when a boolean resource
 * allows the activity feed, as a staggered grid of activity cards, and switches between the two
 * with a fade. onAttach fetches the data hub and the parent that takes over-scroll and
 * header-refresh callbacks. onViewCreated reads the arguments and saved state, wires the views and
 * picks the first mode. Each show method builds its adapter once and registers this fragment as
 * editor on a disk-cache backend, whose onCommit and onProgress callbacks refresh that adapter and
 * the empty page. The ProfileScrollListener methods and the static helpers let the host query,
 * scroll and forward touches to whichever list is visible.
 */
package com.yahoo.mobile.client.android.flickr.fragment.profile;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.StaggeredVisibleRange;
import com.yahoo.mobile.client.android.flickr.adapter.ComposedAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.FlickrPhotoAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.feed.PhotoCardAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.BaseActivityRequest;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.fragment.FlickrBaseFragment;
import com.yahoo.mobile.client.android.flickr.ui.EmptyPageType;
import com.yahoo.mobile.client.android.flickr.ui.EmptyPageView;
import com.yahoo.mobile.client.android.flickr.ui.OverScrollListener;
import com.yahoo.mobile.client.android.flickr.ui.OverScrollableListView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoViewState;
import com.yahoo.mobile.client.android.flickr.ui.RecyclerViewFps;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrPhotoJustifiedView;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.flickr.util.ItemList;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

public class ProfileActivityFragment extends FlickrBaseFragment implements EditorCallback, ProfileScrollListener {
    // subviews
    private RecyclerViewFps gridView;
    FlickrPhotoJustifiedView justifiedView;
    ComposedAdapter cardAdapter;
    private FlickrPhotoAdapter justifiedAdapter;
    PhotoCardAdapter cardFeedController;
    ImageView justifiedSwitch;
    ImageView cardSwitch;
    /**
     * Always the bottom padding of the justified list, and also its top padding when neither the
     * activity feed nor the own-profile header is shown, replacing the toggle height plus spacing.
     */
    private int subpageTopPadding;
    View viewAsContainer;
    private TextView viewAsText;

    // layout
    StaggeredGridLayoutManager layoutManager;
    /**
     * Created alongside the card layout manager in showCardView; isExpanded reads the first
     * visible position from it, so it is only set once the card view has been built.
     */
    StaggeredVisibleRange spanLookup;
    private int columnCount;
    View headerContainer;
    int toggleHeight;
    int photoSpacing;

    /**
     * Starts from a boolean resource in onViewCreated and can be overridden by saved state; when
     * false, the card grid and both switches are hidden and showCardView returns at once.
     */
    boolean showActivityFeed = false;
    private FlickrDataHub session;

    String userId;
    private Flickr.ProfileViewAsMode viewAsMode;
    ProfileHeaderRefreshCallback viewAsListener;

    /**
     * OverScrollListener reference to the parent fragment or activity if it implements that interface
     */
    OverScrollListener parentHost;

    // I/O
    DiskCacheBackend<FlickrActivity> activitySource;
    DiskCacheBackend<FlickrPhoto> photoSource;
    PhotoViewState scrollTracker = new PhotoViewState();

    /**
     * The same list object is handed to both the card feed controller and the composed adapter.
     */
    private ItemList pageFetcher = new ItemList();
    private RecyclerView.OnScrollListener scrollListener;

    private EmptyPageView emptyStateHelper;
    boolean isOwnProfile;

    // view state
    boolean cardViewShown = false;
    /**
     * Set by crossfadeViews while a fade is pending; onHeaderTouch ignores taps while it is true.
     */
    boolean scrollSuppressed = false;
    /**
     * Handler on the main looper
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Clears the flag on the given fragment and returns false, whatever the second argument is.
     */
    static boolean clearScrollSuppressed(ProfileActivityFragment fragment, boolean suppressed) {
        fragment.scrollSuppressed = false;
        return false;
    }

    /**
     * The argument keys written here must match the ones onViewCreated reads back.
     */
    public static ProfileActivityFragment newInstance(String id, Flickr.ProfileViewAsMode viewAsMode, boolean shouldShowCardView) {
        Bundle args = new Bundle();
        args.putString("EXTRA_USER_ID", id);
        args.putSerializable("extra_view_as_mode", viewAsMode);
        args.putBoolean("extra_card_view_shown", shouldShowCardView);

        final ProfileActivityFragment f = new ProfileActivityFragment();
        f.setArguments(args);

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_activity, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        userId = getArguments().getString("EXTRA_USER_ID");
        viewAsMode = (Flickr.ProfileViewAsMode) getArguments().getSerializable("extra_view_as_mode");
        cardViewShown = getArguments().getBoolean("extra_card_view_shown");
        // session was set in onAttach, which runs before view creation; userId must be non-null or
        // equals throws. The result controls the view-as row, the header and the list padding
        // below.
        isOwnProfile = userId.equals(session.getUserId());

        emptyStateHelper = new EmptyPageView(EmptyPageType.PROFILE_PHOTOS, (ViewGroup) view.findViewById(R.id.fragment_profile_public_photos_empty_page), null, isOwnProfile);

        // view toggle and header views
        justifiedSwitch = (ImageView) view.findViewById(R.id.fragment_profile_public_switch_justified);
        cardSwitch = (ImageView) view.findViewById(R.id.fragment_profile_public_switch_card);
        viewAsContainer = view.findViewById(R.id.fragment_profile_public_view_as_container);
        viewAsText = (TextView) view.findViewById(R.id.fragment_profile_public_view_as);
        headerContainer = view.findViewById(R.id.fragment_profile_public_header_container);

        // Setup justified view
        justifiedView = (FlickrPhotoJustifiedView) view.findViewById(R.id.fragment_profile_public_photos_justified);
        justifiedView.setOnTouchListener(new ProfileActivityTouchListener(this));

        justifiedView.addScrollListener(new ProfileActivityScrollListener(this));
        // Over-scroll is forwarded only if onAttach found a parent implementing OverScrollListener
        // and the inner list is an OverScrollableListView.
        if (parentHost != null && justifiedView.getListView2() instanceof OverScrollableListView) {
            justifiedView.setOverScrollListener(parentHost);
        }

        Resources res = getResources();
        // the height of the toggle
        toggleHeight = res.getDimensionPixelOffset(R.dimen.profile_activity_toggle_height);
        // spacing between photo card images
        photoSpacing = res.getDimensionPixelOffset(R.dimen.photocard_image_spacing);

        // setup padding for header toggle
        ListView listView = justifiedView.getListView2();
        listView.setClipToPadding(false);
        // Leaves room above the first row for the toggle header; for example, a toggle of 48 px
        // plus spacing of 4 px gives 52 px. Turning off clipToPadding lets rows scroll up under
        // the header.
        int topPad = toggleHeight + photoSpacing;

        subpageTopPadding = res.getDimensionPixelOffset(R.dimen.profile_subpage_top_padding);

        showActivityFeed = res.getBoolean(R.bool.show_profile_activityfeed);

        // restore view state from the saved instance state
        if (savedInstanceState != null) {
            // Saved values take precedence over the resource and the argument, so a recreated
            // fragment comes back in the mode it was in.
            showActivityFeed = savedInstanceState.getBoolean(
                    "extra_should_show_card_view",
                    showActivityFeed
            );
            cardViewShown = savedInstanceState.getBoolean("extra_card_view_shown", false);
        }

        // Without a toggle row or a view-as row there is no header, so the smaller subpage padding
        // replaces the toggle room.
        if (!showActivityFeed && !isOwnProfile) {
            topPad = subpageTopPadding;
        }

        int hPadding = res.getDimensionPixelSize(R.dimen.sliding_tabs_internal_edge_margin);
        justifiedView.getListView2().setPadding(hPadding, topPad, hPadding, subpageTopPadding);

        // Setup scrolling card view
        gridView = (RecyclerViewFps) view.findViewById(R.id.fragment_profile_public_photos);
        gridView.setFpsLabel("profile_activity");
        columnCount = res.getInteger(R.integer.feed_column_count);
        // Placeholder manager; showCardView swaps in a fresh one when it builds the card adapter.
        layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
        gridView.setLayoutManager(layoutManager);
        gridView.setOnTouchListener(new ProfileActivityGestureListener(this));
        gridView.setRecyclerListener(new ProfileActivityRecycleListener(this));

        // hide activity-related views
        if (!showActivityFeed) {
            justifiedSwitch.setVisibility(View.GONE);
            cardSwitch.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }

        viewAsContainer.setVisibility(isOwnProfile ? View.VISIBLE : View.GONE);
        if (!showActivityFeed && !isOwnProfile) {
            headerContainer.setVisibility(View.GONE);
        }
        if (isOwnProfile) {
            int resource;
            // Chooses the label for the view-as row; ALL and any mode not listed fall through to
            // the "all" string.
            switch (viewAsMode) {
                case PUBLIC: resource = R.string.profile_view_as_public; break;
                case FRIENDS: resource = R.string.profile_view_as_friends; break;
                case FAMILY: resource = R.string.profile_view_as_family; break;
                case FRIENDS_FAMILY: resource = R.string.profile_view_as_friends_family; break;
                default: resource = R.string.profile_view_as_all;
            }
            viewAsText.setText(resource);
        }

        // Detach observers from the data sources
        if (null != activitySource) {
            activitySource.tryRevert(this);
            activitySource = null;
        }

        if (null != photoSource) {
            photoSource.tryRevert(this);
            photoSource = null;
        }

        if (null != justifiedAdapter) {
            justifiedAdapter = null;
        }

        if (null != cardAdapter) {
            cardAdapter = null;
        }

        // With animate true, crossfadeViews only fades when the target view is currently GONE;
        // otherwise visibility is left as the layout set it.
        if (showActivityFeed && cardViewShown) {
            showCardView(true);
        } else {
            showJustifiedView(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onViewCreated under the same keys.
        outState.putBoolean("extra_card_view_shown", cardViewShown);
        outState.putBoolean("extra_should_show_card_view", showActivityFeed);
        outState.putSerializable("extra_view_as_mode", viewAsMode);

        super.onSaveInstanceState(outState);
    }

    /**
     * Maps the view-as mode to a loader on the data hub; ALL and any mode not listed use
     * profileActivityLoader.
     */
    private BaseActivityRequest getFeedType() {
        switch (viewAsMode) {
            case PUBLIC: return session.publicActivityLoader;
            case FRIENDS: return session.friendsActivityLoader;
            case FAMILY: return session.familyActivityLoader;
            case FRIENDS_FAMILY: return session.friendsFamilyActivityLoader;
            default: return session.profileActivityLoader;
        }
    }

    /**
     * Groups modes the same way as getFeedType, so ALL and any mode not listed share the default
     * id.
     */
    public final int getFeedTypeId() {
        switch (viewAsMode) {
            case PUBLIC: return 12;
            case FRIENDS: return 16;
            case FAMILY: return 17;
            case FRIENDS_FAMILY: return 18;
            default: return 13;
        }
    }

    public final boolean isCardViewShown() {
        return cardViewShown;
    }

    public final void showCardView(boolean animate) {
        if (!showActivityFeed || gridView == null) {
            return;
        }
        cardViewShown = true;
        cardSwitch.setSelected(true);
        justifiedSwitch.setSelected(false);
        if (cardAdapter == null) {
            // The stream is keyed by user id and the loader from getFeedType. tryEdit registers
            // this fragment for onCommit and onProgress; it is paired with tryRevert in onPause
            // and onViewCreated.
            activitySource = AdapterFactory.getInstance().getStreamByName(userId, getFeedType(), session.flickrActivityKeyProvider, true);
            activitySource.tryEdit(this);

            // Activity Feed Controller
            ProfileActivityFeedClickListener itemListener = new ProfileActivityFeedClickListener(this);
            ProfileActivityTagClickListener tagListener = new ProfileActivityTagClickListener(this);
            ProfileActivityDeepLinkListener deepLinkListener = new ProfileActivityDeepLinkListener(this);
            ProfileActivityTextLinkListener textLinkListener = new ProfileActivityTextLinkListener(this);
            // The controller renders cards from activitySource and calls back into this fragment
            // through the four listener objects; the null slots are callbacks that are not
            // supplied.
            cardFeedController = new PhotoCardAdapter(
                    pageFetcher,
                    getActivity(),
                    DisplayUtil.getScaledScreenHeight(getActivity()),
                    session,
                    TelemetryScreen.PROFILE_FEED,
                    activitySource,
                    null,
                    itemListener,
                    null,
                    tagListener,
                    deepLinkListener,
                    null,
                    textLinkListener,
                    new PhotoViewState(),
                    appSession,
                    FlickrFactory.getFlickr()
            );

            // scroll controls
            scrollListener = new ProfileActivityScrollHandler(this);
            // A new manager is built each time the card adapter is built, and spanLookup is bound
            // to it, so isExpanded and getHeaderOffset read the manager actually attached to
            // gridView.
            layoutManager = new StaggeredGridLayoutManager(columnCount, StaggeredGridLayoutManager.VERTICAL);
            spanLookup = new ProfileActivityLoadMoreScrollListener(this, layoutManager);
            gridView.setLayoutManager(layoutManager);

            // compose adapters
            cardAdapter = new ComposedAdapter(pageFetcher);
            // The card controller is the composed adapter's only view source, registered under key
            // 1.
            cardAdapter.addViewSource(1, cardFeedController);
            gridView.addOnScrollListener(scrollListener);

            // The footer is turned on only when viewing your own profile.
            if (isOwnProfile) {
                cardFeedController.enableFooter(true);
            }

            gridView.setAdapter(cardAdapter);

            if (activitySource.maxSize() == -1) {
                activitySource.close();
            }
        }
        // The non-animated branch swaps visibility at once; the swap fragment uses it when it
        // switches view-as modes.
        if (animate) {
            crossfadeViews(gridView, justifiedView);
        } else {
            gridView.setVisibility(View.VISIBLE);
            justifiedView.setVisibility(View.GONE);
        }
    }

    public final void showJustifiedView(boolean animate) {
        if (justifiedView == null) {
            return;
        }
        cardViewShown = false;
        cardSwitch.setSelected(false);
        justifiedSwitch.setSelected(true);
        if (null == justifiedAdapter) {
            photoSource = AdapterFactory.getInstance().getPhotoStream(
                    userId,
                    getFeedType(),
                    session.photoInfoCache,
                    session.flickrActivityKeyProvider,
                    -1
            );
            photoSource.tryEdit(this);

            justifiedAdapter = new FlickrPhotoAdapter(photoSource, FlickrFactory.getFlickr(), appSession, !isOwnProfile);
            // Hands the adapter a listener built on this fragment as its filter.
            justifiedAdapter.setFilter(new ProfileActivityItemSelectionListener(this));

            // forward scroll to adapter
            justifiedView.setPhotoAdapter(justifiedAdapter);
            // The cast requires FlickrPhotoAdapter to implement AbsListView.OnScrollListener,
            // otherwise a ClassCastException is thrown here.
            justifiedView.addScrollListener((AbsListView.OnScrollListener) justifiedAdapter);

            if (photoSource.maxSize() == -1) {
                photoSource.close();
            }

            justifiedView.setListener(new ProfileActivityPhotoClickListener(this));
        }
        if (animate) {
            crossfadeViews(justifiedView, gridView);
        } else {
            justifiedView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing if the target is already visible. Otherwise it makes the target visible at
     * alpha 0, blocks header taps, and leaves the rest of the fade to the layout listener, which
     * gets both views once layout completes.
     */
    private void crossfadeViews(final View show, final View hide) {
        if (show.getVisibility() != View.GONE) {
            return;
        }
        show.getViewTreeObserver().addOnGlobalLayoutListener(
                new ProfileActivityLayoutListener(this, show, hide)
        );
        scrollSuppressed = true;
        show.setAlpha(0);
        show.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-registers for the cache callbacks that onPause removed, for whichever sources have
        // been built.
        if (activitySource != null) {
            activitySource.tryEdit(this);
        }
        if (photoSource != null) {
            photoSource.tryEdit(this);
        }
    }

    @Override
    public void onPause() {
        // Unregisters from both backends so no cache callbacks arrive while the fragment is
        // paused.
        super.onPause();

        if (activitySource != null) {
            activitySource.tryRevert(this);
        }

        if (photoSource != null) {
            photoSource.tryRevert(this);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // Must run before onViewCreated, which needs session. For both callbacks a parent fragment
        // is preferred over the activity; if neither implements the interface, the field stays
        // null.
        super.onAttach(activity);

        session = FlickrConfig.getLoaderForUser(activity);

        if (getParentFragment() instanceof OverScrollListener) {
            parentHost = (OverScrollListener) getParentFragment();
        } else if (activity instanceof OverScrollListener) {
            parentHost = (OverScrollListener) activity;
        }
        if (getParentFragment() instanceof ProfileHeaderRefreshCallback) {
            viewAsListener = (ProfileHeaderRefreshCallback) getParentFragment();
        } else if (activity instanceof ProfileHeaderRefreshCallback) {
            viewAsListener = (ProfileHeaderRefreshCallback) activity;
        }
    }

    @Override
    public void onDestroy() {
        // Reverts the activity registration and drops the data hub; onPause has already reverted
        // both sources by this point.
        super.onDestroy();

        if (null != activitySource) {
            activitySource.tryRevert(this);
        }

        session = null;
    }

    @Override
    public final void onCommit(DiskCacheBackend cache, boolean isModelUpdate) {
        // The loading indicator shows only for model updates.
        setLoadingVisible(isModelUpdate);
    }

    @Override
    public final void onProgress(DiskCacheBackend cache, boolean isModelUpdate, int added, int removed, int total) {
        // Routes by identity of the reporting backend. Model updates clear the justified adapter's
        // cache before it is notified. The empty page follows the reporting backend's maxSize: 0
        // shows it, and any other value, -1 included, hides it.
        if (cache == activitySource && cardAdapter != null) {
            cardAdapter.refreshViewSources(isModelUpdate);
        } else if (cache == photoSource && justifiedAdapter != null) {
            if (isModelUpdate) {
                justifiedAdapter.clearCache();
            }
            justifiedAdapter.notifyDataSetChanged();
        }

        if (cache.maxSize() == 0) {
            emptyStateHelper.show();
        } else {
            emptyStateHelper.hide();
        }
    }

    /**
     * @return true if the visible list is scrolled to its top
     */
    @Override
    public final boolean isExpanded() {
        // A missing manager or an empty list counts as at the top. Otherwise the first item must
        // be position 0 with its top at or below the padding: with padding 52, a top of 52 gives
        // true and a top of 40 gives false.
        if (cardViewShown) {
            return layoutManager == null ||
                    layoutManager.getChildCount() == 0 ||
                    (spanLookup.getFirstVisiblePosition() == 0 && layoutManager.getChildAt(0).getTop() >= gridView.getPaddingTop());
        }
        final ListView listView = justifiedView != null ? justifiedView.getListView2() : null;
        return justifiedView == null ||
                listView == null ||
                listView.getChildCount() == 0 ||
                (listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    @Override
    public final void collapse() {
        // scroll views to top
        if (cardViewShown && layoutManager != null) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            if (justifiedView != null && justifiedView.getListView2() != null) {
                justifiedView.getListView2().smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public final void setScrollEnabled(boolean enabled) {
        // For either value of enabled, this calls close() on the backend feeding the visible view.
        if (cardViewShown) {
            if (activitySource != null) {
                activitySource.close();
            }
        } else {
            if (photoSource != null) {
                photoSource.close();
            }
        }
    }

    @Override
    public final void onTouchEvent(MotionEvent event) {
        // Forwards the host's touch to whichever view is showing.
        if (cardViewShown) {
            if (gridView != null) {
                gridView.dispatchTouchEvent(event);
            }
        } else if (justifiedView != null) {
            justifiedView.dispatchTouchEvent(event);
        }
    }

    // handles taps on the header buttons while the first item sits below the top edge
    static boolean onHeaderTouch(ProfileActivityFragment fragment, MotionEvent event) {
        // Only active when no fade is pending and a header exists. Taps count only while the first
        // row sits below the top edge (or there is no row), so the header is uncovered. A switch
        // is hit when x lies between its getX() and getX()+width and y between its top and bottom;
        // the card switch acts only while justified is shown, and the reverse. The view-as row
        // checks only its left edge for x. Every path returns false, so the event is never
        // consumed.
        if (!fragment.scrollSuppressed && (fragment.showActivityFeed || fragment.isOwnProfile)) {
            View firstChild;
            if (fragment.cardViewShown) {
                firstChild = fragment.layoutManager.getChildAt(0);
            } else {
                firstChild = fragment.justifiedView.getListView2().getChildAt(0);
            }
            if (firstChild == null || firstChild.getTop() > 0) {
                float touchX = event.getX();
                float touchY = event.getY();
                if (touchX > fragment.cardSwitch.getX() && touchX < fragment.cardSwitch.getX() + fragment.cardSwitch.getWidth()
                        && touchY > fragment.cardSwitch.getTop() && touchY < fragment.cardSwitch.getBottom()
                        && !fragment.cardViewShown) {
                    fragment.showCardView(true);
                } else if (touchX > fragment.justifiedSwitch.getX()
                        && touchX < fragment.justifiedSwitch.getX() + fragment.justifiedSwitch.getWidth()
                        && touchY > fragment.justifiedSwitch.getTop() && touchY < fragment.justifiedSwitch.getBottom()
                        && fragment.cardViewShown) {
                    fragment.showJustifiedView(true);
                } else if (touchX > fragment.viewAsContainer.getX() && touchY > fragment.viewAsContainer.getTop()
                        && touchY < fragment.viewAsContainer.getBottom() && fragment.viewAsListener != null) {
                    fragment.viewAsListener.onRefresh();
                }
                return false;
            }
        }
        return false;
    }

    // offset of the first visible item, snapped to the toggle height
    static int getHeaderOffset(ProfileActivityFragment fragment) {
        // The card grid uses no spacing and the justified list subtracts photoSpacing. With
        // toggleHeight 48 and spacing 4: a child top of 40 gives top 36, which is at least 24, so
        // the offset is -12; a child top of 20 gives 16; a child top of 2 gives -2, which maps to
        // 0.
        boolean cardShown = fragment.cardViewShown;
        int offset = 0;
        View firstChild;
        int spacing;
        if (cardShown) {
            firstChild = fragment.layoutManager.getChildAt(0);
            spacing = 0;
        } else {
            firstChild = fragment.justifiedView.getListView2().getChildAt(0);
            spacing = fragment.photoSpacing;
        }
        if (firstChild == null) {
            return 0;
        }
        int top = firstChild.getTop() - spacing;
        if (top >= fragment.toggleHeight / 2) {
            offset = top - fragment.toggleHeight;
        } else if (top >= 0) {
            offset = top;
        }
        return offset;
    }

    /**
     * Once the view's top reaches the limit, the header moves up by top minus limit (top 10, limit
     * 30 gives -20); otherwise it is reset to 0. A null view leaves the header where it is.
     */
    static void translateHeader(ProfileActivityFragment fragment, View view, int limit) {
        if (view != null) {
            if (view.getTop() <= limit) {
                int translation = view.getTop() - limit;
                fragment.headerContainer.setTranslationY(translation);
                return;
            }
            fragment.headerContainer.setTranslationY(0.0F);
        }
    }
}
