/*
 * Provides the common playback view: a FrameLayout that creates its primary, secondary and
 * progress controls through abstract factory methods during construction, and shows or hides a
 * ChromeContainer using one reusable alpha animator. Touches go to the children first. If the view
 * is active and auto-hide is on, a touch a child handles shows the chrome, a background tap
 * toggles it, and a delayed hideRunnable hides it later. controlsActive locks the chrome hidden
 * while false, and layoutMode chooses the current PlaybackControlState and whether system insets
 * become chrome padding.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.yvideosdk.LayoutMode;
import com.yahoo.mobile.client.android.yvideosdk.PlaybackControlState;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.PrimaryControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.ProgressControls;
import com.yahoo.mobile.client.android.yvideosdk.ui.control.SecondaryControls;

public abstract class YPlaybackViewImpl extends FrameLayout implements PlaybackView {
    private static final String TAG = YPlaybackViewImpl.class.getSimpleName();

    protected ChromeContainer chromeContainer;

    protected PrimaryControls primaryControls;
    protected SecondaryControls secondaryControls;
    protected ProgressControls progressControls;

    /**
     * Changes only through setControlsEnabled, which refreshes only when the value actually flips.
     */
    protected boolean controlsEnabled;

    private PlaybackListener playbackListener;

    /**
     * Tracks window attachment; show and hide animate only while it is true, otherwise they switch
     * visibility at once.
     */
    private boolean attached = false;
    private boolean autoHideEnabled = true;

    /**
     * Serves both fade-in and fade-out, so each use cancels it and clears its listeners before
     * retargeting.
     */
    private ObjectAnimator fadeAnimator = new ObjectAnimator();

    /**
     * While false, showControls returns early, and touch handling and play callbacks leave the
     * chrome alone.
     */
    private boolean controlsActive = true;

    /**
     * Private copy of the last insets used as chrome padding; null means none are stored.
     */
    private Rect padding;

    private PlaybackControlState defaultState;
    private PlaybackControlState altState;

    private int layoutMode;

    /**
     * Posted by scheduleHide and removed by showControls and hideControls, so an explicit show or
     * hide cancels pending timed hides.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hideControls();
        }
    };

    /**
     * initControls runs here, so subclass overrides execute before the subclass's own field
     * initializers and constructor body.
     */
    protected YPlaybackViewImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initControls();
    }

    protected YPlaybackViewImpl(Context context) {
        this(context, null);
        initControls();
    }

    protected YPlaybackViewImpl(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initControls();
    }

    @Override
    public final ViewGroup getOverlayContainer() {
        return this;
    }

    /**
     * Inserting at the container's index draws the new view just below the chrome: children
     * [video, chrome] become [video, top, chrome]. Without a container it goes on top.
     */
    @Override
    public final void addChromeView(View top) {
        final int index = (chromeContainer != null)
                ? indexOfChild(chromeContainer)
                : getChildCount();
        addView(top, index, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setBackgroundResource(R.drawable.yahoo_videosdk_background_chrome_gradient);
    }

    @CallSuper
    protected void initControls() {
        primaryControls = createPrimaryControl();
        secondaryControls = createSecondaryControl();
        progressControls = createProgressControl();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // result records whether a child consumed the event; it is taken first, so children always
        // get the touch.
        final boolean result = super.dispatchTouchEvent(ev);

        if (!autoHideEnabled || !controlsActive) {
            // Pass the motion event down directly
            return result;
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press a child handles shows the chrome and cancels the pending hide until the
                // finger lifts.
                if (result) {
                    showControls();
                } else {
                    // The listener receives the visibility the chrome is about to have, read
                    // before the toggle.
                    if (playbackListener != null) {
                        playbackListener.a(!isChromeVisible());
                    }

                    // Toggle the visibility of the chrome controls on SDK background touch
                    if (isChromeVisible()) {
                        hideControls();
                    } else {
                        showControls();
                    }

                    // Scheduled even after hiding; that later hideControls does nothing because
                    // the chrome is already hidden.
                    scheduleHide(5000);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting after a child handled the press starts the 5 second countdown to hide.
                if (result) {
                    scheduleHide(5000);
                }
                break;
            default:
                String.format("Unsupported action=%d in dispatchTouchEvent()", ev.getAction());
                break;
        }

        return result;
    }

    @Override
    public final void setPrimaryClickListener(View.OnClickListener l) {
        this.primaryControls.a(l);
    }

    @Override
    public final void setPlaybackListener(PlaybackListener listener) {
        playbackListener = listener;
    }

    @Override
    public final void setSecondaryClickListener(View.OnClickListener l) {
        this.secondaryControls.a(l);
    }

    @Override
    public final void setSecondaryMode(int secondaryMode) {
        this.secondaryControls.a(secondaryMode);
    }

    @Override
    public final void setTitle(String title) {
        this.progressControls.a(title);
    }

    @Override
    public final void onPlayStarted() {
        if (autoHideEnabled && controlsActive) {
            showControls();
        }
    }

    @Override
    public final void onPlayPaused() {
        if (autoHideEnabled && controlsActive) {
            // Pausing does not show the chrome; it only queues a hide 2 seconds later.
            scheduleHide(2000);
        }
    }

    @Override
    public final void onPlayResumed() {
        if (autoHideEnabled && controlsActive) {
            showControls();
        }
    }

    @Override
    public final void setControlsEnabled(boolean enabled) {
        if (controlsEnabled != enabled) {
            controlsEnabled = enabled;
            updateControls();
        }
    }

    @Override
    public final void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
        // LayoutMode.a zeroes the chrome padding with an empty Rect, as fitSystemWindows does for
        // every mode except LayoutMode.b.
        if (layoutMode == LayoutMode.a) {
            applySystemInsets(new Rect());
        }
        this.primaryControls.a(layoutMode);
        updateControls();
    }

    // Will be overridden by subclasses
    public void updateControls() {
        getCurrentState();
    }

    protected final void setPrimaryEnabled(boolean enabled) {
        primaryControls.b(enabled);
    }

    protected final void setSecondaryEnabled(boolean enabled) {
        secondaryControls.b(enabled);
    }

    protected final void setProgressEnabled(boolean enabled) {
        progressControls.b(enabled);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        attached = false;
        super.onDetachedFromWindow();
    }

    /**
     * Does nothing until both the container and stored insets exist; subclasses call it again
     * after inflation.
     */
    protected final void applyPadding() {
        if (chromeContainer != null && padding != null) {
            chromeContainer.setPadding(
                    padding.left,
                    padding.top,
                    padding.right,
                    padding.bottom
            );
        }
    }

    @Override
    public final void applySystemInsets(Rect insets) {
        // The copy keeps later edits to the caller's Rect out of the stored padding; null clears
        // the stored value but leaves the container's current padding unchanged.
        padding = (insets == null) ? null : new Rect(insets);
        applyPadding();
    }

    @Override
    public final void showControls() {
        if (!controlsActive) {
            // Controls visibility locked to hidden
            return;
        }

        removeCallbacks(hideRunnable);

        if (chromeContainer != null && !isChromeVisible()) {
            // Immediately cancel any animations
            fadeAnimator.cancel();

            // Make sure the chromeContainer is attached to a window and isn't hidden
            if (attached && isShown()) {
                // Alpha is set to 0 first, so the getAlpha start value below is always 0.
                chromeContainer.setAlpha(0);
                chromeContainer.setVisibility(VISIBLE);
                fadeAnimator.setTarget(chromeContainer);
                fadeAnimator.setFloatValues(
                        chromeContainer.getAlpha(),
                        1
                );
                fadeAnimator.setPropertyName("alpha");
                // Clearing listeners stops an earlier fade-out's end handler from setting the
                // container GONE after this fade-in.
                fadeAnimator.removeAllListeners();
                fadeAnimator.start();
            } else {
                chromeContainer.setAlpha(1);
                chromeContainer.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public final void hideControls() {
        final AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(
                Context.ACCESSIBILITY_SERVICE
        );

        // With touch exploration on, the chrome is never hidden, so the controls stay reachable.
        if (manager.isEnabled() && manager.isTouchExplorationEnabled()) {
            return;
        }

        removeCallbacks(hideRunnable);

        if (chromeContainer != null && isChromeVisible()) {
            // Immediately cancel any animations
            fadeAnimator.cancel();

            if (getParent() != null && attached) {
                fadeAnimator.setTarget(chromeContainer);
                // Starts from the current alpha, which may be partial if a fade-in was just
                // cancelled.
                fadeAnimator.setFloatValues(chromeContainer.getAlpha(), 0);
                fadeAnimator.setPropertyName("alpha");
                fadeAnimator.removeAllListeners();
                // Animator also calls onAnimationEnd after a cancel; the check sets GONE only if
                // the container is still VISIBLE.
                fadeAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (isChromeVisible()) {
                            chromeContainer.setVisibility(GONE);
                        }
                    }
                });
                fadeAnimator.start();
            } else {
                chromeContainer.setVisibility(GONE);
            }
        }
    }

    /**
     * Does not remove earlier posts, so several hides can be pending; each calls hideControls.
     */
    private void scheduleHide(long milliseconds) {
        postDelayed(hideRunnable, milliseconds);
    }

    @Override
    public void activateControls() {
        // Only lifts the lock; the chrome stays hidden until showControls is called.
        if (!controlsActive) {
            controlsActive = true;
        }
    }

    @Override
    public void deactivateControls() {
        // Sets the chrome GONE at once, without a fade.
        if (controlsActive) {
            controlsActive = false;
            if (chromeContainer != null) {
                if (isChromeVisible()) {
                    chromeContainer.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Needs a non-null chromeContainer; INVISIBLE and GONE both count as hidden.
     */
    private boolean isChromeVisible() {
        return chromeContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public final void disableAutoHide(boolean disable) {
        // Auto hide is turned off when disable is true and back on when it is false.
        autoHideEnabled = !disable;
    }

    @Override
    public final View getPrimaryView() {
        return this.primaryControls.b();
    }

    @Override
    public final View getSecondaryView() {
        return this.secondaryControls.b();
    }

    @Override
    public final View getProgressView() {
        return this.progressControls.b();
    }

    @Override
    public final void setDefaultState(@NonNull PlaybackControlState controlState) {
        // Refreshes only in LayoutMode.a; in LayoutMode.b the default state is only a fallback,
        // and no refresh happens.
        this.defaultState = controlState;
        if (layoutMode == LayoutMode.a) {
            updateControls();
        }
    }

    @Override
    public final void setAltState(@NonNull PlaybackControlState controlState) {
        this.altState = controlState;
        if (layoutMode == LayoutMode.b) {
            updateControls();
        }
    }

    /**
     * Mode 0 and unknown modes give null, LayoutMode.a gives defaultState, and LayoutMode.b gives
     * altState or defaultState when altState is unset; either may be null if never set.
     */
    public final PlaybackControlState getCurrentState() {
        if (layoutMode == 0) {
            return null;
        }
        PlaybackControlState currentState;
        switch (layoutMode) {
            case LayoutMode.a:
                currentState = defaultState;
                break;
            case LayoutMode.b:
                currentState = (altState == null) ? defaultState : altState;
                break;
            default:
                currentState = null;
        }
        return currentState;
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        // Only LayoutMode.b applies system insets as chrome padding; every other mode zeroes it.
        // The super result is returned as is.
        if (layoutMode == LayoutMode.b) {
            applySystemInsets(insets);
        } else {
            applySystemInsets(new Rect());
        }

        return super.fitSystemWindows(insets);
    }

    // Factory methods for sub-classes
    protected abstract PrimaryControls createPrimaryControl();

    /**
     * These factories run from the constructor through initControls, so implementations run before
     * the subclass is fully built.
     */
    protected abstract SecondaryControls createSecondaryControl();

    protected abstract ProgressControls createProgressControl();

}
