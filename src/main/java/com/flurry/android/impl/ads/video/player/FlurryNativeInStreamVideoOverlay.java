/*
 * Provides the overlay for in-stream native video ads, and the overlay draws no visible controls.
 * Its only content is a transparent RelativeLayout sized from the dimensions given to
 * setControllerDimensions, and that layout is rebuilt each time setAnchorView runs. Touches keep
 * the overlay shown, schedule it to hide or hide it at once. Both show calls return early while
 * the view has no window. The button, timer, reset and resize hooks from the base class do nothing
 * here.
 */
package com.flurry.android.impl.ads.video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;

import java.util.List;

@SuppressLint("ViewConstructor")
public class FlurryNativeInStreamVideoOverlay extends FlurryVideoOverlay {
    private static final String kLogTag = FlurryNativeInStreamVideoOverlay.class.getSimpleName();
    private IFlurryVideoOverlayEvents fListener;

    private Context mContext;
    private RelativeLayout mControllerLayout;

    /**
     * Both stay 0 until setControllerDimensions runs. setAnchorView reads them, so anchoring first
     * gives a 0 by 0 controller layout.
     */
    private int playerWidth = 0;
    private int playerHeight = 0;

    private List<NativeAsset> mNativeAssetList;

    /**
     * Both constructors keep the context, listener and asset list, which initControllerView later
     * uses to build the controller layout. offsetStartTime is accepted but not stored.
     */
    public FlurryNativeInStreamVideoOverlay(Context context, AttributeSet attrs, IFlurryVideoOverlayEvents fListener,
            List<NativeAsset> nativeAssetList, int offsetStartTime) {
        super(context, attrs);
        this.mContext = context;
        this.fListener = fListener;
        this.mNativeAssetList = nativeAssetList;
    }

    public FlurryNativeInStreamVideoOverlay(Context context, IFlurryVideoOverlayEvents fListener,
            List<NativeAsset> nativeAssetList, int offsetStartTime) {
        super(context);
        this.mContext = context;
        this.fListener = fListener;
        this.mNativeAssetList = nativeAssetList;
    }

    @Override
    public final void setAnchorView(View view) {
        super.setAnchorView(view);
        // The same width and height are applied again to the inner RelativeLayout in
        // initControllerView.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(playerWidth, playerHeight);

        // Clearing first means a second anchoring replaces the earlier controller layout instead
        // of stacking another one on top of it.
        removeAllViews();
        View v = makeControllerView_2();
        addView(v, layout);
    }

    @Override
    public void show() {
        // A null window token means the view is not attached to a window, so the show request is
        // dropped.
        if (getWindowToken() == null) {
            return;
        }
        // With MediaController a timeout of 0 keeps the overlay up until hide is called.
        super.show(0);
    }

    @Override
    public void show(int timeout) {
        if (getWindowToken() == null) {
            return;
        }
        super.show(timeout);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Show with no timeout while the touch is down
                show(0);
                break;
            // 50000 ms is 50 seconds after the finger lifts.
            case MotionEvent.ACTION_UP:
                // Hide after this amount of time elapses.
                show(50000);
                break;
            case MotionEvent.ACTION_CANCEL:
                // Immediately hide.
                hide();
                break;
            default:
                break;
        }
        // consume event
        return true;
    }

    /**
     * Returns mControllerLayout as it stands after initControllerView. With a null context nothing
     * is rebuilt, so the earlier layout, or null on the first call, is returned.
     */
    private View makeControllerView_2() {
        View v = null;
        initControllerView(mContext, fListener);
        v = mControllerLayout;
        return v;
    }

    private void initControllerView(Context context, IFlurryVideoOverlayEvents listener) {
        if (context != null) {
            // Replaces the stored listener with the one passed in, which makeControllerView_2
            // takes from the same field.
            this.fListener = listener;
            mControllerLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams containerLayoutParams =
                    new RelativeLayout.LayoutParams(playerWidth, playerHeight);
            // 0x00000000 is ARGB with zero alpha, so the layout is fully transparent and the video
            // shows through it.
            mControllerLayout.setBackgroundColor(0x00000000);
            mControllerLayout.setLayoutParams(containerLayoutParams);
        }
    }

    /**
     * This overlay has no play, pause or mute buttons, so these calls from FlurryVideoController
     * change nothing on screen.
     */
    @Override
    public void showPlayButton() {
    }

    @Override
    public void hidePlayButton() {
    }

    @Override
    public void showPauseButton() {
    }

    @Override
    public void hidePauseButton() {
    }

    @Override
    public void showMuteButton() {
    }

    @Override
    public void hideMuteButton() {
    }

    @Override
    public void showUnmuteButton() {
    }

    @Override
    public void hideUnmuteButton() {
    }

    @Override
    public void resetView() {
    }

    @Override
    public void updateVideoView(int params) {
    }

    @Override
    public void updateTimer(float duration, float currentTime) {
    }

    @Override
    public void screenSizeChanged(int newWidth, int newHeight) {
    }

    /**
     * Only stores the size. It takes effect the next time setAnchorView builds the layout.
     */
    @Override
    public void setControllerDimensions(int width, int height) {
        this.playerWidth = width;
        this.playerHeight = height;
    }
}
