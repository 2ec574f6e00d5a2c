/*
 * A two-child view group: the first child is a header and the second is content laid over it, and
 * the content's top slides between a closed place and an open place. Measuring works out both
 * places from the header's height, the offset and the tab height. Layout then puts the content at
 * one of them, unless a drag or a snap is running. Touches go through onInterceptTouchEvent and
 * onTouchEvent. Each move either shifts the content through onScrollBy, which clamps it and tells
 * the listeners, or goes to one content target. On release the content snaps to the nearer end
 * through the Scroller and the runnable posted with it.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Scroller;

/**
 * A header (the first child, the handle) with content (the second child) that slides over it.
 * The content's top moves between the collapsed top (closed: the content covers the header) and
 * the collapsed top plus the slide range (open: the whole header shows). A vertical drag moves
 * the content while {@link #shouldAllowDrag(boolean)} allows it; other touches go to the content.
 * On release the drawer snaps open or closed.
 */
public class FlickrSlidingDrawer extends ViewGroup {

    /** How the handle behaves once the content covers the header. */
    public enum DrawerMode {
        NORMAL,
        HIDE_HANDLE
    }

    /**
     * Decides whether the content may take a drag: the content can take one while it is not at
     * its own top.
     */
    protected static class DragHelper {
        private final FlickrSlidingDrawer drawer;

        DragHelper(FlickrSlidingDrawer drawer) {
            this.drawer = drawer;
        }

        /** @return true when the drawer itself may be dragged: its content is at its top */
        public boolean canDrag() {
            // Negates contentCanScrollUp, so the drawer may take a drag only once the content's
            // own scrolling has reached its top.
            return !drawer.contentCanScrollUp();
        }
    }

    /** The drawer's open state, kept across a configuration change. */
    public static class SavedState extends BaseSavedState {
        /**
         * The platform reads a Parcelable back through a static field named CREATOR.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new DrawerSavedStateCreator();

        boolean open;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // The open flag goes after the superclass's data and comes back as 1 or 0, so this
            // read order must match writeToParcel.
            open = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(open ? 1 : 0);
        }
    }

    /**
     * Snap length in milliseconds; a snap without animation passes 0 to the Scroller instead.
     */
    private static final int ANIMATION_DURATION = 300;

    protected View handle;
    protected View content;
    protected int collapsedTop;
    protected int slideRange;
    /**
     * Last known top of the content, read again from content.getTop() before each use.
     */
    protected int currentTop;
    /**
     * Signed distance of the last snap that was started: positive moves the content down, towards
     * open.
     */
    protected int scrollDistance;
    protected boolean animating;
    /**
     * True from a down event until up or cancel; while it is set, onLayout leaves the content
     * where the finger moved it.
     */
    protected boolean tracking;
    protected float dragStartY;
    protected float dragLastY;
    protected Scroller scroller;
    protected Runnable scrollRunnable;
    protected DragHelper dragHelper;
    protected DrawerMode drawerMode = DrawerMode.NORMAL;

    private final int touchSlop;
    private boolean dragging;
    /**
     * The resting place that onLayout uses when no drag or snap is running; the drawer starts
     * open.
     */
    private boolean open = true;
    private boolean initLayout;
    private int offset;
    private int tabHeight;

    private AbsListView listView;
    private View progress;
    private SlidingDrawerContent drawerContent;
    private PullRefreshListener pullRefreshListener;
    private DrawerContentListener contentListener;
    private SlidingDrawerCallback callback;
    private GestureTouchListener gestureTouchListener;
    private OverScrollListener overScrollListener;
    private BooleanCallback visibilityListener;

    public FlickrSlidingDrawer(Context context) {
        this(context, null);
    }

    public FlickrSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A drag must move past this many pixels from the down point before the drawer intercepts
        // it.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
        scrollRunnable = new DrawerScrollRunnable(this);
        dragHelper = new DragHelper(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        findChildren();
    }

