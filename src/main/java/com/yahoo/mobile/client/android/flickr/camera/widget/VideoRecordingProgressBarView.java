/*
 * Shows recording progress as a row (or a column) of segments, one FrameLayout per recorded clip.
 * Each segment is tagged with its clip and sized in proportion to the clip's duration, where 90
 * seconds fills the whole bar. A listener registered with the RecordingSessionCoordinator keeps
 * the view in step. startAnimation grows the current clip across the unfilled part of the bar for
 * the remaining duration. Horizontal bars append segments; vertical bars insert them at the top,
 * so the stack grows upward. A size change rebuilds every segment because lengths depend on bar
 * length.
 */
package com.yahoo.mobile.client.android.flickr.camera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.camera.RecordingSessionCoordinator;
import com.yahoo.mobile.client.android.flickr.camera.RecordingCallbacks;

/**
 * This is a view that shows the progress of video recording.
 */

public class VideoRecordingProgressBarView extends LinearLayout {

    static {
        final Class<?> clazz = VideoRecordingProgressBarView.class;
        final String tag = clazz.getSimpleName();
    }

    /**
     * Source of clips and of the recording and delete-pending state. It must be set before
     * addClip, startAnimation, getClipColorRes or detaching.
     */
    RecordingSessionCoordinator coordinator;
    /**
     * Growth animation currently running, or null when none is.
     */
    private ProgressAnimation animator;
    /**
     * Created once in every constructor so that the same instance can later be removed from the
     * coordinator.
     */
    private RecordingCallbacks clipObserver;

    public VideoRecordingProgressBarView(final Context context) {
        super(context);
        initObserver();
    }

