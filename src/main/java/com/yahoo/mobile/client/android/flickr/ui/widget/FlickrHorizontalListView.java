/*
 * Shows adapter items as a horizontally scrolling row of children and keeps only the items near
 * the viewport attached, passing detached views back to the adapter for reuse. Child i always
 * holds adapter position leftViewIndex + i, and rightViewIndex is one past the last attached
 * position; scrolling moves the view's scrollX across this strip of children. Each layout pass
 * runs fillAndAlign, which detaches children outside the viewport, lays out the rest left to
 * right, fills new items on both sides and reports the first visible item to scroll listeners.
 * Touch events go to a GestureDetector. On release or fling, the view computes a snap distance to
 * an item edge, limits it at the ends of the data, starts the ScrollAnimator and posts a runnable.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class FlickrHorizontalListView extends AdapterView<HListAdapter> {
    private static final String TAG = "FlickrHorizontalListView_";

    /**
     * Gates only logDebug. The Log.d calls in the align, fling and overscroll code log whether or
     * not this is set.
     */
    protected static boolean loggingEnabled = false;
    public boolean scrollEnabled = true;
    /**
     * Together with rightViewIndex this maps children to adapter positions: child 0 is position
     * leftViewIndex, and rightViewIndex is exclusive. Every prepend, append or detach adjusts one
     * of the two so the mapping holds.
     */
    protected int leftViewIndex = 0;
    protected int rightViewIndex = 0;
    /**
     * Taken from the display width in the constructor, not from this view's measured width. Every
     * right-visible-edge test uses scrollX + viewportWidth.
     */
    protected int viewportWidth = 0;
    /**
     * Detached children waiting to be handed to adapter.getView as the convert view. Each offer is
     * guarded by a contains check so a view is queued at most once.
     */
    protected Queue<View> recycledViews = new LinkedList<View>();
    protected boolean firstLayout = true;
    /**
     * Set by reset. While true, fillAround fills from edge 0 and child index 0. The next
     * layoutChildViews that finds a child discards the saved scroll offset and clears the flag.
     */
    protected boolean resetScroll = false;
    protected AttributeSet attributes = null;
    protected HListAdapter adapter;
    /**
     * When false, scrollToView and alignLeftByDirection do nothing, so releases and slow flings
     * leave the strip wherever it stopped.
     */
    protected boolean autoAlign = true;
    protected boolean disableParentEvent = false;
    /**
     * Chooses the end-of-data snap rule. When true, the last item's right edge is pulled to the
     * viewport's right edge. When false, the target item's left edge is used instead.
     */
    protected boolean alignRightEdge = true;
    private Handler handler = new Handler();
    /**
     * Every touch event removes any pending post of this runnable from the handler.
     */
    private Runnable pendingCheck = new PendingCheckRunnable(this);
    protected String extraLogTag = null;
    protected AdapterView.OnItemSelectedListener onItemSelectedListener;
    protected AdapterView.OnItemClickListener onItemClickListener;
    protected AdapterView.OnItemLongClickListener onItemLongClickListener;
    protected DataSetObserver dataSetObserver = new AdapterDataObserver(this);
    protected Context context;
    View stripOverlay = null;
    /**
     * While true, requestLayout is swallowed, so the child adds, detaches and scrollTo calls made
     * inside fillAndAlign don't each ask for another layout pass.
     */
    boolean aligning = false;
    /**
     * Same suppression as aligning, but for the duration of setAdapter.
     */
    boolean settingAdapter = false;

    protected ScrollAnimator scroller;
    protected GestureDetector gestureDetector;
    /**
     * Set to true whenever alignLeftByDirection starts a snap. The kind of snap is chosen by that
     * method's parameter of the same name, not by this field.
     */
    protected boolean aligningLeft = false;
    /**
     * Set when onFling starts a real fling. While true, snaps from scrollToView,
     * alignLeftByDirection and the release in dispatchTouchEvent are skipped.
     */
    protected boolean flinging = false;

    protected Runnable alignRunnable = new AlignRunnable(this);
    protected Runnable flingRunnable = new FlingRunnable(this);

    /**
     * True when the last real fling had positive velocity. Later releases and medium flings snap
     * in this direction, and clampOverscroll sets it to false when it limits a move at the end of
     * the data.
     */
    protected boolean flingRightward = false;

    protected GestureDetector.OnGestureListener gestureListener = new GestureListener(this);

    protected BroadcastReceiver screenReceiver = new ScreenReceiver(this);

    protected boolean receiverRegistered = false;

    /**
     * The viewport width uses the right padding as it was before initView zeroes the horizontal
     * padding.
     */
    public FlickrHorizontalListView(Context context, AttributeSet attributes) {
        super(context, attributes);
        this.context = context;
        WindowManager display = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getDefaultDisplay().getMetrics(metrics);
        viewportWidth = metrics.widthPixels - this.getPaddingRight();
        initView();
    }

    public void setStripOverlay(View overlay) {
        stripOverlay = overlay;
    }

    final void ensureStripOverlayVisible() {
        // Clears any animation on the overlay before showing it. Does nothing when no overlay is
        // set or it is already shown.
        if (stripOverlay != null && !stripOverlay.isShown()) {
            stripOverlay.clearAnimation();
            stripOverlay.setVisibility(View.VISIBLE);
        }
    }

    final void onStripOverlayRelease() {
        if (stripOverlay != null) {
        }
    }

    /**
     * @param disableParentEvent
     *            Disable parent events on touch
     */
    public void setDisableParentEvent(boolean disableParentEvent) {
        this.disableParentEvent = disableParentEvent;
    }

    /**
     * @param autoAlign
     *            Should photostrip items automatically "snap" to the left side of the photostrip
     */
    public void setAutoAlign(boolean autoAlign) {
        this.autoAlign = autoAlign;
    }

    public boolean isAutoAlign() {
        return autoAlign;
    }

    public void setExtraLogTag(String tag) {
        this.extraLogTag = tag;
    }

    /**
     * @param tag
     *            base tag, the extra tag is appended to it
     * @param msg
     *            message to log
     */
    private void logDebug(String tag, String msg) {
        if (loggingEnabled) {
            // The tag is the base tag plus extraLogTag. When no extra tag was set, Java string
            // concatenation appends "null".
            Log.v(tag + extraLogTag, msg);
        }
    }

    /**
     * Resets the position mapping to 0 and replaces the scroller and gesture detector with fresh
     * ones. Horizontal padding is removed because children are laid out from x = 0 and the right
     * edge comes from viewportWidth; vertical padding is kept for centering.
     */
    protected synchronized void initView() {
        leftViewIndex = 0;
        rightViewIndex = 0;
        scroller = new ScrollAnimator(this, context, new DecelerateInterpolator());
        gestureDetector = new GestureDetector(context, gestureListener);
        setPadding(0, this.getPaddingTop(), 0, this.getPaddingBottom());
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#setOnItemSelectedListener(android.widget.AdapterView.OnItemSelectedListener)
     */
    @Override
    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#setOnItemClickListener(android.widget.AdapterView.OnItemClickListener)
     */
    @Override
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#setOnItemLongClickListener(android.widget.AdapterView.OnItemLongClickListener)
     */
    @Override
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        onItemLongClickListener = listener;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#getAdapter()
     */
    @Override
    public HListAdapter getAdapter() {
        return adapter;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#getSelectedView()
     */
    @Override
    public View getSelectedView() {
        // No child is tracked as selected, so this is always null.
        return null;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#setAdapter(android.widget.Adapter)
     */
    @Override
    public void setAdapter(HListAdapter adapter) {
        // settingAdapter blocks requestLayout while the old children are torn down and the new
        // ones are built.
        settingAdapter = true;
        if (this.adapter != null) {
            // The old adapter is unregistered first so its later data changes no longer reach this
            // view.
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        }
        this.adapter = adapter;
        if (this.adapter != null) {
            this.adapter.registerDataSetObserver(dataSetObserver);
            // reset rebuilds the strip from position 0 with the new adapter.
            reset();
        }
        else {
            // Without an adapter, the children are only detached into the pool and the indices and
            // scroll are returned to their start; nothing is filled.
            recycleAllViews();
            scrollTo(0, 0);
            initView();
        }
        settingAdapter = false;
    }

    @Override
    public void requestLayout() {
        // Layout requests are dropped while a fill or an adapter swap is in progress. Each of
        // those ends with its own layout or fill.
        if (!aligning && !settingAdapter) {
            super.requestLayout();
        }
    }

    /**
     * The order matters. Children go to the pool, resetScroll makes the next fill start at edge 0,
     * and initView zeroes the indices before fillAndAlign appends from position 0. Filling before
     * initView would use the stale indices.
     */
    protected synchronized void reset() {
        logDebug(TAG, "reset");
        recycleAllViews();
        resetScroll = true;
        scrollTo(0, 0);
        initView();
        fillAndAlign(true);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#setSelection(int)
     */
    @Override
    public void setSelection(int position) {
        // Negative positions, a missing adapter and positions at or past getCount are ignored
        // without any change.
        if (position < 0) {
            return;
        }
        if (null == adapter) {
            return;
        }
        if (position >= adapter.getCount()) {
            return;
        }
        boolean reset = false;
        // If desired position is not currently loaded, reset / empty view
        if (position < leftViewIndex || position >= rightViewIndex) {
            reset = true;
        }
        if (reset) {
            // For an unloaded position the strip is rebuilt twice: reset fills from 0, then
            // resetToPosition detaches everything and fills starting at the requested item. For
            // example, with positions 5..12 loaded and a request for 20, the strip becomes 20, 21,
            // … with 20 as child 0.
            reset();
            initView();
            resetToPosition(position);
        }

        // For a loaded position, the child index is its offset from leftViewIndex. With
        // leftViewIndex 5, position 8 is child 3.
        int childIndex = position - leftViewIndex;
        if (childIndex < 0) {
            childIndex = 0;
        }
        View found = this.getChildAt(childIndex);

        if (null != found) {
            // Jumps without animation so the item's left edge, margin included, sits at the
            // viewport's left edge. The listener receives id -1.
            scrollTo(getLeftEdge(found), 0);
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, found, position, -1);
            }
        }
    }

    /**
     * Setting both indices to the position makes the next append load that item as child 0.
     * fillListLeft then only prepends if a gap remains left of it.
     */
    protected void resetToPosition(int position) {
        leftViewIndex = position;
        rightViewIndex = position;
        recycleAllViews();
        fillAndAlign(true);
    }

    /**
     * @param child
     *            view to add
     * @param viewPos
     *            -1 to append, 0 to prepend
     * @param attach
     *            whether the view is a recycled one that only needs to be re-attached
     */
    protected void addAndMeasureChild(final View child, int viewPos, boolean attach) {
        // Recycled views keep the layout params they had. A view with none gets WRAP_CONTENT
        // margin params, which childMeasureSpec measures unspecified.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        logDebug(TAG, "in addAndMeasureChild");
        // A recycled view was detached with detachViewFromParent, so it is only re-attached. A new
        // view is added without requesting a layout.
        if (!attach) {
            addViewInLayout(child, viewPos, params, true);
        }
        else {
            attachViewToParent(child, viewPos, params);
        }

        // Children are measured EXACTLY at their layout-param width and height; a negative
        // WRAP_CONTENT or MATCH_PARENT value is measured unspecified instead of as an exact size.
        child.measure(childMeasureSpec(params.width), childMeasureSpec(params.height));

        // An appended child starts where the previous last child's right edge (margin included)
        // ends, or at its own left margin when it is the only child. It is vertically centered in
        // the height less padding: height 200, padding 10 + 10 and a child 100 tall give top 40.
        if (viewPos < 0) {
            int w = child.getMeasuredWidth();
            int left = params.leftMargin
                    + (getChildCount() <= 1 ? 0 : getRightEdge(getChildAt(getChildCount() - 2)));
            int top = (getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom() - child
                    .getMeasuredHeight()) / 2;
            child.layout(left, top, left + w, top + child.getMeasuredHeight());
        }

        // Prepending lays out every child again from x = 0 in order, then advances scrollX by the
        // new child's width with margins. At scrollX 0, a prepended child 120 wide with margins 5
        // + 5 moves scroll to 130, so the old content stays put.
        if (viewPos == 0) {
            // Keep the current content in place after prepending a child
            int x = getScrollX() + getMeasuredWidthWithMargins(child);
            int left = 0;
            for (int i = 0; i < this.getChildCount(); i++) {
                View v = getChildAt(i);
                if (v == null) {
                    break; // no more children
                }
                int width = v.getMeasuredWidth();

                int top = (getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom() - v
                        .getMeasuredHeight()) / 2;

                int bottom = v.getMeasuredHeight() + top;
                left += params.leftMargin;
                v.layout(left, top, left + width, bottom);
                left += width + params.rightMargin;
            }
            scrollTo(x, 0);
        }
    }

    /**
     * Width 150 gives EXACTLY 150. WRAP_CONTENT (-2) and MATCH_PARENT (-1) give UNSPECIFIED with
     * size 0, which lets the child pick its own size.
     */
    private static int childMeasureSpec(int size) {
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.AdapterView#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every layout pass, whatever its bounds or changed flag, runs a full recycle, relayout
        // and fill. Without an adapter nothing is laid out.
        if (null == adapter) {
            return;
        }

        if (firstLayout) {
            firstLayout = false;
        }
        fillAndAlign(true);
    }

    /**
     * @param recalc
     *            Whether to recycle off-screen views and lay out the children before filling. See
     *            {@link #recycleOffscreenViews(int)} and {@link #layoutChildViews(int)}
     */
    protected void fillAndAlign(boolean recalc) {
        // The aligning flag keeps the many child changes below from requesting layouts. Scroll
        // listeners hear the first visible item once, after the fill.
        aligning = true;
        // Off-screen children are detached before relayout so layoutChildViews packs only the kept
        // ones. With recalc false, only the gaps are filled.
        if (recalc) {
            recycleOffscreenViews(0);
            layoutChildViews(0);
        }
        fillAround(0);
        notifyScrollListeners(getFirstVisibleItem());
        aligning = false;
    }

    /**
     * The offset is added to the filled edges before they are compared with the viewport, so a
     * nonzero value moves the point where filling stops.
     */
    protected void fillAround(int offset) {
        if (null != adapter) {
            // After a reset the strip is treated as empty at the origin, so both sides are filled
            // from edge 0 and child index 0.
            if (resetScroll) {
                fillListRight(0, offset, 0);
                fillListLeft(0, offset, 0);
            }
            else {
                // Otherwise filling starts from the children at the viewport edges. Rightward it
                // starts from the right edge of the child covering the right visible edge, and
                // leftward from the left edge of the child covering scrollX. An empty strip starts
                // from 0.
                int viewIndex = getRightVisibleChild();
                View rightChild = getChildAt(viewIndex);
                int rightEdge = rightChild != null ? getRightEdge(rightChild) : 0;
                fillListRight(rightEdge, offset, viewIndex);
                viewIndex = getLeftVisibleChild();
                View leftChild = getChildAt(viewIndex);
                int leftEdge = leftChild != null ? getLeftEdge(leftChild) : 0;
                fillListLeft(leftEdge, offset, viewIndex);
            }
        }
    }

    protected void fillListRight(int rightEdge, int offset, int viewIndex) {
        if (null != adapter) {
            int scrollX = getScrollX();
            int rightVisibleEdge = scrollX + viewportWidth;
            // Appends items until the filled edge plus offset reaches scrollX + viewportWidth or
            // the data runs out. Starting from edge 0 with a viewport 1080 wide and items 300
            // wide, four items are appended (edges 300, 600, 900, 1200).
            while (rightEdge + offset < rightVisibleEdge && rightViewIndex < adapter.getCount()) {
                View nextChild = recycledViews.poll();
                addAndMeasureChild(adapter.getView(rightViewIndex, nextChild, this), -1,
                        nextChild != null);
                // The edge advances by the width of the child after viewIndex, capped at the last
                // child. This counts the already loaded children right of the visible one before
                // the newly appended ones.
                viewIndex = Math.min(viewIndex + 1, getChildCount() - 1);
                // previously loaded child, its width is measured now
                rightEdge += getMeasuredWidthWithMargins(getChildAt(viewIndex));
                rightViewIndex++;
            }

            viewIndex = getRightVisibleChild();

            // Load children up to the right visible child
            while (viewIndex > getChildCount() - 1 && rightViewIndex < adapter.getCount()) {
                View nextChild = recycledViews.poll();
                addAndMeasureChild(adapter.getView(rightViewIndex, nextChild, this), -1,
                        nextChild != null);
                logDebug(TAG, "fillListRight adding hidden child: " + rightViewIndex);
                rightViewIndex++;
            }

            logDebug(TAG, "fillListRight Leave mLeftViewIndex=" + leftViewIndex + ";mRightViewIndex="
                    + rightViewIndex);
        }
    }

    protected void fillListLeft(int leftEdge, int offset, int viewIndex) {
        if (null != adapter) {
            // Prepends only while the filled left edge lies right of scrollX and earlier positions
            // remain. leftViewIndex is decremented first so it names the item being prepended,
            // which keeps child 0 mapped to leftViewIndex.
            while (leftEdge + offset > getScrollX() && leftViewIndex > 0) {
                leftViewIndex--;
                viewIndex = Math.max(0, viewIndex - 1);
                View leftViewChild = recycledViews.poll();
                addAndMeasureChild(adapter.getView(leftViewIndex, leftViewChild, this), 0,
                        leftViewChild != null);
                leftEdge -= getMeasuredWidthWithMargins(getChildAt(viewIndex));

            }

            viewIndex = getLeftVisibleChild();

            // Load children up to the left visible child
            while (viewIndex < 0 && leftViewIndex > 0) {
                --leftViewIndex;
                ++viewIndex;
                View leftViewChild = recycledViews.poll();
                addAndMeasureChild(adapter.getView(leftViewIndex, leftViewChild, this), 0,
                        leftViewChild != null);
            }
            logDebug(TAG, "fillListLeft Leave mLeftViewIndex=" + leftViewIndex + "mRightViewIndex="
                    + rightViewIndex);
        }
    }

    public void recycleAllViews() {
        int viewcount = getChildCount();
        // Walks from the last child down so detaching does not shift the indices still to be
        // visited. Children are detached, not removed, so they can be re-attached later.
        for (int i = viewcount - 1; i >= 0; i--) {
            View v = getChildAt(i);
            if (!recycledViews.contains(v)) {
                recycledViews.offer(v);
            }
            detachViewFromParent(v);
            if (v instanceof ImageView) {
            }
        }
        // The indices are left as they are, so callers must reset them through initView or
        // resetToPosition before filling.
        scrollTo(0, 0);
    }

    public int getFirstVisibleItem() {
        // With leftViewIndex 10 and the second child covering scrollX, this is 11. With no
        // children it equals leftViewIndex.
        return leftViewIndex + getLeftVisibleChild();
    }

    public int getFirstLoadedItem() {
        return leftViewIndex;
    }

    public int getLastVisibleItem() {
        // Counts back from the exclusive end. With positions 10..17 loaded (8 children,
        // rightViewIndex 18) and child 5 covering the right edge, this is 18 − 3 = 15.
        return rightViewIndex - (getChildCount() - getRightVisibleChild());
    }

    public int getLastLoadedItem() {
        // This is exclusive: one past the last attached position.
        return rightViewIndex;
    }

    /**
     * A child covers scrollX when its left edge (margin included) ≤ scrollX < its right edge. With
     * no children this returns 0, not -1.
     */
    protected int getLeftVisibleChild() {
        if (getChildCount() <= 0) {
            return 0;
        }
        int scrollX = getScrollX();
        int viewIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getLeftEdge(child) <= scrollX && getRightEdge(child) > scrollX) {
                viewIndex = i;
            }
        }
        // If no child covers scrollX, this picks the last child when the whole strip lies left of
        // scrollX and child 0 when it starts right of scrollX. Otherwise the result stays -1.
        if (-1 == viewIndex) {
            if (getRightEdge(getChildAt(getChildCount() - 1)) < scrollX) {
                viewIndex = getChildCount() - 1;
            }
            else if (getLeftEdge(getChildAt(0)) > scrollX) {
                viewIndex = 0;
            }
        }
        return viewIndex;
    }

    /**
     * A child covers the right visible edge when left edge < edge ≤ right edge. The scan runs from
     * the end, so the lowest matching index wins. The fallbacks mirror getLeftVisibleChild, and -1
     * is possible, for example when child 0 starts exactly at the edge.
     */
    protected int getRightVisibleChild() {
        if (getChildCount() <= 0) {
            return 0;
        }
        int scrollX = getScrollX();
        int rightVisibleEdge = scrollX + viewportWidth;
        int viewIndex = -1;
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (getLeftEdge(child) < rightVisibleEdge && getRightEdge(child) >= rightVisibleEdge) {
                viewIndex = i;
            }
        }
        if (-1 == viewIndex) {
            if (getRightEdge(getChildAt(getChildCount() - 1)) < rightVisibleEdge) {
                viewIndex = getChildCount() - 1;
            }
            else if (getLeftEdge(getChildAt(0)) > rightVisibleEdge) {
                viewIndex = 0;
            }
        }
        return viewIndex;
    }

    protected void recycleOffscreenViews(int offset) {
        int leftChildIndex = getLeftVisibleChild();
        // The left pass runs only when the left visible child is not child 0, which means at least
        // one child lies wholly left of the viewport.
        if (leftChildIndex > 0) {
            // Process off-screen views to the left
            for (View left = getChildAt(0); left != null && getRightEdge(left) + offset <= getScrollX(); left = getChildAt(0)) {
                View v = getChildAt(0);
                if (!recycledViews.contains(v)) {
                    recycledViews.offer(getChildAt(0));
                }
                // The image of a detached child goes to BitmapRecycler, either the ImageView
                // itself or a PhotoLayout's photo image view. An exception is printed and the
                // child is still detached.
                if (v instanceof ImageView) {
                    try {
                        BitmapRecycler.getInstance().recycle((ImageView) v);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else if (v instanceof PhotoLayout) {
                    try {
                        BitmapRecycler.getInstance().recycle(((PhotoLayout) v).getPhotoImageView());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                detachViewFromParent(v);
                // Detaching child 0 makes the next item child 0, so leftViewIndex moves up to keep
                // the mapping. Positions of the remaining children are corrected later by
                // layoutChildViews.
                leftViewIndex++;
            }
        }

        // Process off-screen views to the right
        int rightChildIndex = getRightVisibleChild();
        // Trailing children whose left edge plus offset is at or past the viewport's right edge
        // are detached from the end, one at a time.
        if (rightChildIndex < getChildCount() - 1) {
            View right = getChildAt(getChildCount() - 1);
            while (right != null && getLeftEdge(right) + offset >= getScrollX() + viewportWidth) {
                View rightChild = getChildAt(getChildCount() - 1);
                if (!recycledViews.contains(rightChild)) {
                    recycledViews.offer(rightChild);
                }
                if (rightChild instanceof ImageView) {
                    try {
                        BitmapRecycler.getInstance().recycle((ImageView) rightChild);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (rightChild instanceof PhotoLayout) {
                    try {
                        BitmapRecycler.getInstance().recycle(
                                ((PhotoLayout) rightChild).getPhotoImageView());
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                detachViewFromParent(rightChild);
                // The exclusive end moves back with each detached trailing child, so those
                // positions are loaded again by the next fillListRight.
                rightViewIndex--;
                right = getChildAt(getChildCount() - 1);
            }
        }
    }

    /**
     * Keeps the same content under the viewport while the children are packed again from x = 0.
     * For example, with scrollX 950 and the left visible child's old left at 900, the offset is
     * 50; if that child now starts at 0, the scroll becomes 50. Does nothing when
     * getLeftVisibleChild finds no child (index -1).
     */
    protected void layoutChildViews(int offset) {
        int viewIndex = getLeftVisibleChild();
        View leftChild = getChildAt(viewIndex);
        if (null != leftChild) {
            int xOffset = getScrollX() - getLeftEdge(leftChild);
            // A reset discards the saved offset, so the left visible child ends up exactly at the
            // viewport's left edge.
            if (resetScroll) {
                resetScroll = false;
                xOffset = 0;
            }
            logDebug(TAG, "layoutChildViews Enter leftVisibleChild=" + viewIndex
                    + "; offset=" + xOffset + "; scrollX=" + getScrollX());

            ViewGroup.MarginLayoutParams lp;
            int width;
            int left = 0;
            int top;
            int right;
            int bottom;

            // Each child is placed after the previous one with its own margins and centered
            // vertically in the height less padding.
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child == null) {
                    break; // no more child views
                }
                lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
                width = child.getMeasuredWidth();
                top = (getMeasuredHeight() - this.getPaddingTop() - this.getPaddingBottom() - child
                        .getMeasuredHeight()) / 2;
                bottom = top + child.getMeasuredHeight();
                left += lp.leftMargin;
                right = left + width;
                child.layout(left, top, right, bottom);
                left = right + lp.rightMargin;
            }

            int dx = xOffset + getLeftEdge(leftChild);
            // A target more than a viewport width left of the origin is replaced by scroll 0.
            if (dx < -viewportWidth) {
                scrollTo(0, 0);
            }
            else {
                scrollTo(dx, 0);
            }
            logDebug(TAG, "layoutChildViews Leave leftVisibleChild=" + getLeftVisibleChild()
                    + "; left=" + getLeftEdge(leftChild) + "; scrollX=" + getScrollX());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);

        handler.removeCallbacks(pendingCheck);
        handled |= gestureDetector.onTouchEvent(event);

        // On release, a snap in the direction of the last fling runs unless flinging was already
        // set by the time of this check.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onStripOverlayRelease();
            if (!flinging)
                alignLeftByDirection(flingRightward, false);
        }
        return handled;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }

    /**
     * @param target
     *            view to align to, or null for the left visible child
     * @param left
     *            selects the scroller's left-align scroll
     */
    protected void scrollToView(View target, boolean left) {
        // A null target means the left visible child. Nothing happens while auto-align is off or a
        // fling is running.
        if (isAutoAlign() && !flinging) {
            int dx = getAlignOffset(target);
            if (left) {
                // The last argument is |dx| limited to 300..700. dx −120 gives 300, dx 450 gives
                // 450 and dx 900 gives 700.
                scroller.startLeftAlignScroll(getScrollX(), 0, dx, 0, Math.min(700, Math.max(300, Math.abs(dx))));
            }
            else {
                scroller.startAlignScroll(getScrollX(), 0, dx, 0,
                        Math.min(700, Math.max(300, Math.abs(dx))));
            }
            post(alignRunnable);
        }
    }

    /**
     * Returns the signed scroll needed to bring the target's nearer edge to the viewport's left
     * edge. For the default target it returns 0 when that child is already aligned.
     */
    private int getAlignOffset(View target) {
        int dx = 0;

        if (target == null) {
            int leftViewIndex = getLeftVisibleChild();
            target = getChildAt(leftViewIndex);
            if (target != null) {
                int left = getLeftEdge(target);
                if (left == getScrollX()) {
                    return 0;
                }
            }
        }

        if (target != null) {
            int left = getLeftEdge(target);
            int right = getRightEdge(target);

            // If less of the item is showing than is hidden, the snap goes forward to its right
            // edge. With the item at 0..300, scrollX 200 gives +100 and scrollX 100 gives −100.
            if (right - getScrollX() < getScrollX() - left) {
                // align to right
                dx = right - getScrollX();
            }
            else {
                dx = left - getScrollX();
            }
            int rightVisibleEdge = getScrollX() + viewportWidth;
            View lastItem = getChildAt(getChildCount() - 1);

            int l = getLeftEdge(lastItem); // left of last item
            int r = getRightEdge(lastItem); // right of last item

            // These rules apply only when all items are loaded and the first visible item is past
            // 0. With alignRightEdge, for a last item ending at 2000, a viewport edge at 1900 and
            // dx 300, the snap is cut to 100 so the strip stops at its end. Without it, the snap
            // returns to the target's left edge when the last item ends inside the viewport.
            if (alignRightEdge) {
                if (getFirstVisibleItem() > 0 && adapter.getCount() == rightViewIndex) {
                    // prevent overscroll
                    if (r < rightVisibleEdge) {
                        dx = r - rightVisibleEdge;
                    }
                    else if (r != rightVisibleEdge && l < rightVisibleEdge
                            && rightVisibleEdge + dx > r) {
                        dx = r - rightVisibleEdge;
                    }
                }
            }
            else if (getFirstVisibleItem() > 0 && adapter.getCount() == rightViewIndex
                    && r < rightVisibleEdge && left < getScrollX()) {
                dx = left - getScrollX();
            }
        }
        return dx;
    }

    /**
     * Like getAlignOffset, but the direction is given. It always aims at the left visible child
     * and returns 0 when there is none.
     */
    private int calculateAlignDistance(boolean rightWay, boolean aligningLeft) {
        int dx = 0;
        int leftViewIndex = getLeftVisibleChild();
        View target = getChildAt(leftViewIndex);
        if (target != null) {
            if (target != null) {
                int left = getLeftEdge(target);
                // The already-aligned shortcut is skipped for left-align requests. They still pass
                // through the end-of-data limits.
                if (!aligningLeft && left == getScrollX()) {
                    return 0; // nothing to do
                }

                int right = getRightEdge(target);
                int rightVisibleEdge = getScrollX() + viewportWidth;

                View lastItem = getChildAt(getChildCount() - 1);
                int l = getLeftEdge(lastItem); // left of last item
                int r = getRightEdge(lastItem); // right of last item

                // With the child at 0..300 and scrollX 120, going forward gives +180 and going
                // back gives −120.
                if (rightWay) {
                    // on the right way always the distance will be positive
                    dx = right - getScrollX();
                }
                else {
                    dx = left - getScrollX();
                }

                Log.d(TAG, "calculate distance: current view rightX=" + right);
                Log.d(TAG, "calculate distance: current scrollX=" + getScrollX());
                Log.d(TAG, "calculate distance: dx=" + dx);

                // When scrolled before the origin and the child starts right of scrollX, the snap
                // brings that child's left edge to the viewport.
                if (left > getScrollX() && getScrollX() < 0) {
                    dx = left - getScrollX();
                }
                // The end-of-data limits are the same ones getAlignOffset applies.
                if (alignRightEdge) {
                    if (getFirstVisibleItem() > 0 && adapter.getCount() == rightViewIndex) {
                        // prevent overscroll
                        if (r < rightVisibleEdge) {
                            dx = r - rightVisibleEdge;
                        }
                        else if (r != rightVisibleEdge && l < rightVisibleEdge
                                && rightVisibleEdge + dx > r) {
                            dx = r - rightVisibleEdge;
                        }
                    }
                }
                else if (getFirstVisibleItem() > 0 && adapter.getCount() == rightViewIndex
                        && r < rightVisibleEdge && left < getScrollX()) {
                    dx = left - getScrollX();
                }
            }
        }
        return dx;
    }

    /**
     * With aligningLeft false, the scroll is started and alignRunnable posted even when dx is 0.
     */
    protected void alignLeftByDirection(boolean rightWay, boolean aligningLeft) {
        logDebug(TAG, "alignLeftByDirection");
        if (isAutoAlign() && !flinging) {
            int dx = calculateAlignDistance(rightWay, aligningLeft);
            this.aligningLeft = true;

            // A left-align snap is first limited by clampOverscroll and dropped entirely if
            // nothing is left of it.
            if (aligningLeft) {
                dx = clampOverscroll(dx);
                if (dx == 0) {
                    return;
                }
            }
            if (aligningLeft) {
                scroller.startLeftAlignScroll(getScrollX(), 0, dx, 0, Math.min(700, Math.max(300, Math.abs(dx))));
            }
            else {
                scroller.startAlignScroll(getScrollX(), 0, dx, 0, Math.min(700, Math.max(300, Math.abs(dx))));
            }
            post(alignRunnable);
        }
    }

    /**
     * Decides on the horizontal velocity. A zero limited move (at an end) snaps, 300 < |fx| < 1000
     * snaps in the last fling direction, and |fx| < 300 snaps to the nearer edge. Anything else,
     * including exactly 300, becomes a real fling. Always reports the event as consumed.
     */
    protected boolean onFling(MotionEvent e1, MotionEvent e2, float fx, float fy) {
        // Only the limit check uses 15% of the velocity. For example, fx 2000 is tested as a move
        // of 300.
        int dx = clampOverscroll((int) (fx * 0.15f));
        if (dx == 0) {
            alignLeftByDirection(flingRightward, false);
        }
        // skip quick flips
        else if (Math.abs(fx) < 1000.f && Math.abs(fx) > 300.f) {
            alignLeftByDirection(flingRightward, false);
        }
        else if (Math.abs(fx) < 300.f) {
            scrollToView(null, false);
        }
        else {
            // The fling direction is recorded before computeFlingDistance runs, because that
            // method reads it for its align distance.
            flinging = true;
            flingRightward = fx > 0 ? true : false;
            // The computed distance goes to the scroller as the sixth fling argument, with 0 as
            // the fifth.
            int fling = computeFlingDistance(fx);
            logDebug(TAG, "onfling: dx=" + fling);
            scroller.fling(getScrollX(), 0, (int) fx, 0, 0, fling, 0, 0);
            post(flingRunnable);
        }
        return true;
    }

    /**
     * A finger landing stops any running scroll, snap or fling animation.
     */
    protected boolean onDown(MotionEvent e) {
        scroller.abortAnimation();
        return true;
    }

    /**
     * @param fx
     *            fling velocity
     * @return distance to the edge of the item the fling ends on
     */
    protected int computeFlingDistance(float fx) {
        // Starts from the directional align distance of the left visible child and adds whole item
        // widths from the adapter.
        Log.d(TAG, "fling speed is: " + fx);
        int distance = 0;
        int targetPagePos = this.getFirstVisibleItem();
        int alignDistance = calculateAlignDistance(flingRightward, false);
        // Truncated, so velocities below 3000 in size add no items and only the align distance is
        // used.
        int nextPages = (int) (fx / 3000f);

        Log.d(TAG, "edge distance: " + alignDistance + ",total next items: " + nextPages);
        // A positive align distance adds the widths of the items after the first visible one. For
        // example, fx 7000 with the first visible item at 4 adds the widths of items 5 and 6. The
        // loop stops at the end of the data.
        if (alignDistance > 0) {
            for (int i = 0; i < nextPages; i++) {
                int pos = targetPagePos + 1 + i;
                if (pos >= adapter.getCount()) {
                    break;
                }
                Log.d(TAG, "item index=" + (targetPagePos) + 1 + i + ",width=" + adapter.getItemWidth(pos));
                alignDistance += adapter.getItemWidth(pos);
            }
            distance = alignDistance;
        }
        else {
            // A zero or negative align distance takes this branch. It subtracts the widths of
            // |nextPages| earlier items and stops at position 0.
            for (int i = 0; i < Math.abs(nextPages); i++) {
                int pos = targetPagePos - 1 - i;
                if (pos < 0) {
                    break;
                }
                Log.d(TAG, "item index=" + (targetPagePos - 1 - i) + ",width=" + adapter.getItemWidth(pos));
                alignDistance -= adapter.getItemWidth(pos);
            }
            distance = alignDistance;
        }

        return distance;
    }

    /**
     * @param dx
     *            requested scroll distance
     * @return the distance limited to the loaded content
     */
    protected int clampOverscroll(int dx) {
        // Returns 0 for no move, an empty adapter or no children.
        if (dx == 0 || adapter.getCount() == 0 || getChildCount() == 0) {
            return 0;
        }

        int rightVisibleEdge = getScrollX() + viewportWidth;
        View lastItem = getChildAt(getChildCount() - 1);
        // When all data fits in the viewport at the origin, every move becomes 0.
        if (getScrollX() == 0 && leftViewIndex == 0 && rightViewIndex >= adapter.getCount()
                && rightVisibleEdge >= getRightEdge(lastItem)) {
            dx = 0;
        }
        // don't allow scrolling past the first item
        if (leftViewIndex == 0 && getScrollX() + dx < 0) {
            // A leftward move past the first item is dropped completely, not cut short. At scrollX
            // 50, dx −80 gives 0 rather than −50.
            return 0;
        }
        // At the end of the data, with the last child covering the right edge, forward moves are
        // capped at one last-item width past its right edge, and flingRightward is cleared.
        if (adapter.getCount() <= rightViewIndex
                && getChildCount() - 1 == getRightVisibleChild()) {
            if (getRightEdge(lastItem) <= rightVisibleEdge) {
                if (dx > 0) {
                    dx = Math.min(dx, getRightEdge(lastItem) + getWidthWithMargins(lastItem)
                            - rightVisibleEdge);
                    flingRightward = false;
                }
            }
            // With a last item ending at 2000 and 300 wide, a right visible edge at 1900 and dx
            // 500, the move is capped at min(500, 2000 + 300 − 1900) = 400.
            if (getRightEdge(lastItem) > rightVisibleEdge
                    && getRightEdge(lastItem) < rightVisibleEdge + dx) {
                int width = getWidthWithMargins(lastItem);
                dx = Math.min(dx, getRightEdge(lastItem) + width - rightVisibleEdge);
                flingRightward = false;
            }
        }
        Log.d(TAG, "handleOverscroll: dx=" + dx);
        return dx;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onAttachedToWindow()
     */
    @Override
    public void onAttachedToWindow() {
        // On every attach, registers for screen-off and the "auto_align" action.
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction("auto_align");
        // Detaching sets the receiver to null, so a new one is created here on reattach.
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver(this);
        }
        this.getContext().registerReceiver(screenReceiver, filter);
        receiverRegistered = true;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDetachedFromWindow()
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregister failures are ignored. The receiver is then dropped and recreated on the next
        // attach.
        if (receiverRegistered) {
            try {
                Context context = this.getContext();
                context.unregisterReceiver(screenReceiver);
            }
            catch (Exception e) {
            }
            receiverRegistered = false;
            screenReceiver = null;
        }
    }

    /**
     * To be notified of the first visible item after each layout pass
     * 
     * @param l
     *            Listener to add
     */
    public void addScrollListener(ScrollListener l) {
        scrollListeners.add(l);
    }

    public void clearScrollListeners() {
        scrollListeners.clear();
    }

    /**
     * Runs at the end of every fillAndAlign, calling listeners in the order they were added.
     */
    protected void notifyScrollListeners(int firstVisibleItem) {
        for (ScrollListener listener : scrollListeners) {
            listener.onFirstVisibleItem(firstVisibleItem);
        }
    }

    /**
     * A plain list: a listener added twice is notified twice per pass.
     */
    private List<ScrollListener> scrollListeners = new ArrayList<ScrollListener>();

    /**
     * Returns a set of margin layout parameters built from the given attributes.
     * 
     * @param attrs
     *            the attributes to build the layout parameters from
     * @return an instance of {@link android.view.ViewGroup.MarginLayoutParams}
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ViewGroup.MarginLayoutParams(getContext(), attrs);
    }

    /**
     * Returns a set of margin layout parameters based on the supplied layout params.
     * 
     * @param p
     *            The layout parameters to convert into a suitable set of layout parameters for this ViewGroup.
     * @return an instance of {@link android.view.ViewGroup.MarginLayoutParams}
     */
    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        // p has the static type LayoutParams, so both branches call the same constructor, which
        // copies width and height only.
        if (p instanceof ViewGroup.MarginLayoutParams) {
            return new ViewGroup.MarginLayoutParams(p);
        }
        else {
            return new ViewGroup.MarginLayoutParams(p);
        }
    }

    /**
     * Checks that the layout parameters are margin layout parameters.
     * 
     * @see #generateLayoutParams(android.view.ViewGroup.LayoutParams)
     */
    @Override
    public boolean checkLayoutParams(LayoutParams p) {
        return p instanceof ViewGroup.MarginLayoutParams;
    }

    /**
     * An edge includes the margin, so adjacent children meet exactly. Every child is expected to
     * have MarginLayoutParams.
     */
    private int getLeftEdge(View child) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child
                .getLayoutParams();

        return child.getLeft() - params.leftMargin;
    }

    private int getRightEdge(View child) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child
                .getLayoutParams();

        return child.getRight() + params.rightMargin;
    }

    /**
     * Uses the laid-out width, so it is only meaningful after the child's layout call.
     */
    private int getWidthWithMargins(View child) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child
                .getLayoutParams();

        return child.getWidth() + params.leftMargin + params.rightMargin;
    }

    /**
     * Uses the measured width, so it works right after measure, before the child is laid out, as
     * fillListRight, fillListLeft and prepending need.
     */
    private int getMeasuredWidthWithMargins(View child) {
        final ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) child
                .getLayoutParams();

        return child.getMeasuredWidth() + params.leftMargin + params.rightMargin;
    }
}