    private void findChildren() {
        // The children are found by index, so the header must be added first and the content
        // second; onViewAdded runs this again, so children added late are picked up too.
        handle = getChildCount() > 0 ? getChildAt(0) : null;
        content = getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        findChildren();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int handleHeight = 0;
        if (handle != null) {
            // The header is measured with no height limit, so it takes its natural height, and
            // that height sets the slide range.
            measureChild(handle, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            handleHeight = handle.getMeasuredHeight();
        }
        // The closed place is the top padding plus the offset, so the content never covers the
        // offset strip.
        collapsedTop = getPaddingTop() + offset;
        // the content can slide down as far as the header is tall, less the part (the tabs) that
        // always stays covered
        slideRange = Math.max(0, handleHeight - offset - tabHeight);
        if (content != null) {
            // The content fills everything below the offset whatever its position, e.g. 1000 high
            // with offset 50 gives 950; any part below the view's bottom edge is clipped.
            int contentHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom() - offset);
            content.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        if (handle != null) {
            handle.layout(left, getPaddingTop(), left + handle.getMeasuredWidth(),
                    getPaddingTop() + handle.getMeasuredHeight());
        }
        if (content != null) {
            int top;
            // While a finger or a snap moves the content, a relayout keeps its current top rather
            // than jumping back to the resting place.
            if (animating || tracking) {
                top = content.getTop();
            } else {
                top = open ? collapsedTop + slideRange : collapsedTop;
            }
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
            currentTop = top;
        }
        initLayout = false;
    }

    // ---------------------------------------------------------------- what the screens set

    public void setContent(SlidingDrawerContent content) {
        drawerContent = content;
    }

    public void setListener(PullRefreshListener listener) {
        pullRefreshListener = listener;
    }

    public void setCallback(SlidingDrawerCallback callback) {
        this.callback = callback;
    }

    public void setGestureTouchListener(GestureTouchListener listener) {
        gestureTouchListener = listener;
    }

    /**
     * Sets who hears of scrolls past the top; a listener that is also a
     * {@link DrawerContentListener} becomes the drawer's content.
     */
    public void setOverScrollListener(OverScrollListener listener) {
        overScrollListener = listener;
        if (listener instanceof DrawerContentListener) {
            contentListener = (DrawerContentListener) listener;
        }
    }

    public void setVisibilityListener(BooleanCallback listener) {
        visibilityListener = listener;
    }

    /** The list in the content, checked for whether it is at its top. */
    public void setListView(AbsListView listView) {
        this.listView = listView;
    }

    /** The progress view of the content, which shows while the content loads. */
    public void setProgress(View progress) {
        this.progress = progress;
    }

    /** Lays the content out again at its open or closed place on the next layout. */
    public void setInitLayout(boolean initLayout) {
        this.initLayout = initLayout;
        if (initLayout) {
            requestLayout();
        }
    }

    /** The part of the top that the content never covers. */
    public void setOffset(int offset) {
        this.offset = offset;
        requestLayout();
    }

    /** The height of the tabs at the bottom of the header, which the content always covers. */
    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
        requestLayout();
    }

    public void setDrawerMode(DrawerMode mode) {
        drawerMode = mode;
    }

    public void updateLayout() {
        requestLayout();
        invalidate();
    }

    // ---------------------------------------------------------------- state

    public boolean isOpen() {
        return !isClosed();
    }

    public boolean isOpened() {
        return isOpen();
    }

    public boolean isClosed() {
        // Only the content's top is compared, so a drawer with no content always counts as closed;
        // any top above the closed place counts as open.
        return content == null || content.getTop() == collapsedTop;
    }

    public boolean isFullyOpen() {
        return content != null && content.getTop() == collapsedTop + slideRange;
    }

    /** @return true when the drawer is fully open and its content is at its top */
    public boolean isAtTop() {
        // With no content, only the list check decides.
        return (content == null || isFullyOpen()) && !contentCanScrollUp();
    }

