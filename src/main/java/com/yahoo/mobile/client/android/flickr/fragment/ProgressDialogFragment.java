/*
 * A full-screen dialog whose progress bar is fed by a FindFriendsCard poller. The poller runs on a
 * background HandlerThread and receives pollListener and the main-thread handler for its results.
 * Polling starts in onResume, or in setPoller while resumed, but only while the dialog is not yet
 * completed. onPause clears the resumed flag, calls increment on the poller and cuts short any
 * fade-out by dismissing at once. setProgressValue clamps incoming values and, at 100, marks the
 * dialog completed, releases the poller and swaps the hide and show views. completeProgress then
 * fades the container out or dismisses it straight away. The hasProgress and completed flags
 * survive recreation through the saved state, and an activity that implements RefreshCallback is
 * told when the dialog is cancelled.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.FindFriendsCard;
import com.yahoo.mobile.client.android.flickr.util.ProgressListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

/**
 * Provides polling progress and handles completion UI.
 */
public class ProgressDialogFragment extends DialogFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate and onCreateView;
     * HAVE_PROGRESS and COMPLETED are keys for the saved state.
     */
    public static final String FADE_IN_DURATION_MS = "FADE_IN_DURATION_MS";
    public static final String FADE_OUT_DURATION_MS = "FADE_OUT_DURATION_MS";
    public static final String IS_DOWNLOAD = "IS_DOWNLOAD";
    public static final String CONTAINER_RES_ID = "CONTAINER_RES_ID";
    public static final String PROGRESSBAR_RES_ID = "PROGRESSBAR_RES_ID";
    public static final String HIDE_RES_ID = "HIDE_RES_ID";
    public static final String SHOW_RES_ID = "SHOW_RES_ID";
    public static final String HAVE_PROGRESS = "HAVE_PROGRESS";
    public static final String COMPLETED = "COMPLETED";


    private ProgressBar progressBar;
    private long fadeInDurationMs;
    private long fadeOutDurationMs;
    private View containerView;
    private View hideView;
    private View showView;
    /**
     * Non-null only while a completeProgress fade-out is running; onPause uses this to know that
     * it must cancel the fade and dismiss.
     */
    ViewPropertyAnimator fadeOutAnimator;
    /**
     * Becomes true on the first value above zero and stays true; it is saved and restored with the
     * state.
     */
    boolean hasProgress;
    private boolean isDownload;
    private RefreshCallback listener;
    /**
     * The thread and its handler are created lazily in startPolling and dropped in onDestroy;
     * mainHandler is bound to the main looper so the poller can deliver results on the UI thread.
     */
    private HandlerThread pollerThread;
    private Handler pollerHandler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True from onResume until onPause; it decides whether polling may start and whether
     * completeProgress animates.
     */
    private boolean resumed;
    private boolean completed;
    private FindFriendsCard progressPoller;

    private ProgressListener pollListener = new ProgressDialogListener(this);

    public ProgressDialogFragment() {
        super();
    }

    /**
     * Builds the dialog from fixed values, whatever arguments are passed: a download with no
     * fade-in, a 700 ms fade-out, the download layout and bar, and no hide or show views (-1).
     */
    public static ProgressDialogFragment newDownloadDialog(boolean isDownload, long fadeInMs, long fadeOutMs,
                                                           int containerResId, int progrssbarResId) {
        return newInstance(true, 0, 700, R.layout.dialog_download_edit, R.id.edit_progress_bar, -1, -1);
    }

    /**
     * A hideResId or showResId of zero or less means the dialog has no such view, since
     * onCreateView looks ids up only when they are above zero.
     */
    public static ProgressDialogFragment newInstance(boolean isDownload, long fadeInMs, long fadeOutMs,
                                                     int containerResId, int progressbarResId, int hideResId, int showResId) {
        Bundle args = new Bundle();
        args.putLong(FADE_IN_DURATION_MS, fadeInMs);
        args.putLong(FADE_OUT_DURATION_MS, fadeOutMs);
        args.putBoolean(IS_DOWNLOAD, isDownload);
        args.putInt(CONTAINER_RES_ID, containerResId);
        args.putInt(PROGRESSBAR_RES_ID, progressbarResId);
        args.putInt(HIDE_RES_ID, hideResId);
        args.putInt(SHOW_RES_ID, showResId);
        final ProgressDialogFragment f = new ProgressDialogFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // If the activity does not implement RefreshCallback, listener stays null and a cancel
        // notifies no one.
        if(activity instanceof RefreshCallback) {
            this.listener = (RefreshCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

     /**
      * Clamps to the range 0..100: 130 becomes 100 and completes the dialog, while -5 becomes 0
      * and leaves hasProgress unchanged. progressBar must already exist, so this only works after
      * onCreateView.
      */
     void setProgressValue(int progress) {
        if (progress > 100) {
            progress = 100;
        } else if (progress < 0) {
            progress = 0;
        }

        progressBar.setProgress(progress);
        if (progress == 100) {
            completed = true;
            hasProgress = true;
            // The poller receives a final increment and is then released; because completed is now
            // true, neither onResume nor setPoller will start polling again.
            if (progressPoller != null) {
                progressPoller.increment();
                progressPoller = null;
            }
            if (hideView != null) hideView.setVisibility(View.GONE);
            if (showView != null) showView.setVisibility(View.VISIBLE);
        } else if (progress > 0) {
            hasProgress = true;
        }
    }

    /**
     * Transitions to show 100% progress and dismisses the dialog.
     */
    public final void completeProgress() {
        // The fade runs only when a fade-out duration is set and the fragment is resumed;
        // otherwise the dialog is dismissed at once, with state loss allowed in case the state was
        // already saved.
        setProgressValue(100);
        if (fadeOutDurationMs > 0 && resumed) {
            // Alpha is reset to 1 so the fade-out starts from fully visible even if a fade-in is
            // still under way.
            containerView.setAlpha(1);
            fadeOutAnimator = containerView.animate();
            fadeOutAnimator
                    .setListener(new ProgressDismissListener(this))
                    .setDuration(fadeOutDurationMs)
                    .alpha(0)
                    .start();
        } else {
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null) listener.onFinished();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle args = getArguments();
        fadeInDurationMs = args.getLong(FADE_IN_DURATION_MS);
        fadeOutDurationMs = args.getLong(FADE_OUT_DURATION_MS);
        isDownload = args.getBoolean(IS_DOWNLOAD);

        // Restoring completed here lets onCreateView redraw the finished state and keeps onResume
        // from starting polling again.
        if (savedInstanceState != null) {
            hasProgress = savedInstanceState.getBoolean(HAVE_PROGRESS);
            completed = savedInstanceState.getBoolean(COMPLETED);
        }

        setStyle(STYLE_NO_TITLE, R.style.FlickrTheme_Dialog_ProgressDialog);
    }

    /**
     * Await progress from the given poller.
     */
    public final void setPoller(FindFriendsCard poller) {
        // Setting the same poller again does nothing, so a poll that is already running is not
        // scheduled a second time.
        if (progressPoller == poller) {
            return;
        }

        progressPoller = poller;
        // When the fragment is not yet resumed, the poll is left for onResume to start.
        if (resumed && !completed) {
            if (progressPoller != null) startPolling();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both references are cleared, so a later startPolling builds a fresh thread and handler
        // together.
        if (pollerThread != null) {
            pollerThread.quit();
            pollerThread = null;
        }

        if (pollerHandler != null) {
            pollerHandler = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        resumed = false;

        // Pausing calls increment on the poller but keeps the reference, so onResume can schedule
        // it again.
        if (progressPoller != null) {
            progressPoller.increment();
        }

        // Don't keep alpha=0 after transition
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
            fadeOutAnimator = null;
            dismissAllowingStateLoss();
        }
    }

    /**
     * Reuses the thread and handler if they exist. The share flag passed on is the inverse of
     * isDownload, and progressPoller must be non-null, which both callers check first.
     */
    private void startPolling() {
        if (pollerThread == null) {
            pollerThread = new HandlerThread("apiPoller");
            pollerThread.start();
        }
        if (pollerHandler == null) {
            pollerHandler = new Handler(pollerThread.getLooper());
        }

        final boolean isShare = !isDownload;
        progressPoller.scheduleProgress(isShare, 150, FlickrFactory.getFlickr(),
                pollerHandler, pollListener, mainHandler);
    }

    @Override
    public void onResume() {
        super.onResume();

        resumed = true;

        if (!completed && progressPoller != null) {
            // Schedule a poll check for results.
            startPolling();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(HAVE_PROGRESS, hasProgress);
        outState.putBoolean(COMPLETED, completed);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Bundle args = getArguments();
        final int containerResId = args.getInt(CONTAINER_RES_ID);
        final int progressbarResId = args.getInt(PROGRESSBAR_RES_ID);
        final int hideResId = args.getInt(HIDE_RES_ID);
        final int showResId = args.getInt(SHOW_RES_ID);

        // The layout comes from the arguments, so the container, bar and optional views all depend
        // on the ids given to newInstance.
        containerView = inflater.inflate(containerResId, container, false);
        progressBar = (ProgressBar) containerView.findViewById(progressbarResId);
        if (hideResId > 0) {
            hideView = containerView.findViewById(hideResId);
        }
        if (showResId > 0) {
            showView = containerView.findViewById(showResId);
        }

        // If we're rebuilding from completed state, set progress
        if (completed) {
            setProgressValue(100);
        }

        // A zero or negative fade-in duration shows the view at full alpha straight away.
        if (fadeInDurationMs > 0) {
            // Transition with alpha to fade into progress view
            containerView.setAlpha(0.f);
            containerView.animate()
                    .alpha(1.f)
                    .setDuration(fadeInDurationMs)
                    .start();
        }

        return containerView;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Stretches the dialog window to fill the screen in both directions.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }
}
