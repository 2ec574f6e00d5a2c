package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * View container for pull-to-refresh-able content. Pull events are reported to the listener
 * while the scroll target is scrolled to its top.
 */
public class PullToRefreshContainer extends FrameLayout {

    /**
     * Set once the pointer has moved further vertically than horizontally since ACTION_DOWN, and
     * stays set until the next ACTION_DOWN; a pull only begins after this.
     */
    private boolean verticalDrag = false;

    private final ViewConfiguration viewConfig;

    private final int pullDistance;

    private float initialTouchY;
    private float maxTouchY;
    private boolean tracking;

    private boolean refreshTriggered;
    private boolean pullStarted;
    private boolean refreshing;
    private boolean pullEnabled = true;

    private View scrollTarget;

    private PullToRefreshCallback listener;

    private float lastX;
    private float lastY;
    private float accumulatedDx;
    private float accumulatedDy;

    public PullToRefreshContainer(Context context, AttributeSet attrs) {
        super(context, attrs);

        viewConfig = ViewConfiguration.get(context);

        Resources res = getResources();
        if (res != null) {
            pullDistance = res.getDimensionPixelOffset(R.dimen.pull_to_refresh_pull_distance);
        } else {
            pullDistance = 0;
        }
    }

    /**
     * Only watches the gesture and always defers to FrameLayout for the actual intercept decision,
     * so children still get the events.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX();
                float dy = ev.getY();
                // Deltas are summed from the ACTION_DOWN point, so the direction test compares
                // total horizontal and vertical travel, not single steps.
                accumulatedDx += dx - lastX;
                accumulatedDy += dy - lastY;
                lastX = dx;
                lastY = dy;
                if (Math.abs(accumulatedDx) < Math.abs(accumulatedDy)) {
                    verticalDrag = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                accumulatedDx = accumulatedDy = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                verticalDrag = false;

                // A pull is tracked only if the gesture starts while the target is at its top;
                // dispatchTouchEvent repeats this check for the same ACTION_DOWN.
                if (isAtTop()) {
                    tracking = true;
                    initialTouchY = ev.getY();
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Runs before any child sees the event, so pull state is updated even while a child is
     * consuming the gesture.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (isAtTop()) {
                    tracking = true;
                    initialTouchY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Letting go before the pull reached pullDistance hides the header through
                // resetPull; once a refresh is triggered or running, the header stays.
                if (!refreshing && !refreshTriggered && pullStarted) {
                    // User has let go of refresh, so stop refresh sequence
                    resetPull();
                }
                refreshTriggered = false;
                pullStarted = false;
                tracking = false;
                maxTouchY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing && tracking) {
                    // maxTouchY is the lowest point reached so far, so moving back up by more than
                    // the touch slop from it cancels the pull.
                    maxTouchY = Math.max(ev.getY(), maxTouchY);
                    float dy = ev.getY() - maxTouchY;
                    // Total downward travel since ACTION_DOWN; only the part beyond the touch slop
                    // counts toward pullDistance.
                    float pullDelta = ev.getY() - initialTouchY;

                    if (dy < -viewConfig.getScaledTouchSlop()) {
                        // We've dragged up at least the touch slop from a previous max
                        if (pullStarted) {
                            // We've started a pull, but dragged up. Kill pull, and indicate refresh
                            // complete
                            resetPull();
                        } else {
                            // We haven't yet fired pull yet, so we're no longer tracking pull
                            tracking = false;
                        }
                    } else if (pullEnabled &&
                            pullDelta > viewConfig.getScaledTouchSlop() &&
                            verticalDrag) {
                        // We've started dragging down past the touch slop, but the value above
                        // indicates that we're not dragging up, so we might be pulling down
                        if (!pullStarted) {
                            // The first qualifying move only starts the pull; progress is reported
                            // from the next move on.
                            pullStarted = true;

                            if (listener != null) {
                                listener.onPullStart(PullToRefreshContainer.this);
                            }
                        } else {
                            // Puller's already active and visible px needs to be updated
                            float amount = pullDelta - viewConfig.getScaledTouchSlop();

                            // With a slop of 16 and a pullDistance of 200, the refresh fires once
                            // the finger is 216 px below its starting point.
                            if (amount >= pullDistance) {
                                // Pull is to sufficient height, so fire release and end tracking
                                tracking = false;
                                refreshTriggered = true;
                                maxTouchY = initialTouchY = 0;
                                // Stays true until the host calls onRefreshComplete; while it is
                                // set, moves are ignored, so only one refresh runs at a time.
                                refreshing = true;

                                if (listener != null) {
                                    listener.onPullRelease(PullToRefreshContainer.this);
                                }
                            } else {
                                if (listener != null) {
                                    // Reported as a fraction in [0, 1) of pullDistance, for
                                    // example 100 / 200 = 0.5.
                                    listener.onPullProgress(PullToRefreshContainer.this,
                                            amount / pullDistance);
                                }
                            }
                        }
                    }
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Defines which view to check for being fully scrolled to the top.
     */
    public final void setScrollTarget(View view) {
        scrollTarget = view;
    }

    /**
     * The listener to be used when receiving pull events from the user.
     */
    public final void setListener(PullToRefreshCallback view) {
        listener = view;
    }

    /**
     * Called by the host when it gets a response back from the refresh action.
     */
    public final void onRefreshComplete() {
        // Only clears the busy flag; it does not tell the listener, so hiding the header is up to
        // the listener.
        refreshing = false;
    }

    public final void setPullEnabled(boolean enabled) {
        pullEnabled = enabled;
    }

    /**
     * Clears pull state and tells the listener to hide its header; refreshing is left as it is.
     */
    private void resetPull() {
        pullStarted = false;
        tracking = false;
        initialTouchY = maxTouchY = 0;

        if (listener != null) {
            listener.onRefreshComplete(PullToRefreshContainer.this);
        }
    }

    /**
     * Only AbsListView, FlickrSlidingDrawer, ScrollView and RecyclerView targets are checked; any
     * other target, or none, counts as not at top, so no pull can start.
     */
    private boolean isAtTop() {
        if (scrollTarget instanceof AbsListView) {
            AbsListView absList = (AbsListView) scrollTarget;

            // An empty list counts as at the top.
            if (absList.getChildCount() == 0) {
                return true;
            }

            // Check whether the first position is fully visible
            if (absList.getFirstVisiblePosition() == 0) {
                final View topChild = absList.getChildAt(0);
                // The first row must be fully below the top padding, not just partly visible.
                return topChild != null && topChild.getTop() >= absList.getPaddingTop();
            }

        } else if (scrollTarget instanceof FlickrSlidingDrawer) {
            return ((FlickrSlidingDrawer) scrollTarget).isAtTop();
        } else if (scrollTarget instanceof ScrollView) {
            return ((ScrollView) scrollTarget).getScrollY() <= scrollTarget.getPaddingTop();
        } else if (scrollTarget instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollTarget;
            // Returns null when position 0 is not laid out, which counts as scrolled away from the
            // top.
            RecyclerView.ViewHolder firstViewHolder = recyclerView.findViewHolderForPosition(0);
            if (firstViewHolder != null) {
                View child;
                if ((child = firstViewHolder.itemView) != null) {
                    return child.getTop() >= scrollTarget.getPaddingTop();
                }
            }
        }

        return false;
    }
}