    public VideoRecordingProgressBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initObserver();
    }

    public VideoRecordingProgressBarView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initObserver();
    }

    private void initObserver() {
        clipObserver = new ProgressBarClipListener(this);
    }

    /**
     * Moves the listener from any previous coordinator to the new one; the argument must not be
     * null.
     */
    public final void setCoordinator(final RecordingSessionCoordinator coordinator) {
        if (this.coordinator != null) {
            this.coordinator.removeListener(clipObserver);
        }
        this.coordinator = coordinator;
        coordinator.addListener(clipObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        coordinator.removeListener(clipObserver);
    }

    /**
     * Adds a segment view for the clip.
     */
    public final void addClip(final RecordingSessionCoordinator.VideoRecordingSessionClip clip) {
        // Every clip after the first gets a 1 dp black divider. In a horizontal bar it sits on the
        // left edge; in a vertical bar it sits on the bottom edge, which faces the previous clip
        // because new clips are inserted above it.
        FrameLayout clipLayout = new FrameLayout(getContext());
        final int childCount = getChildCount();
        if (childCount > 0) {
            View dividerView = new View(getContext());
            int black = R.color.black;
            dividerView.setBackgroundResource(black);
            final float size = 1F;
            final int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, getResources().getDisplayMetrics());
            if (getOrientation() == HORIZONTAL) {
                FrameLayout.LayoutParams dividerParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT);
                clipLayout.addView(dividerView, dividerParams);
            } else {
                FrameLayout.LayoutParams dividerParams =
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, width, Gravity.BOTTOM);
                clipLayout.addView(dividerView, dividerParams);
            }
        }

        // The tag is how getClipOf, findClipView and removeClip find this segment again.
        clipLayout.setTag(clip);
        clipLayout.setBackgroundResource(getClipColorRes(clip));
        // Clip length goes along the bar's axis, and the cross axis fills the bar.
        final int myWidth = getOrientation() == HORIZONTAL ? getClipWidth(clip) : FrameLayout.LayoutParams.MATCH_PARENT;
        final int myHeight = getOrientation() == HORIZONTAL ? FrameLayout.LayoutParams.MATCH_PARENT : getClipWidth(clip);
        if (getOrientation() == HORIZONTAL) {
            addView(clipLayout, new FrameLayout.LayoutParams(myWidth, myHeight));
        } else {
            addView(clipLayout, 0, new FrameLayout.LayoutParams(myWidth, myHeight));
        }
    }

    /**
     * Only the first segment whose tag equals the clip is handled, and its removal is posted to
     * the view's queue instead of happening at once.
     */
    public final void removeClip(final RecordingSessionCoordinator.VideoRecordingSessionClip clip) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = getChildAt(i);
            RecordingSessionCoordinator.VideoRecordingSessionClip aClip = getClipOf(v);
            final boolean isThisView = aClip != null && aClip.equals(clip);
            if (isThisView) {
                Runnable runnable = new ClipRemoveRunnable(this, v);
                post(runnable);
                return;
            }
        }
    }

    /**
     * Only the latest clip is highlighted: recording takes precedence over delete-pending, and all
     * other clips use the normal colour.
     */
    final int getClipColorRes(final RecordingSessionCoordinator.VideoRecordingSessionClip clip) {
        if (clip.isLatest()) {
            if (coordinator.isRecording()) {
                return R.color.camera_progress_bar_recording_segment_color;
            } else if (coordinator.isDeletePending()) {
                return R.color.camera_progress_bar_deletable_segment_color;
            }
        }
        return R.color.camera_progress_bar_segment_normal_color;
    }

    /**
     * Sums laid-out child lengths along the bar's axis, so segments added since the last layout
     * count as 0.
     */
    private int getTotalChildWidth() {
        int myWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            myWidth += getChildLength(child);
        }
        return myWidth;
    }

    /**
     * Does nothing without segments. The current clip grows by the unfilled length over the
     * remaining time; for example, a 900 px bar with 300 px filled gives 600 px over the remaining
     * milliseconds.
     */
    public final void startAnimation() {
        if (getChildCount() == 0) {
            return;
        }

        final RecordingSessionCoordinator.VideoRecordingSessionClip clip = coordinator.getCurrentClip();
        final View clipView = findClipView(clip);
        final int maxDuration = coordinator.getRemainingDuration();
        //The current clip view grows by the part of the bar not yet filled by clips
        animator = new ProgressAnimation(this, clipView, getBarLength() - getTotalChildWidth());
        animator.setDuration(maxDuration);
        animator.setFillAfter(true);
        animator.setInterpolator(new LinearInterpolator());
        animator.setAnimationListener(new ClipAnimationListener(this, clipView));

        clipView.setAnimation(animator);
        animator.start();
    }

    /**
     * Segments carry their clip as the view tag; a null view gives null.
     */
    private static RecordingSessionCoordinator.VideoRecordingSessionClip getClipOf(final View view) {
        if (view == null) {
            return null;
        }

        return (RecordingSessionCoordinator.VideoRecordingSessionClip) view.getTag();
    }

    public final void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Example: a 900 px bar and a 30000 ms clip give 900*30000/90000 = 300 px. Before layout the
     * bar length is 0, so every clip gets 0.
     */
    final int getClipWidth(final RecordingSessionCoordinator.VideoRecordingSessionClip clip) {
        final long progress = clip.getDuration();
        // clip duration that fills the whole bar
        final float maxValue = 90000F;
        return (int) (getBarLength() * progress / maxValue);
    }

    final View findClipView(final RecordingSessionCoordinator.VideoRecordingSessionClip clip) {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View v = getChildAt(i);
            final RecordingSessionCoordinator.VideoRecordingSessionClip aClip = getClipOf(v);
            if (aClip != null && aClip.equals(clip)) {
                return v;
            }
        }

        return null;
    }

    private int getBarLength() {
        // Length along the orientation axis: width for horizontal bars, height for vertical ones.
        return getOrientation() == HORIZONTAL ? getWidth() : getHeight();
    }

    int getChildLength(final View v) {
        return getOrientation() == HORIZONTAL ? v.getWidth() : v.getHeight();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        // Segments are rebuilt only when a coordinator with clips exists; otherwise the existing
        // children stay as they are.
        if (coordinator != null && coordinator.hasClips()) {
            removeAllViews();
            for (RecordingSessionCoordinator.VideoRecordingSessionClip clip : coordinator.getClips()) {
                addClip(clip);
            }
        }
    }
}