    protected int getCollapsedTop() {
        return collapsedTop;
    }

    public void open() {
        animateOpen(true);
    }

    public void close() {
        animateClosed(true);
    }

    public void closeDrawer() {
        animateClosed(true);
    }

    /** Puts the content back at the open place without animation. */
    public void resetPosition() {
        animateOpen(false);
    }

    // ---------------------------------------------------------------- moving

    final boolean contentCanScrollUp() {
        // The first source that is set decides, in this order: drawer content, pull-refresh
        // listener, content listener, then the list view.
        if (drawerContent != null) {
            return drawerContent.canScrollUp();
        }
        if (pullRefreshListener != null) {
            return !pullRefreshListener.isPhotoListAtTop();
        }
        if (contentListener != null) {
            return !contentListener.canPullToRefresh();
        }
        if (listView != null) {
            // An empty list counts as at its top.
            if (listView.getChildCount() == 0) {
                return false;
            }
            // The list is scrolled if an item above the first visible one exists, or if the first
            // child starts above the list's top padding.
            return listView.getFirstVisiblePosition() > 0
                    || listView.getChildAt(0).getTop() < listView.getPaddingTop();
        }
        return false;
    }

    /**
     * @param isScrollingContent true for a drag that moves the content down (towards open)
     * @return whether the drawer itself may move for the drag
     */
    public boolean shouldAllowDrag(boolean isScrollingContent) {
        // While the callback refuses back navigation, downward drags never move the drawer.
        if (callback != null && isScrollingContent && !callback.canNavigateBack()) {
            return false;
        }
        if (isScrollingContent) {
            // the content moves down only once its own list is at its top
            return dragHelper.canDrag();
        }
        // moving up: the drawer closes first, then the content scrolls
        return !isClosed();
    }

    /** Moves the content by the amount, within the slide range. */
    public void onScrollBy(int amountToScroll) {
        if (content == null) {
            return;
        }
        currentTop = content.getTop();
        boolean wasClosed = isClosed();
        // Clamps to the range, e.g. with closed 50 and open 352, a top of 340 moved by +30 stops
        // at 352, so delta is 12.
        int target = Math.max(collapsedTop, Math.min(collapsedTop + slideRange, currentTop + amountToScroll));
        int delta = target - currentTop;
        if (delta != 0) {
            content.offsetTopAndBottom(delta);
            currentTop = content.getTop();
            onDrawerMoved(delta);
            invalidate();
        }
        // The visibility listener hears only when the closed state flips, with true meaning now
        // closed.
        if (visibilityListener != null && wasClosed != isClosed()) {
            visibilityListener.onResult(isClosed());
        }
    }

    private void onDrawerMoved(int delta) {
        if (contentListener != null) {
            contentListener.onDrawerScrolled(delta, false);
        }
        if (pullRefreshListener != null) {
            // Reports 0 for closed and 1 for any other position, plus whether a drag or snap is
            // moving it.
            pullRefreshListener.onDrawerStateChanged(isClosed() ? 0 : 1, animating || tracking);
        }
    }

    protected void onTouchRelease() {
        if (content == null) {
            return;
        }
        currentTop = content.getTop();
        // Snaps to the nearer end, e.g. with closed 50 and range 302, a top of 210 is 160 down,
        // more than 151, so it opens.
        if (currentTop - collapsedTop > slideRange / 2) {
            animateOpen(true);
        } else {
            animateClosed(true);
        }
    }

    protected void animateOpen(boolean animate) {
        // The flag is set even with no content, so a later layout still uses it.
        open = true;
        if (content == null) {
            return;
        }
        animating = animate;
        // Distance from the current top to the open place; the Scroller starts at the current top,
        // and the posted runnable goes on from there.
        scrollDistance = collapsedTop + slideRange - content.getTop();
        if (scrollDistance != 0) {
            scroller.startScroll(0, content.getTop(), 0, scrollDistance, animate ? ANIMATION_DURATION : 0);
            post(scrollRunnable);
        } else {
            // Already at the open place: no scroll is started, so animating must be cleared here.
            animating = false;
        }
    }

