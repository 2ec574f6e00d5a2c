/*
 * Hosts a staggered grid of activity cards backed by a disk-cached stream. onAttach reads the
 * session and data hub, onViewCreated builds the list, layout manager and pull-to-refresh, and
 * setUpFeed creates the stream and a composed adapter. In that adapter, slot 1 holds the photo
 * cards, slot 8 an optional rating card and slot 4 an optional invite card. Cache callbacks
 * (onCommit, onProgress) turn stream changes into adapter updates. onResume and setUpFeed call
 * tryEdit, which onPause and onDestroyView pair with tryRevert. The feedback handlers follow a
 * photo's owner, hide a recommendation or hide group activity.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.editsdk.ui.StateListener;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView.OnScrollListener;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.activity.SizeChangeListener;
import com.yahoo.mobile.client.android.flickr.adapter.ComposedAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.StaggeredVisibleRange;
import com.yahoo.mobile.client.android.flickr.adapter.feed.PhotoCardAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.feed.RatingAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.feed.InviteCardAdapter;
import com.yahoo.mobile.client.android.flickr.adapter.paging.AdapterFactory;
import com.yahoo.mobile.client.android.flickr.adapter.paging.request.ActivityIntentRequest;
import com.yahoo.mobile.client.android.flickr.adapter.paging.request.IntentFactory;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.CardAction;
import com.yahoo.mobile.client.android.flickr.analytics.ColdStartTracker;
import com.yahoo.mobile.client.android.flickr.analytics.ScreenTransition;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.BatchType;
import com.yahoo.mobile.client.android.flickr.cache.CommentQueueListener;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.RelationshipType;
import com.yahoo.mobile.client.android.flickr.cache.ShareRequest;
import com.yahoo.mobile.client.android.flickr.cache.ShareType;
import com.yahoo.mobile.client.android.flickr.cache.request.ActivityRequestBuilder;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.cache.base.EditorCallback;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.FeedbackSelectionListener;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.GroupActivityFeedbackOverlay;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.RecommendationFeedbackListener;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.RecommendationFeedbackOverlay;
import com.yahoo.mobile.client.android.flickr.ui.DrawerListener;
import com.yahoo.mobile.client.android.flickr.ui.DrawerListenerProvider;
import com.yahoo.mobile.client.android.flickr.ui.FeedHost;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.StaggeredGridDividerDecoration;
import com.yahoo.mobile.client.android.flickr.ui.PhotoViewState;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshCallback;
import com.yahoo.mobile.client.android.flickr.ui.PullToRefreshContainer;
import com.yahoo.mobile.client.android.flickr.ui.RecyclerViewFps;
import com.yahoo.mobile.client.android.flickr.util.DisplayUtil;
import com.yahoo.mobile.client.android.flickr.util.FindFriendsCard;
import com.yahoo.mobile.client.android.flickr.util.FindFriendsCardType;
import com.yahoo.mobile.client.android.flickr.util.ItemList;
import com.yahoo.mobile.client.android.flickr.util.RatingPromptManager;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.Flickr.ActivityIntent;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrComment;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.Date;

public class ActivityFeedFragment extends FlickrBaseFragment
        implements SizeChangeListener,
        CommentQueueListener, EditorCallback,
        FeedbackSelectionListener, RecommendationFeedbackListener, StateListener {
    /**
     * Static and shared by every instance; setUpFeed passes it into the ActivityIntentRequest that
     * keys the stream.
     */
    static IntentFactory defaultFactory;
    /**
     * Static, so a value written by one instance is seen by all of them; onCommit resets it to
     * TIMEOUT.
     */
    static ActivityIntent activityIntent;

    /**
     * Holds view sources keyed by slot id: 1 for photo cards, 4 for the invite card, 8 for the
     * rating card. Positions from the cache are applied through slot 1.
     */
    ComposedAdapter concatAdapter;
    private int columnCount;
    OnScrollListener scrollListener;
    RecyclerViewFps photoList;
    private PullToRefreshContainer pullToRefresh;

    PhotoCardAdapter feedAdapter;
    StaggeredVisibleRange positionTracker;

    protected PhotoViewState itemCache = new PhotoViewState();

    int columnWidth;
    String userNsid;
    /**
     * The first visible position read from saved state in onCreateView and applied in
     * onViewCreated; 0 means there is nothing to restore.
     */
    private int savedPosition = 0;

    DiskCacheBackend<FlickrActivity> feedController;
    /**
     * Photo id of the most recent hidden recommendation, kept so onDestroyView can withdraw its
     * feedback listener. Each new hide overwrites it.
     */
    private String pendingPhotoId;
    FlickrDataHub dataHub;

    StaggeredGridLayoutManager layoutManager;

    /**
     * One ItemList shared by every adapter built in setUpFeed, addPagingItem and addFeedLoader.
     */
    ItemList requestGroup = new ItemList();
    /**
     * Keeps setUpFeed from building the stream twice; onDestroyView clears it so a new view is set
     * up again.
     */
    boolean fetchInProgress = false;
    /**
     * Slot index given to the invite card, or -1 until it is placed. Once it is 0 or more,
     * addFeedLoader does nothing further.
     */
    int pendingPage = -1;

    RecommendationFeedbackOverlay recommendationOverlay;
    GroupActivityFeedbackOverlay groupOverlay;
    FindFriendsCardType loadState;

    PullToRefreshCallback overlayHost;
    FeedHost scrollHost;
    DrawerListener cardListener;

    ScreenTransition transitionTracker;
    /**
     * A single listener instance, so the object registered in onNegativeFeedback is the same one
     * removed in onDestroyView.
     */
    private FlagListener feedbackCallback = new ActivityFeedFlagListener(this);

    static {
        defaultFactory = new ActivityFeedIntentResolver();
        activityIntent = ActivityIntent.TIMEOUT;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // savedInstanceState is null on first creation; the key matches the one written in
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("STATE_LISTVIEW_CURRENT");
        }

        transitionTracker = new ScreenTransition(
                "transition_activity_feed",
                getActivity() instanceof MainActivity);

        return inflater.inflate(R.layout.fragment_activity_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Computed before setUpFeed, which passes it to PhotoCardAdapter.
        columnWidth = DisplayUtil.getScaledScreenHeight(getActivity());

        pullToRefresh = (PullToRefreshContainer) view
                .findViewById(R.id.fragment_explore_pull_to_refresh_container);
        photoList = (RecyclerViewFps) view.findViewById(R.id.fragment_explore_photo_list);
        Resources resources = getResources();
        // The column count comes from resources, so it can differ by configuration. It also sizes
        // the array in onSizeChanged.
        columnCount = resources.getInteger(R.integer.feed_column_count);

        layoutManager = new StaggeredGridLayoutManager(columnCount,
                StaggeredGridLayoutManager.VERTICAL);

        photoList.setHasFixedSize(true);
        disableChangeAnimations(photoList.getItemAnimator());

        photoList.setFpsLabel("activity_feed");
        photoList.setLayoutManager(layoutManager);
        // Dividers and the right-padding change apply only with more than one column; a single
        // column keeps its padding.
        if (layoutManager.getSpanCount() > 1) {
            Drawable divider = resources.getDrawable(R.drawable.photo_card_divider);
            photoList.addItemDecoration(new StaggeredGridDividerDecoration(generalPadding, 0, divider,
                    layoutManager));
            photoList.setPadding(photoList.getPaddingLeft(), photoList.getPaddingTop(),
                    -generalPadding, photoList.getPaddingBottom());
        }

        loadState = FindFriendsCardType.NONE;

        pullToRefresh.setScrollTarget(photoList);
        pullToRefresh.setListener(new ActivityFeedPullToRefreshListener(this));

        setDotsView((FlickrDotsView) view.findViewById(R.id.fragment_explore_loading_dots));

        // Restores the scroll only when a nonzero position was saved.
        if (savedPosition != 0) {
            layoutManager.scrollToPosition(savedPosition);
        }

        // Runs ActivityFeedRefreshRunnable on the main thread 5000 ms after the view is created.
        new Handler(Looper.getMainLooper()).postDelayed(new ActivityFeedRefreshRunnable(this), 5000L);
    }

    /**
     * Adds the rating card in slot 8 once enough feed items are loaded. For example, with a
     * pending count of 3 and 5 loaded items, 5 >= 3, so a RatingAdapter built with 3 is added. A
     * negative count means no card, and hasViewSource(8) stops it from being added twice. Needs
     * concatAdapter to exist already.
     */
    final void addPagingItem() {

        // Inject rating prompt if necessary
        RatingPromptManager promptManager = RatingPromptManager.getInstance();
        int ratingPrompt = promptManager.getPendingUploadCount();
        if ((ratingPrompt >= 0) && (feedController != null)
                && (feedController.size() >= ratingPrompt) && !concatAdapter.hasViewSource(8)) {
            concatAdapter.addViewSource(
                    8, new RatingAdapter(requestGroup, ratingPrompt,
                            new ActivityFeedActions(this)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the tryEdit made in onResume and setUpFeed; feedController is null until
        // setUpFeed runs.
        if (feedController != null) {
            feedController.tryRevert(this);
        }

        // Closes any recommendation overlay that is still open when the fragment pauses.
        if (recommendationOverlay != null) {
            recommendationOverlay.popOverlay();
        }
    }

    /**
     * Places the invite card at most once. The slot comes from config, or -1 when the card is
     * disabled, and the card is added only when the controller already holds that many items and
     * slot 4 is empty. Example: slot 6 with 4 items loaded gives 4 < 6, so nothing happens and
     * pendingPage stays -1, letting a later onProgress try again. With 6 items, pendingPage
     * becomes 6.
     */
    final void addFeedLoader() {
        if (pendingPage < 0) {
            // Re-read on each attempt while the card is unplaced; NONE ends the attempt.
            loadState = FindFriendsCard.getFindFriendsCard(getActivity(), userNsid);
            if (loadState != FindFriendsCardType.NONE) {
                int idx = FlickrConfig.isFindFriendsCardEnabled() ? FlickrConfig
                        .getFindFriendsCardSlot() : -1;
                if ((idx >= 0) && (feedController != null) && (feedController.size() >= idx)
                        && !concatAdapter.hasViewSource(4)) {
                    pendingPage = idx;
                    InviteCardAdapter feedLoader = new InviteCardAdapter(requestGroup,
                            pendingPage, TelemetryScreen.MAIN_FEED, new FindFriendsListener(this));

                    feedLoader.setShareType(loadState);
                    concatAdapter.addViewSource(4, feedLoader);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cold start is marked only when the host is MainActivity.
        if (getActivity() instanceof MainActivity) {
            ColdStartTracker.markUiReady("feed");
        }
        // Null until setUpFeed has created the stream, so the first resume may skip this.
        if (feedController != null) {
            feedController.tryEdit(this);
        }
    }

    /**
     * Host interfaces are optional. dataHub is set only when a session exists, and without it
     * setUpFeed and the feedback handlers do nothing.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof PullToRefreshCallback) {
            overlayHost = (PullToRefreshCallback) activity;
        }
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).addPageListener(this);
        }
        if (activity instanceof FeedHost) {
            scrollHost = (FeedHost) activity;
        }
        FlickrSession session = AuthManager.getInstance(activity).getSession();
        if (session != null) {
            userNsid = session.getNsid();
            dataHub = FlickrConfig.getLoader(activity, userNsid);
        }

        // Registers for comment queue events; onDetach removes the same listener.
        if (dataHub != null) {
            dataHub.commentQueue.addListener(this);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // cardListener stays null unless the host provides a tab controller.
        if (getActivity() instanceof DrawerListenerProvider) {
            cardListener = ((DrawerListenerProvider) getActivity())
                    .getTabController();
        }
    }

    /**
     * Undoes the registrations from onAttach. Nulling dataHub makes later feedback calls
     * return early.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).removePageListener(this);
        }
        if (dataHub != null) {
            dataHub.commentQueue.removeListener(this);
        }
        dataHub = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // positionTracker exists only after setUpFeed; otherwise nothing is saved and the next
        // view starts at position 0.
        if (positionTracker != null) {
            outState.putInt("STATE_LISTVIEW_CURRENT", positionTracker.getFirstVisiblePosition());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Each time the page becomes visible, timing starts, a feed view is logged, and
        // ActivityFeedUpdateRunnable is posted. It runs after this call returns, not inside it.
        if (isVisibleToUser) {

            // Created in onCreateView, so it is null if the hint arrives before the view exists.
            if (transitionTracker != null) {
                transitionTracker.start();
            }

            AnalyticsTracker.logViewFeed();
            new Handler(Looper.getMainLooper()).post(new ActivityFeedUpdateRunnable(this));
        }
    }

    @Override
    public final void onCommit(DiskCacheBackend cache, boolean pristine) {
        setLoadingVisible(pristine);

        activityIntent = ActivityIntent.TIMEOUT;
    }

    @Override
    public final void onProgress(DiskCacheBackend cache, boolean pristine, int idx, int size,
            int type) {
        if (concatAdapter != null) {
            switch (type) {
                case 1:
                    concatAdapter.removeItemAt(1, idx);
                    // After a removal, the visible range is rebound. With first visible 10 and 6
                    // visible items, positions 10 to 15 are reported changed.
                    if ((positionTracker != null) && (feedAdapter != null)) {
                        feedAdapter.onItemRangeChanged(positionTracker.getFirstVisiblePosition(),
                                positionTracker.getVisibleItemCount());
                    }
                    break;
                case 2:
                    concatAdapter.itemChangedAt(1, idx);
                    break;
                default:
                    addPagingItem();
                    addFeedLoader();
                    concatAdapter.refreshViewSources(pristine);
                    break;
            }
            // An empty stream (size 0) skips the screen transition timing.
            if ((size == 0) && (transitionTracker != null)) {
                transitionTracker.skip();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Releases the stream and withdraws pending recommendation feedback before the view is
        // gone.
        if (feedController != null) {
            feedController.tryRevert(this);
        }
        if (dataHub != null && pendingPhotoId != null) {
            dataHub.recommendationFeedbackDispatcher.removeFeedback(pendingPhotoId, feedbackCallback);
        }
        // Lets setUpFeed build a new stream and adapters for the next view.
        fetchInProgress = false;

        super.onDestroyView();
    }

    @Override
    public final void onPositiveFeedback(String photoId, boolean isExploreScreen, int position) {
        if (getActivity() == null || photoId == null || dataHub == null) {
            return;
        }
        FlickrPhoto photo = dataHub.photoInfoCache.get(photoId);
        if (photo != null) {
            FlickrPerson owner = photo.getOwner();
            if (owner != null) {
                ContactOperation contactOperation = new ContactOperation(
                        RelationshipType.FOLLOW, new Date(), owner.getNsid());
                if (dataHub.contactManager.enqueueOperation(contactOperation)) {
                    AnalyticsTracker.logRecommendationCardAction(TelemetryScreen.MAIN_FEED,
                            CardAction.FOLLOW, isExploreScreen);
                    // update view for positive feedback
                    concatAdapter.itemChangedAt(1, position);
                    String message = getString(
                            R.string.recommendation_follow_user_success,
                            TextUtil.firstNonBlank(owner.getRealName(),
                                    owner.getUserName()));
                    UiUtils.showToast(getActivity(), message,
                            Toast.LENGTH_SHORT);
                    return;
                }
            }
        }
        StringBuilder sb = new StringBuilder(
                "Failed to follow user for recommendations: ");
        sb.append(photoId);
    }

    @Override
    public final void onNegativeFeedback(String photoId, boolean isExploreScreen, int position) {
        if (getActivity() == null || photoId == null || dataHub == null) {
            return;
        }
        FlickrPhoto photo = dataHub.photoInfoCache.get(photoId);
        if (photo != null) {
            pendingPhotoId = photoId;
            String token = photo.getRecommendationId();
            dataHub.recommendationFeedbackDispatcher.addFeedback(token, pendingPhotoId, feedbackCallback);
            if (feedController != null) {
                feedController.remove(position);
            }
            AnalyticsTracker.logRecommendationCardAction(TelemetryScreen.MAIN_FEED,
                    CardAction.HIDE,
                    isExploreScreen);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(
                "Failed to send feedback for recommendations: ");
        stringBuilder.append(photoId);
    }

    @Override
    public final void onFeedbackSelected(String groupId, int position) {
        if (getActivity() == null || groupId == null || dataHub == null) {
            return;
        }
        FlickrGroup group = (FlickrGroup) dataHub.groupCache.get(groupId);
        if (group != null) {
            dataHub.preferenceUpdateQueue.enqueue(new ShareRequest(groupId,
                    BatchType.GROUP_BATCH, ShareType.GROUP, 0));
            if (feedController != null) {
                feedController.remove(position);
            }
            AnalyticsTracker.logGroupActivityCardAction(TelemetryScreen.MAIN_FEED,
                    CardAction.HIDE);
            return;
        }
        StringBuilder stringBuilder = new StringBuilder(
                "Failed to send feedback for group Id: ");
        stringBuilder.append(group);
    }

    @Override
    public final void onSizeChanged(int w, int h) {
        if ((w == 0) && (h == 0)) {
            int[] dimen = new int[columnCount];
            try {
                // A NullPointerException here, such as when layoutManager has not been created
                // yet, ends the call with no scroll.
                layoutManager.findLastVisibleItemPositions(dimen);
            } catch (NullPointerException ex) {
                ex.toString();
                return;
            }
            if (dimen[0] != 0) {
                photoList.smoothScrollToPosition(0);
                layoutManager.scrollToPosition(0);
            }
        }
    }

    // Builds the feed data source and adapters once per view
    final void setUpFeed() {
        // Needs a session (userNsid and dataHub) and a created view. While fetchInProgress is set,
        // repeat calls do nothing until onDestroyView clears it.
        if (userNsid != null && dataHub != null && !fetchInProgress) {
            fetchInProgress = true;
            // Loads a single activity item with the APP_OPEN intent, separate from the paging
            // stream; the result goes to ActivityFeedCallback.
            dataHub.activityLoader.getOrLoad(new ActivityRequestBuilder(userNsid,
                    ActivityIntent.APP_OPEN).setPageSize(1).build(), false,
                    new ActivityFeedCallback(this));
            // Gets this user's stream if one already exists, otherwise creates it.
            feedController = AdapterFactory.getInstance()
                    .getOrCreateStream(new ActivityIntentRequest(userNsid, defaultFactory),
                            dataHub.activityLoader, dataHub.flickrActivityKeyProvider, true);
            // Passes this fragment as the EditorCallback before any adapter exists, which is why
            // onProgress checks concatAdapter for null.
            feedController.tryEdit(this);
            concatAdapter = new ComposedAdapter(requestGroup);
            concatAdapter.setChangeListener(new ActivityFeedListener(this));
            feedAdapter = new PhotoCardAdapter(requestGroup, getActivity(),
                    columnWidth, dataHub, TelemetryScreen.MAIN_FEED, feedController,
                    new ActivityFeedLoadListener(this), new ActivityFeedItemClickListener(this),
                    new ActivityFeedOverlayListener(this), new TagClickListener(this),
                    new LinkClickListener(this), new ActivityFeedGroupClickListener(this),
                    new ProfileClickListener(this), itemCache, appSession,
                    FlickrFactory.getFlickr());
            // Slot 1 is the one that onProgress and the feedback handlers address by position.
            concatAdapter.addViewSource(1, feedAdapter);
            addPagingItem();
            positionTracker = new StaggeredVisibleRange(layoutManager);
            scrollListener = new FeedScrollListener(this);
            // The invite card is tried here only when the host reports find-friends enabled.
            if (scrollHost != null && scrollHost.isFindFriendsEnabled()) {
                addFeedLoader();
            }
            // The adapter is attached only after all its sources are added.
            photoList.setAdapter(concatAdapter);
            photoList.setOnScrollListener(new ActivityFeedScrollListener(this));
            photoList.setRecyclerListener(new ActivityFeedRecyclerListener(this));
            photoList.addOnItemTouchListener(new ActivityFeedTouchListener(this));
        }
    }

    /**
     * A feedback overlay was dismissed; it is built again for the next card.
     */
    @Override
    public final void onAction() {
        recommendationOverlay = null;
        groupOverlay = null;
    }

    /**
     * Registered in onAttach; both comment queue events are ignored here.
     */
    @Override
    public final void onCommentAdded(FlickrComment comment) {}

    @Override
    public final void onCommentRemoved(String commentId) {}

}
