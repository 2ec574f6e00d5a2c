/*
 * Abstract base over Android's MediaController for the ad video overlays. Subclasses implement the
 * button, reset, mask, timer and resize hooks that FlurryVideoController calls. The two nested
 * interfaces carry overlay clicks back to that controller, which implements both.
 */
package com.flurry.android.impl.ads.video.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

@SuppressLint("ViewConstructor")
public abstract class FlurryVideoOverlay extends MediaController {
    public FlurryVideoOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlurryVideoOverlay(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public FlurryVideoOverlay(Context context) {
        super(context);
    }

    /**
     * Does nothing unless a subclass overrides it.
     */
    public void createControllerLayoutForOrientation(int orientation) {
    }

    /**
     * FlurryNativeInStreamVideoOverlay only stores the size here and applies it at its next
     * setAnchorView.
     */
    public abstract void setControllerDimensions(int width, int height);

    public abstract void showPlayButton();

    public abstract void hidePlayButton();

    public abstract void showPauseButton();

    public abstract void hidePauseButton();

    public abstract void showMuteButton();

    public abstract void hideMuteButton();

    public abstract void showUnmuteButton();

    public abstract void hideUnmuteButton();

    public abstract void resetView();

    /**
     * FlurryVideoController.updateViewParams forwards its flags here on the main handler.
     */
    public abstract void updateVideoView(int maskFlags);

    public abstract void updateTimer(float duration, float currentTime);

    public abstract void screenSizeChanged(int width, int height);

    /*
     * Playback control clicks reported by the overlay
     */
    public interface IFlurryVideoOverlayControllerEvents {
        void onControllerPlayButtonClicked();

        void onControllerPauseButtonClicked();

        void onControllerMuteButtonClicked();

        void onControllerUnmuteButtonClicked();
    }

    /*
     * Button clicks reported by the overlay
     */
    public interface IFlurryVideoOverlayEvents {
        void onPlayButtonClicked();

        void onCloseButtonClickedEvent();

        void onMoreInfoButtonClickedEvent();
    }
}
