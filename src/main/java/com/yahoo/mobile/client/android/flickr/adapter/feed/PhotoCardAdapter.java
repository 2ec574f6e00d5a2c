/*
 * Turns the cached feed activities in a DiskCacheBackend into photo cards for a RecyclerView.
 * Binding reads the activity at a position, looks up its owner as a group or a person in the
 * FlickrDataHub, and fills a PhotoCardView. It then attaches new per-card listeners that call back
 * into this adapter's package-visible fields. The same activities drive photo prefetching through
 * PhotoLoader and PhotoLoadCallback, the stable item ids, and the rows written into the shared
 * ItemList on refresh. Scroll updates feed the loader and flush the activity cache when the
 * visible range nears its end.
 */
package com.yahoo.mobile.client.android.flickr.adapter.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.adapter.PhotoLoader;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.CardViewType;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.base.DiskCacheBackend;
import com.yahoo.mobile.client.android.flickr.photosize.PhotoSize;
import com.yahoo.mobile.client.android.flickr.common.prefetch.PrefetchCallback;
import com.yahoo.mobile.client.android.flickr.common.prefetch.PrefetchTarget;
import com.yahoo.mobile.client.android.flickr.util.ItemList;
import com.yahoo.mobile.client.android.flickr.util.ItemListEditor;
import com.yahoo.mobile.client.android.flickr.ui.PhotoActionListener;
import com.yahoo.mobile.client.android.flickr.ui.PhotoCardView;
import com.yahoo.mobile.client.android.flickr.ui.PhotoViewState;
import com.yahoo.mobile.client.android.flickr.ui.photolist.PhotoRecordListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.ClickHandler;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrActivity;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

/** CardAdapter implementation for photo activity cards.
 *
 */
public final class PhotoCardAdapter implements CardAdapter, PrefetchCallback<FlickrPhoto> {

    /**
     * Passed to PhotoLoader as its load threshold.
     */
    private static final int LOAD_THRESHOLD = 10;
    /**
     * The size used by PhotoLoadCallback for prefetches that are not optimistic.
     */
    static final PhotoSize imageSize = PhotoSize.SMALL_320;
    final DiskCacheBackend<FlickrActivity> activities;
    /**
     * The shared row list; listeners map a holder position to an activity index through its items'
     * column field.
     */
    final ItemList session;
    final Activity activity;
    private final int widthLimit;
    final FlickrDataHub store;
    private final PhotoActionListener cardSettings;
    final PhotoPositionListener photoListener;
    final TelemetryScreen feedType;
    final PhotoCardUpdater actionHandler;

    private final TextClickListener tagListener;
    private final UriClickListener linkListener;
    private final ClickHandler textListener;
    private final RichTextListener richTextListener;
    private final PhotoViewState cardActionListener;

    /**
     * Scroll ranges from onItemRangeChanged are forwarded here.
     */
    private PhotoLoader presenter;

    /**
     * Read only when a card view is created, so it affects only views created after it is set.
     */
    private boolean footerEnabled = false;

    public PhotoCardAdapter(ItemList session, Activity activity, int widthLimit, FlickrDataHub store, TelemetryScreen feedType,
                            DiskCacheBackend<FlickrActivity> activities, PhotoActionListener cardSettings, PhotoPositionListener photoListener,
                            PhotoCardUpdater actionHandler, TextClickListener tagListener, UriClickListener linkListener,
                            ClickHandler textListener, RichTextListener richTextListener, PhotoViewState cardActionListener,
                            PhotoRecordListener photoRecordListener, Flickr flickr) {
        this.activities = activities;
        this.cardSettings = cardSettings;
        this.activity = activity;
        this.session = session;
        this.widthLimit = widthLimit;
        this.store = store;
        this.photoListener = photoListener;
        this.feedType = feedType;
        this.actionHandler = actionHandler;
        this.tagListener = tagListener;
        this.linkListener = linkListener;
        this.textListener = textListener;
        this.richTextListener = richTextListener;
        this.cardActionListener = cardActionListener;

        // Set up the presenter.
        presenter = new PhotoLoader(this, photoRecordListener, flickr, LOAD_THRESHOLD);
    }

    public final void enableFooter(boolean enable) {
        this.footerEnabled = true;
    }

    @Override
    public final void onItemRemoved(int position) {
        // Records the removal at this position in the session editor and applies it at once.
        session.getEditor()
                .decrementFrom(-1, position, -1, 1)
                .applyChanges();
    }

