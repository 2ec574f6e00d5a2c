/*
 * Hosts an expandable video lightbox layer. onFinishInflate finds a layer container child and
 * fills it with a dim view, a clipping layer and video chrome, and finds a clipping guide whose
 * rectangle becomes the clipping layer's clip. expand and collapse switch the expanded flag,
 * system UI flags and focus, fade the dim view with animateAlpha, and schedule a Choreographer
 * frame. updateLayout recomputes the clip and the container's location and notifies each
 * registered LightboxEntry. While expanded, a tap that stays within touch slop collapses the
 * lightbox. Package-visible fields and static helpers that take the frame let helper classes in
 * this package share its state.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.presentation;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.yvideosdk.VideoControlsConfig;
import com.yahoo.mobile.client.android.yvideosdk.VideoControlsMode;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.callback.PresentationCallback;
import com.yahoo.mobile.client.android.yvideosdk.player.host.PlayerHost;
import com.yahoo.mobile.client.android.yvideosdk.ui.TouchHelper;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoChrome;
import com.yahoo.mobile.client.android.yvideosdk.ui.VideoChromeController;
import com.yahoo.mobile.client.android.yvideosdk.util.ViewLocationUtil;

import java.util.concurrent.CopyOnWriteArrayList;

public class LightboxFrame extends FrameLayout {

    private static final String TAG = LightboxFrame.class.getSimpleName();

    /**
     * A view that fades in over the layer container to dim the background while the lightbox
     * is expanded.
     */
    View dimView;

    /**
     * Drives the chrome in videoView; onFinishInflate configures it with controls disabled.
     */
    VideoChromeController layerController;

    /**
     * The clipping layer clips the various UI items in the layer.
     */
    ClippableFrameLayout clippingLayer;

    /**
     * The container for the lightbox layers.
     */
    FrameLayout layerContainer;

    /**
     * The player host.
     */
    PlayerHost playerHost;

    /**
     * Location of the layer container, refreshed by updateLayout().
     */
    final Point screenLocation = new Point();
    /**
     * Scratch array reused for view locations so updateLayout does not allocate each time.
     */
    final int [] locationBuffer = new int[2];
    /**
     * Kept apart from View's own enabled state; disabling while expanded collapses the lightbox.
     */
    private boolean enabled = false;
    /**
     * True from expand until collapse; animating is reset by both.
     */
    boolean expanded = false;
    boolean animating = false;

    /**
     * Copy-on-write so entries can be removed, e.g. by removeEntry, while updateLayout or collapse
     * iterate over them.
     */
    final CopyOnWriteArrayList<LightboxEntry> listeners = new CopyOnWriteArrayList<LightboxEntry>();
    VideoChrome videoView;
    private View clippingGuide;
    /**
     * clipBounds and offset are reused by updateLayout, and clipBoundsDirty marks that the clip
     * must be recomputed from the guide.
     */
    final Rect clipBounds = new Rect();
    final Point offset = new Point();
    boolean clipBoundsDirty;
    LightboxEntry current = null;
    TouchHelper touchHelper = new TouchHelper();
    private LightboxGestureDetector gestureDetector;
    FragmentActivity activity;
    LightboxGestureHandler gestureHandler = new LightboxGestureHandler();
    LightboxBackHandler backHandler = new LightboxBackHandler();
    PresentationCallback listener = new LightboxPresentationCallback(this);

    static LightboxEntry getCurrentEntry(LightboxFrame frame) {
        return null;
    }

    static void removeEntry(LightboxFrame frame, LightboxEntry entry) {
        // The current entry's presentation is detached and released before removal; other entries
        // are only unlisted and have their views removed.
        if (entry == frame.current) {
            frame.current = null;
            ((LightboxVideoPresentation) entry.getPresentation()).detach();
            ((LightboxVideoPresentation) entry.getPresentation()).release();
        }
        frame.listeners.remove(entry);
        frame.clippingLayer.removeView(entry.getView());
    }

    static void expand(LightboxFrame frame) {
        // Repeat calls while expanded do nothing.
        if (!frame.expanded) {
            frame.expanded = true;
            frame.animating = false;
            frame.layerContainer.setFocusableInTouchMode(true);
            // API 21 and up also hide the status bar with FULLSCREEN; older levels only dim the
            // system bars with LOW_PROFILE.
            int flags = Build.VERSION.SDK_INT >= 21
                    ? View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    : View.SYSTEM_UI_FLAG_LOW_PROFILE;
            frame.layerContainer.setSystemUiVisibility(flags);
            // Focus lets the container's key listener receive key events while expanded.
            frame.layerContainer.requestFocus();
            // Fades the dim view fully in, and the end action runs once the fade finishes.
            frame.animateAlpha(1.0f, new ExpandAnimationEndAction(frame));
            frame.scheduleFrame();
        }
    }

    static void stopTouchTracking(LightboxFrame frame) {
        // Ends the tap-to-collapse tracking that onInterceptTouchEvent starts.
        frame.touchTracking = false;
    }

    static void hideChrome(LightboxFrame frame) {
        frame.videoView.getView().setVisibility(View.GONE);
    }

    static void showChrome(LightboxFrame frame) {
        frame.videoView.getView().setVisibility(View.VISIBLE);
        frame.videoView.showControls();
    }

    public LightboxFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        new Rect();
        new LightboxFrameObserver(this);
        // Touch slop is how far a touch may move and still count as a tap in
        // onInterceptTouchEvent.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        enabled = true;
        gestureDetector = LightboxGestureDetector.create(getContext(), new LightboxGestureListener(this));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only a real change acts; disabling while expanded collapses the lightbox.
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (!this.enabled && expanded) {
                collapse();
            }
        }
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        FrameLayout layerContainer = (FrameLayout) findViewById(R.id.yahoo_videosdk_lightbox_layer_container);
        if (layerContainer != null) {
            // A second layer container in the same frame is rejected rather than replacing the
            // first.
            if (this.layerContainer != null) {
                throw new UnsupportedOperationException("Lightbox layer container already set");
            }
            VideoSdk.getInstance();
            playerHost = ((com.android.volley.toolbox.l) null).q();
            this.layerContainer = layerContainer;
            dimView = new DimView(this, this.layerContainer.getContext());
            // An alpha byte of 0xEE gives almost opaque black; the view starts transparent and
            // invisible until animateAlpha shows it.
            dimView.setBackgroundColor(0xEE000000);
            dimView.setAlpha(0);
            dimView.setVisibility(View.INVISIBLE);
            // The order of addView calls sets stacking: dim view at the bottom, then the clipping
            // layer, then the chrome on top.
            this.layerContainer.addView(dimView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            clippingLayer = new LightboxClippingLayout(this, this.layerContainer.getContext());
            this.layerContainer.addView(clippingLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            videoView = (VideoChrome) LayoutInflater.from(this.layerContainer.getContext()).inflate(R.layout.yahoo_videosdk_view_video, this.layerContainer, false);
            videoView.getView().setBackgroundColor(0x00000000);
            // Chrome starts hidden with controls off; showChrome makes it visible.
            videoView.getView().setVisibility(View.GONE);
            videoView.setControlsEnabled(false);
            videoView.setChromeListener(new LightboxChromeListener(this));

            videoView.setAutoHideEnabled(false);

            // Chrome spans the full width at the bottom, as tall as the gradient height dimension.
            FrameLayout.LayoutParams chromeParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.yahoo_videosdk_chrome_gradient_height));
            chromeParams.gravity = Gravity.BOTTOM;

            this.layerContainer.addView(videoView.getView(), chromeParams);

            layerController = new VideoChromeController(videoView);
            layerController.setMode(VideoControlsMode.DEFAULT);
            layerController.setControlsListener(new LightboxControlsListener(this));
            layerController.setTouchDelegate(gestureDetector.getTouchListener());
            layerController.setEventListener(new LightboxChromeEventListener(this));
            layerController.setGestureHandler(gestureHandler);
            layerController.setBackHandler(backHandler);
            layerController.setConfig(VideoControlsConfig.builder().setEnabled(false).build());

            // Not focusable until expand.
            this.layerContainer.setFocusableInTouchMode(false);

            this.layerContainer.setOnKeyListener(new LightboxKeyListener(this));
        }

        View clippingGuide = findViewById(R.id.yahoo_videosdk_lightbox_clipping_guide);
        if (clippingGuide != null) {
            this.clippingGuide = clippingGuide;

            // Marked dirty so the next updateLayout computes the clip from the guide.
            clipBoundsDirty = true;
            this.clippingGuide.addOnLayoutChangeListener(new ClippingGuideLayoutListener(this));
        }
    }

    @TargetApi (Build.VERSION_CODES.KITKAT_WATCH)
    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // Every child gets the same insets instead of the default dispatch, which stops once a
        // child consumes them.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            getChildAt(i).dispatchApplyWindowInsets(insets);
        }
        return insets;
    }

    /**
     * Ignored, so descendants cannot stop this frame from intercepting touch events.
     *
     * @param disallowIntercept ignored
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    /**
     * Tracks a tap on the expanded lightbox: a down starts tracking, moving at least touchSlop in
     * x or y stops it, and an up while still tracking collapses and consumes the event. E.g. with
     * a slop of 16, a move of (10, 12) keeps tracking while (20, 3) stops it. Other events are not
     * intercepted, so children still get them.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);
        if (action == MotionEvent.ACTION_DOWN) {
            if (this.expanded) {
                touchStarted = false;
                touchTracking = true;
                this.downX = event.getX();
                this.downY = event.getY();
            }
        } else if (touchTracking) {
            if (action == MotionEvent.ACTION_MOVE) {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;

                if (Math.max(Math.abs(dx), Math.abs(dy)) >= touchSlop) {
                    touchTracking = false;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                touchTracking = false;
                collapse();
                return true;
            }
        }
        return false;
    }

    /**
     * Recomputes the clip only when dirty, refreshes screenLocation and notifies each entry on
     * every call, and always returns false.
     */
    public final boolean updateLayout() {
        if (clipBoundsDirty) {

            final Rect r = this.clipBounds;
            final Point offset = this.offset;
            clippingGuide.getGlobalVisibleRect(r, offset);

            ViewLocationUtil.getLocation(clippingLayer, locationBuffer);

            // Shifts the guide's rectangle by minus the clipping layer's location, e.g. a guide at
            // (100,300)-(500,600) with the layer at (0,200) gives (100,100)-(500,400).
            r.offset(-locationBuffer[0], -locationBuffer[1]);

            clippingLayer.setClipBounds(r);

            clipBoundsDirty = false;
        }

        ViewLocationUtil.getLocation(layerContainer, locationBuffer);
        screenLocation.x = locationBuffer[0];
        screenLocation.y = locationBuffer[1];

        for (LightboxEntry listener : listeners) {
            listener.onLayoutUpdated();
        }

        return false;
    }

    final void animateAlpha(final float alpha, final Runnable action) {
        DecelerateInterpolator i = new DecelerateInterpolator();
        // Any running animation is cleared and the view is made visible so the new fade is seen.
        dimView.clearAnimation();
        dimView.setVisibility(View.VISIBLE);
        // Duration scales with the distance to fade, 500 ms for a full step, e.g. from 0.4 to 1
        // takes 300 ms, and 0 ms when already at the target.
        long duration = (long) (500 * Math.abs(alpha - dimView.getAlpha()));
        dimView.animate()
                .alpha(alpha)
                .setDuration(duration)
                .setInterpolator(i)
                .withEndAction(new DimAnimationEndAction(this, alpha, action))
                .start();
    }

    private float downX;
    private float downY;
    private boolean touchStarted;
    boolean touchTracking;
    private int touchSlop;

    final void scheduleFrame() {
        // Posts at most one pending callback; frameScheduled blocks further posts until it is
        // reset to false.
        if (!frameScheduled) {
            Choreographer.getInstance().postFrameCallback(frameCallback);
            frameScheduled = true;
        }
    }
    boolean frameScheduled = false;

    private Choreographer.FrameCallback frameCallback = new LightboxFrameCallback(this);

    public final void collapse() {
        // Does nothing when not expanded; otherwise it clears system UI flags and focus,
        // deactivates each active entry and tells every entry to collapse, resets the controls,
        // then fades the dim view out.
        if (expanded) {

            expanded = false;
            animating = false;

            layerContainer.setSystemUiVisibility(0);

            layerContainer.setFocusableInTouchMode(false);
            ((FocusManager) null).setFocused(false);

            for (LightboxEntry listener : listeners) {
                if (listener.isActive()) {
                    listener.deactivate();
                }
                listener.onCollapse();
            }

            videoView.resetControls();

            animateAlpha(0, new CollapseAnimationEndAction(this));

            scheduleFrame();
        }
    }
}