    protected void animateClosed(boolean animate) {
        open = false;
        if (content == null) {
            return;
        }
        animating = animate;
        // Same as animateOpen, but aimed at the closed place.
        scrollDistance = collapsedTop - content.getTop();
        if (scrollDistance != 0) {
            scroller.startScroll(0, content.getTop(), 0, scrollDistance, animate ? ANIMATION_DURATION : 0);
            post(scrollRunnable);
        } else {
            animating = false;
        }
    }

    /** @return how far the scroller is from the content's place */
    protected int computeScrollOffset() {
        // The Scroller's current y minus the content's top, e.g. 200 against 180 gives 20; 0 when
        // either is missing.
        return (scroller != null && content != null) ? scroller.getCurrY() - content.getTop() : 0;
    }

    final int getCurrentOffset() {
        return computeScrollOffset();
    }

    final void moveTo(int offset) {
        // Goes through onScrollBy, so the clamp and the listeners apply.
        onScrollBy(offset);
    }

    // ---------------------------------------------------------------- touches

    private void forwardToContent(MotionEvent event) {
        // The gesture listener sees every forwarded event first; then only the first content
        // target that is set gets it.
        if (gestureTouchListener != null) {
            gestureTouchListener.onTouchEvent(event);
        }
        if (drawerContent != null) {
            drawerContent.dispatchTouch(event);
        } else if (pullRefreshListener != null) {
            pullRefreshListener.dispatchTouchToPhotos(event);
        } else if (contentListener != null) {
            contentListener.forwardTouchEvent(event);
        } else if (callback != null) {
            callback.forwardTouchEvent(event);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragLastY = dragStartY;
                dragging = false;
                tracking = true;
                if (animating) {
                    // A new touch stops a running snap so the finger takes over from the current
                    // position.
                    scroller.forceFinished(true);
                    animating = false;
                }
                // Returning false lets the child get the down event as well.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - dragStartY;
                // Intercepts once the finger has moved past the slop from the down point and the
                // drawer may move that way; a positive dy is a downward drag.
                if (!dragging && Math.abs(dy) > touchSlop && shouldAllowDrag(dy > 0)) {
                    dragging = true;
                    // Resets the last y so the first move handled in onTouchEvent does not jump by
                    // the slop.
                    dragLastY = event.getY();
                }
                return dragging;
            default:
                tracking = false;
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragStartY = event.getY();
                dragLastY = dragStartY;
                tracking = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement since the previous event, cut to whole pixels, so each move shifts the
                // content by its own step.
                int amount = (int) (event.getY() - dragLastY);
                dragLastY = event.getY();
                if (shouldAllowDrag(amount > 0) || animating) {
                    onScrollBy(amount);
                } else {
                    // An upward move that the closed drawer cannot take is reported as an
                    // over-scroll before it goes to the content.
                    if (amount < 0 && isClosed() && overScrollListener != null) {
                        overScrollListener.onOverScroll(amount, true);
                    }
                    forwardToContent(event);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                // Snaps first, then passes the up or cancel on so the content can end its own
                // gesture.
                onTouchRelease();
                forwardToContent(event);
                return true;
            default:
                forwardToContent(event);
                return true;
        }
    }

    // ---------------------------------------------------------------- saved state

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        // Only the open flag is kept; the exact position is worked out again at layout.
        state.open = open;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState saved = (SavedState) state;
        super.onRestoreInstanceState(saved.getSuperState());
        // The restored flag takes effect in the layout that follows, because no drag or snap is
        // running then.
        open = saved.open;
        requestLayout();
    }
}
