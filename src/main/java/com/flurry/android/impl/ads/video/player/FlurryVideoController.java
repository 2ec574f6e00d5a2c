/*
 * Builds the ad video player, a RelativeLayout holding a FlurryVideoView, and attaches an overlay
 * chosen by the constructor: full-screen by default, or an in-stream or full-screen native overlay
 * by mode. The controller sits between the parts: the video view reports playback and visibility
 * events to it, and the overlay reports clicks to it. It passes these to one
 * IFlurryVideoControllerEvents listener and updates the overlay's buttons. Overlay updates
 * triggered by playback, size and mask changes are posted to the main handler. Most delegating
 * methods do nothing, or return 0 or false, while the video view or overlay is null, as after a
 * null context or cleanupView.
 */
package com.flurry.android.impl.ads.video.player;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flurry.android.impl.ads.protocol.v14.NativeAsset;
import com.flurry.android.impl.ads.video.ads.NativeVideoAd;
import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.log.Flog;
import com.flurry.android.impl.core.util.SafeRunnable;

import java.util.List;

public class FlurryVideoController
        implements FlurryVideoOverlay.IFlurryVideoOverlayControllerEvents, FlurryVideoOverlay.IFlurryVideoOverlayEvents,
        FlurryVideoView.IFlurryVideoPlayerEvents {
    private static final String kLogTag = FlurryVideoController.class.getSimpleName();
    FlurryVideoOverlay mVideoControllerOverlay;
    /**
     * The four masks are distinct powers of two, so they can be combined with OR. For example,
     * close plus timer is 1 | 2 = 3.
     */
    public static final int sMaskMoreInfoButton = 4;
    public static final int sMaskPlayButton = 8;
    public static final int sMaskCloseButton = 1;
    public static final int sMaskTimer = 2;
    public static final int OFFSET_START_TIME = 3;
    public static final int PLAY_EVENT_MILLS = 200;

    private FlurryVideoView mVideoView;
    private IFlurryVideoControllerEvents fControllerListener;
    private RelativeLayout mVideoLayout;
    /**
     * -1 means no visibility has been recorded. setWindowVisibility stores the flag reported by
     * the view, and resetLastSavedWindowVisibility restores -1.
     */
    private int windowOnScreen = -1;

    /**
     * Read in onVideoPrepared to choose between showing and hiding the overlay.
     */
    private boolean showControllerOnPlay = false;
    /**
     * Read when playback completes to decide whether to replay, and passed to replayVideo.
     */
    private boolean shouldAutoLoop = false;

    // Creates the player with a full-screen overlay
    public FlurryVideoController(Context context) {
        initPlayer(context);
    }

    // Creates the player with an overlay for the given native video mode
    public FlurryVideoController(Context context, NativeVideoAd.NativeVideoMode mode, List<NativeAsset> nativeAssetList,
            int offsetStartTime, boolean shouldAutoLoop) {
        this.shouldAutoLoop = shouldAutoLoop;
        initPlayer(context, mode, nativeAssetList, offsetStartTime, shouldAutoLoop);
    }

    /**
     * With a null context every field stays null, so the later null-checked calls do nothing.
     */
    private void initPlayer(Context context) {
        if (context != null) {
            mVideoLayout = new RelativeLayout(context);
            mVideoView = new FlurryVideoView(context, this);
            mVideoControllerOverlay = new FlurryFullScreenVideoOverlay(context, this);

            RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoLayout.addView(mVideoView, layParams);
            mVideoControllerOverlay.setAnchorView(mVideoView);
            mVideoView.setMediaController(mVideoControllerOverlay);
        }
    }

    /**
     * A null mode returns before anything is created. INSTREAM builds the in-stream overlay
     * without making it the view's media controller. FULLSCREEN builds the native full-screen
     * overlay and makes it the media controller. Any other mode leaves the overlay null.
     */
    private void initPlayer(Context context, NativeVideoAd.NativeVideoMode mode, List<NativeAsset> nativeAssetList,
            int offsetStartTime, boolean shouldAutoLoop) {
        if (context != null) {
            if (mode == null) {
                return;
            }
            mVideoLayout = new RelativeLayout(context);
            mVideoView = new FlurryVideoView(context, this);
            if (mode != null) {
                if (mode.equals(NativeVideoAd.NativeVideoMode.INSTREAM)) {
                    mVideoControllerOverlay =
                            new FlurryNativeInStreamVideoOverlay(context, this, nativeAssetList, offsetStartTime);
                } else if (mode.equals(NativeVideoAd.NativeVideoMode.FULLSCREEN)) {
                    mVideoControllerOverlay = new FlurryNativeFullScreenVideoOverlay(context, this, nativeAssetList,
                            offsetStartTime, shouldAutoLoop);
                    mVideoView.setMediaController(mVideoControllerOverlay);
                }
            }
            RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mVideoLayout.addView(mVideoView, layParams);
        }
    }

    public void setListener(IFlurryVideoControllerEvents listener) {
        fControllerListener = listener;
    }

    public void setAutoLoop(boolean shouldAutoLoop) {
        this.shouldAutoLoop = shouldAutoLoop;
    }

    /**
     * A null URI is ignored. The start offset is passed through to the video view.
     */
    public void setVideoURI(Uri uri, int offsetStartTime) {
        if (uri != null && mVideoView != null) {
            mVideoView.setVideoURI(uri, offsetStartTime);
        }
    }

    public void setVideoURI(String uri, int offsetStartTime) {
        if (uri != null && mVideoView != null) {
            mVideoView.setVideoURI(uri, offsetStartTime);
        }
    }

    public boolean canPlayVideo() {
        return mVideoView != null ? mVideoView.canPlayVideo() : false;
    }

    /**
     * Resumes through the video view's own playVideo with the given offset, not through this
     * class's playVideo.
     */
    public void resumeVideo(int offsetStartTime) {
        if (mVideoView != null) {
            mVideoView.playVideo(offsetStartTime);
        }
    }

    /**
     * Passes the current auto-loop setting, which setAutoLoop may have changed since construction.
     */
    public void replayVideo() {
        if (mVideoView != null) {
            mVideoView.replayVideo(shouldAutoLoop);
        }
    }

    public void closeVideo() {
        if (mVideoView != null) {
            mVideoView.closeVideo();
        }
    }

    public int getVideoLength() {
        return mVideoView != null ? mVideoView.getVideoLength() : 0;
    }

    public RelativeLayout getVideoViewLayout() {
        return mVideoLayout;
    }

    public FlurryVideoOverlay getMediaController() {
        return mVideoControllerOverlay;
    }

    /**
     * Posting runs the overlay change on the main thread whichever thread calls this. The overlay
     * is read when the task runs, so the update is skipped if cleanupView has cleared it by then.
     */
    public void updateViewParams(final int maskFlags) {
        FlurryCore.getInstance().postOnMainHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (mVideoControllerOverlay != null) {
                    mVideoControllerOverlay.updateVideoView(maskFlags);
                }
            }
        });
    }

    public int getHeight() {
        return mVideoView != null ? mVideoView.getHeight() : 0;
    }

    public int getWidth() {
        return mVideoView != null ? mVideoView.getWidth() : 0;
    }

    /**
     * The overlay is reset first. The video is stopped only if it is playing, so suspending a
     * paused video leaves the player untouched.
     */
    public void suspendVideo() {
        if (mVideoControllerOverlay != null) {
            mVideoControllerOverlay.resetView();
        }
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopVideo();
        }
    }

    public void shouldMutePlayer(boolean mute) {
        if (mVideoView != null) {
            mVideoView.shouldMutePlayer(mute);
        }
    }

    public boolean isVideoMuted() {
        return mVideoView != null ? mVideoView.isPlayerMuted() : false;
    }

    public int getVolume() {
        return mVideoView != null ? mVideoView.getVolume() : 0;
    }

    /**
     * Resets the view and then calls its finalize. Any Throwable from either call is logged and
     * not rethrown.
     */
    public void resetVideoView() {
        if (mVideoView != null) {
            try {
                mVideoView.resetView();
                mVideoView.finalize();
            } catch (Throwable exception) {
                Flog.e(kLogTag, "Error during videoview reset" + exception.getMessage());
            }
        }
    }

    public void shouldShowControllerOnPlay(boolean shouldShow) {
        showControllerOnPlay = shouldShow;
    }

    /**
     * Returns the wrapping layout, the same object as getVideoViewLayout. getFlurryVideoView
     * returns the player itself.
     */
    public View getVideoView() {
        return mVideoLayout;
    }

    public FlurryVideoView getFlurryVideoView() {
        return mVideoView;
    }

    public int getOffsetStartTime() {
        return mVideoView != null ? mVideoView.getOffsetStartTime() : 0;
    }

    public boolean isVideoPaused() {
        return mVideoView != null ? mVideoView.isVideoPaused() : false;
    }

    public int getLastSavedWindowVisibility() {
        return windowOnScreen;
    }

    public void resetLastSavedWindowVisibility() {
        windowOnScreen = -1;
    }

    ///// -- OVERRIDEN METHODS

    //// IFlurryVideoPlayerEvents - video player events
    @Override
    public void onVideoPrepared(String adspaceName) {
        // The overlay is shown or hidden only when it exists.
        if (mVideoControllerOverlay != null && showControllerOnPlay) {
            // When the flag is false the overlay is hidden here. A FlurryFullScreenVideoOverlay is
            // shown again at the end of this method anyway.
            mVideoControllerOverlay.show();
        } else if (mVideoControllerOverlay != null) {
            mVideoControllerOverlay.hide();
        }
        if (fControllerListener != null) {
            fControllerListener.onVideoPrepared(adspaceName);
        }
        // The overlay is given the video view as its media player only after the listener has
        // heard that the video is prepared.
        if (mVideoControllerOverlay != null && mVideoView != null) {
            mVideoControllerOverlay.setMediaPlayer(mVideoView);
        }
        if (mVideoControllerOverlay != null && mVideoControllerOverlay instanceof FlurryFullScreenVideoOverlay) {
            mVideoControllerOverlay.show();
        }
    }

    @Override
    public void onVideoProgress(String adspaceName, final float duration, final float currentTime) {
        // The listener is called on the reporting thread, while the overlay's timer update is
        // posted to the main handler.
        if (fControllerListener != null) {
            fControllerListener.onVideoProgress(adspaceName, duration, currentTime);
        }
        FlurryCore.getInstance().postOnMainHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (mVideoControllerOverlay != null) {
                    mVideoControllerOverlay.updateTimer(duration, currentTime);
                }
            }
        });
    }

    // video completes its playing
    @Override
    public void onVideoCompleted(String adspaceName) {
        if (fControllerListener != null) {
            fControllerListener.onVideoCompleted(adspaceName);
        }

        // Auto-loop saves position 0 through the listener before replaying, so the saved state
        // matches the restart.
        if (shouldAutoLoop) {
            if (fControllerListener != null) {
                fControllerListener.onSaveCurrentVideoState(0);
            }
            replayVideo();
        }

        // The overlay is reset on every completion, looping or not, after the listener and any
        // replay.
        if (mVideoControllerOverlay != null) {
            // Return the overlay to its initial state
            mVideoControllerOverlay.resetView();
        }
    }

    @Override
    public void onVideoError(String adspaceName, int errorTypeOrCode, int firstExtraVal, int secondExtraVal) {
        if (fControllerListener != null) {
            fControllerListener.onVideoError(adspaceName, errorTypeOrCode, firstExtraVal, secondExtraVal);
        }
    }

    // Device Screen properties updated
    @Override
    public void onDisplaySizeChanged(final int width, final int height) {
        // The overlay's resize runs on the main thread. A null overlay is skipped when the task
        // runs.
        FlurryCore.getInstance().postOnMainHandler(new SafeRunnable() {
            @Override
            public void safeRun() {
                if (mVideoControllerOverlay != null) {
                    mVideoControllerOverlay.screenSizeChanged(width, height);
                }
            }
        });
    }

    @Override
    public void saveVideoStateAndPause(int currPos) {
        // Both the pause and the save happen only when a listener is set.
        if (fControllerListener != null) {
            pauseVideo();
            fControllerListener.onSaveCurrentVideoState(currPos);
        }
    }

    // Pause video
    public void pauseVideo() {
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void playVideoWhenViewOnScreen() {
        if (fControllerListener != null) {
            fControllerListener.onResumeVideoWithState();
        }
    }

    @Override
    public void setWindowVisibility(int flag) {
        windowOnScreen = flag;
    }

    @Override
    public void saveCurrentVideoPosition(int currPos) {
        if (fControllerListener != null) {
            fControllerListener.onSaveCurrentVideoState(currPos);
        }
    }

    // When a view is detached from the viewTree
    @Override
    public void viewDetached(int currPos) {
        if (fControllerListener != null) {
            fControllerListener.viewDetached(currPos);
        }
    }

    //// IFlurryVideoOverlayEvents

    // Close button clicked
    @Override
    public void onCloseButtonClickedEvent() {
        if (fControllerListener != null) {
            fControllerListener.onCloseButtonClickedEvent();
        }
    }

    // More Info button clicked
    @Override
    public void onMoreInfoButtonClickedEvent() {
        if (fControllerListener != null) {
            fControllerListener.onMoreInfoButtonClickedEvent();
        }
    }

    // Play button clicked on overlay, instead of video
    @Override
    public void onPlayButtonClicked() {
        if (fControllerListener != null) {
            fControllerListener.onPlayButtonClicked();
        }
    }

    //// IFlurryVideoOverlayControllerEvents

    // Controls - play button clicked
    @Override
    public void onControllerPlayButtonClicked() {
        // The overlay is hidden, its buttons swapped, relaid out and shown again, so it redraws
        // with pause visible. These handlers use the overlay and the video view without null
        // checks.
        mVideoControllerOverlay.hide();
        mVideoControllerOverlay.showPauseButton();
        mVideoControllerOverlay.hidePlayButton();
        mVideoControllerOverlay.requestLayout();
        mVideoControllerOverlay.show();

        // Starts again from the current position only when the video is not already playing.
        if (!mVideoView.isPlaying()) {
            playVideo(getCurrentPosition());
        }
    }

    // Plays video & controller
    public void playVideo(int offsetStartTime) {
        // Seeks before starting, so playback begins at the offset. For example, 5000 resumes at
        // 5000 ms.
        if (mVideoView != null) {
            mVideoView.seekTo(offsetStartTime);
            mVideoView.start();
        }
        if (mVideoControllerOverlay != null && mVideoControllerOverlay instanceof FlurryFullScreenVideoOverlay) {
            mVideoControllerOverlay.show();
        }
    }

    public int getCurrentPosition() {
        return mVideoView != null ? mVideoView.getCurrentPosition() : 0;
    }

    // Controls - pause button clicked
    @Override
    public void onControllerPauseButtonClicked() {
        // The video is paused only if it is playing, but the overlay is always switched to show
        // the play button.
        if (mVideoView.isPlaying()) {
            pauseVideo();
        }

        mVideoControllerOverlay.hide();
        mVideoControllerOverlay.hidePauseButton();
        mVideoControllerOverlay.showPlayButton();
        mVideoControllerOverlay.requestLayout();
        mVideoControllerOverlay.show();
    }

    // Controls - mute button clicked
    @Override
    public void onControllerMuteButtonClicked() {
        muteVideoAndUpdateOverlayControls();
        if (fControllerListener != null) {
            fControllerListener.onVideoMute();
        }
    }

    // Mute the video and the overlay controls
    public void muteVideoAndUpdateOverlayControls() {
        // After muting, the overlay shows the mute button and hides the unmute button, the reverse
        // of unmuteVideoAndUpdateOverlayControls.
        muteVideo();
        mVideoControllerOverlay.hide();
        mVideoControllerOverlay.showMuteButton();
        mVideoControllerOverlay.hideUnmuteButton();
        mVideoControllerOverlay.requestLayout();
        mVideoControllerOverlay.show();
    }

    public void muteVideo() {
        if (mVideoView != null) {
            mVideoView.mutePlayer();
        }
    }

    // Controls - Unmute button clicked
    @Override
    public void onControllerUnmuteButtonClicked() {
        unmuteVideoAndUpdateOverlayControls();
        if (fControllerListener != null) {
            fControllerListener.onVideoUnmute();
        }
    }

    // Unmute the video and the overlay controls
    public void unmuteVideoAndUpdateOverlayControls() {
        unmuteVideo();
        mVideoControllerOverlay.hide();
        mVideoControllerOverlay.showUnmuteButton();
        mVideoControllerOverlay.hideMuteButton();
        mVideoControllerOverlay.requestLayout();
        mVideoControllerOverlay.show();
    }

    public void unmuteVideo() {
        if (mVideoView != null) {
            mVideoView.unmutePlayer();
        }
    }

    /**
     * Only the overlay is reset. Both references are then dropped, after which the null-checked
     * methods do nothing.
     */
    public void cleanupView() {
        if (mVideoControllerOverlay != null) {
            mVideoControllerOverlay.resetView();
            mVideoControllerOverlay = null;
        }
        if (mVideoView != null) {
            mVideoView = null;
        }
    }

    /*
     * Events sent from the controller to its listener
     */
    public interface IFlurryVideoControllerEvents {
        void onVideoPrepared(String eventName);

        void onVideoProgress(String eventName, float duration, float currentTime);

        void onVideoCompleted(String eventName);

        void onVideoError(String eventName, int errorTypeOrCode, int firstExtraVal, int secondExtraVal);

        void onPlayButtonClicked();

        void onReplayButtonClicked();

        void onSaveCurrentVideoState(int pos);

        void onResumeVideoWithState();

        void onCloseButtonClickedEvent();

        void onMoreInfoButtonClickedEvent();

        void viewDetached(int pos);

        void onVideoMute();

        void onVideoUnmute();
    }
}