    @Override
    public final void onBindViewHolder(
            RecyclerView.ViewHolder vh, int position) {
        PhotoCardViewHolder holder = (PhotoCardViewHolder) vh;
        // Here the position indexes the activity cache directly, while the listeners below map
        // positions through session columns.
        FlickrActivity act = activities.getEntry(position);
        // Line up data from activity.
        String[] photoIds = null;
        String ownerId = null;
        int secondaryCount = 0;
        long time = 0L;
        boolean isRec = false;
        boolean isCurated = false;
        FlickrPerson contact = null;
        FlickrGroup group = null;
        // With no data hub or no cached entry, the card is bound empty: null photo ids and owner,
        // zero count and time, and not recommended.
        if (store != null && act != null) {
            String batchType = act.getBatchType();
            photoIds = act.getPhotoIdList();
            secondaryCount = act.getRecentPhotoCount();
            ownerId = act.getOwnerId();
            // A "GroupBatch" owner id is looked up as a group; any other batch type, including
            // null, is looked up as a person.
            if ("GroupBatch".equals(batchType)) {
                group = this.store.groupCache.getCached(ownerId);
            } else {
                contact = this.store.personInfoCache.getCachedPerson(ownerId);
            }
            isRec = act.isRecommended();
            isCurated = act.isCuratedRec();
            time = act.getTime();
        }
        FlickrPerson owner = contact;
        FlickrGroup sourceGroup = group;

        holder.cardView.bind(this.store, secondaryCount, photoIds, owner, sourceGroup, time, true, isRec, isCurated,
                PhotoCardView.resolveMediaType(this.store, photoIds));

        PhotoCardView cardView = holder.cardView;
        // New listeners are made on every bind so a recycled holder does not keep the previous
        // row's photo ids, flags or owner.
        cardView.setGridListener(new PhotoSelectionListener(PhotoCardAdapter.this, photoIds, holder, cardView, isRec, isCurated));
        // Set up the info bar listener.
        holder.cardView.setInfoBarData(new ActivityInfoBarListener(this, photoIds, ownerId));
        // Set up the stream listener.
        holder.cardView.setCardEventListener(new PhotoStreamNavigator(PhotoCardAdapter.this, holder));
        // Set up the handling for tapping on the location on the card.
        holder.cardView.setCardActionListener(new PhotoCardLocationListener(PhotoCardAdapter.this));
        // Set up a listener for changing the photo view state.
        holder.cardView.setCardClickListener(new PhotoCardActionListener(PhotoCardAdapter.this, holder, photoIds, cardView, isCurated, ownerId));
        // Only the first card gets the photo action listener.
        if (position == 0) {
            // The else branch matters: a holder recycled from position 0 would otherwise keep this
            // tag and the photo action listener.
            holder.cardView.setTag(Boolean.FALSE);
            holder.cardView.setPhotoActionListener(this.cardSettings);
        } else {
            holder.cardView.setTag(Boolean.TRUE);
            holder.cardView.setPhotoActionListener(null);
        }
        // Log which kind of card was shown.
        if (isCurated) {
            AnalyticsTracker.logFeedCard(feedType, CardViewType.CURATED);
        } else if (isRec) {
            AnalyticsTracker.logFeedCard(feedType, CardViewType.RECOMMENDED);
        } else if (feedType == TelemetryScreen.MAIN_FEED) {
            AnalyticsTracker.logFeedCard(feedType, CardViewType.REGULAR);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent) {
        // Create a photo card view.
        PhotoCardView view = new PhotoCardView(parent.getContext());
        // A limit of zero or less leaves the view's default grid setting.
        if (widthLimit > 0) {
            view.setGridPosition(widthLimit);
        }
        view.setTextHandler(richTextListener);
        view.setRichTextListener(tagListener);
        view.setClickHandler(textListener);
        view.setRichTextTarget(linkListener);
        view.setGridDataListener(cardActionListener);
        if (footerEnabled) {
            view.enableViewCounts();
        }

        // The card view serves as both the holder's item view and its card.
        return new PhotoCardViewHolder(view, view);
    }

    @Override
    public final void requestPrefetch(int position, boolean optimistic,
            PrefetchTarget<FlickrPhoto> callback) {
        // An activity that is not yet cached yields no prefetch.
        FlickrActivity activity = this.activities.getEntry(position);
        if (activity == null) {
            return;
        }
        String[] photos = activity.getPhotoIdList();
        // Each photo of the activity starts its own load. optimistic is passed through: a loaded
        // photo is then prefetched without a size when it is true, and at imageSize when it is
        // false.
        for (String photo : photos) {
            store.photoInfoCache.getOrLoad(photo, false, new PhotoLoadCallback(PhotoCardAdapter.this, optimistic, callback));
        }
    }

    @Override
    public final long getItemId(int position) {
        FlickrActivity entry = this.activities.getEntry(position);
        // Prefers the batch id hash for a stable id; falls back to the entry's own hash. A
        // position with no cached entry has no id.
        if (entry == null) {
            return RecyclerView.NO_ID;
        }
        String batchId = entry.getBatchId();
        if (batchId != null) {
            return batchId.hashCode();
        }
        return entry.hashCode();
    }

    @Override
    public final void refresh() {
        ItemListEditor editor = session.getEditor();
        // One insert per cached activity, with the index as both the first and third arguments; an
        // empty cache inserts nothing, though the edit is still applied.
        for (int i = 0, count = this.activities.size(); i < count; i++) {
            editor.insert(i, 1, i, -1);
        }
        editor
                .applyChanges();
    }

    public final void onItemRangeChanged(int positionStart, int itemCount) {
        // The loader hears about the range first, before the cache size is checked.
        this.presenter.onScroll(positionStart, itemCount);

        int size = this.activities.size();
        // The position just past the visible range; e.g. start 5 and count 8 gives 13.
        int landmark = positionStart + itemCount;
        // The cache is flushed once the range end comes within 20 of the cached size. For example,
        // size 30 with an end of 13 gives 13 + 20 = 33 > 30, so it flushes, while size 40 would
        // not. An empty cache never flushes.
        if (size > 0 && ((landmark + 20) > size)) {
            this.activities.flush();
        }
    }
}
