/*
 * Shows an overlay with either auto-sync progress or, when sync is off, a prompt to turn it on.
 * onAttach looks up the current profile preferences and the upload tracker and registers a
 * progress listener. onDetach unregisters the listener and drops the tracker. onCreateOverlayView
 * picks the layout from those lookups and showProgress, and records the choice in syncEnabled.
 * showProgress comes from setShowProgress and survives recreation through the saved state.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.upload.ProgressCallback;
import com.yahoo.mobile.client.android.flickr.upload.UploadProgressTracker;

/**
 * A fragment to display an overlay menu to show sync progress.
 *
 */
public class AutoSyncOverlayFragment
        extends FlickrOverlayFragment {

    UploadProgressTracker uploadManager;
    AppPreferences appSession;
    /**
     * True after the progress layout is inflated, false after the sync-off layout, where the
     * progress views below are not looked up.
     */
    boolean syncEnabled;
    TextView headerView;
    TextView headerCountView;
    ProgressBar progressBar;
    TextView noNetworkView;
    TextView throttledView;
    /**
     * Static, so it is shared by every instance; -1 means it has not been read from resources yet.
     */
    static int maxProgress = -1;
    private boolean showProgress;

    /**
     * The same instance is added in onAttach and removed in onDetach, so the removal matches the
     * registration.
     */
    private ProgressCallback uploadListener = new AutoSyncProgressListener(this);

    @Override
    protected View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup parent,
                                       @Nullable Bundle savedInstanceState) {
        // A recreated fragment gets its flag back from the bundle; a new one keeps the value given
        // to setShowProgress.
        if (savedInstanceState != null) {
            showProgress = savedInstanceState.getBoolean("SHOW_PROGRESS");
        }

        // With auto upload off but a tracker present and showProgress true, the progress layout is
        // used. With no tracker and auto upload off, the sync-off layout is.
        if ((uploadManager != null && showProgress) || (appSession != null && appSession
                .isAutoUpload())) {
            View v = inflater.inflate(R.layout.auto_sync_progress_overlay, parent,
                    false);

            headerView = (TextView) v.findViewById(R.id.auto_sync_progress_header);
            headerCountView = (TextView) v.findViewById(R.id.auto_sync_progress_header_count);
            progressBar = (ProgressBar) v.findViewById(R.id.auto_sync_progress_bar);
            noNetworkView = (TextView) v.findViewById(R.id.auto_sync_no_network);
            throttledView = (TextView) v.findViewById(R.id.auto_sync_throttled);
            throttledView.setOnClickListener(new ThrottledDialogClickListener(this));
            v.findViewById(R.id.auto_sync_on_settings).setOnClickListener(new
                                                                                  AutoUploadSettingsClickListener
                    (this));

            // Only the first progress view created in the process reads the resource; later ones
            // reuse the cached value.
            if (maxProgress == -1) {
                maxProgress = getResources().getInteger(R.integer.auto_sync_max_progress);
            }

            if (uploadManager != null) {
                // Asks the tracker to recalculate now that the progress views exist.
                uploadManager.requestRecalc();
            }
            syncEnabled = true;
            return v;
        }
        View v = inflater.inflate(R.layout.auto_sync_off_overlay, parent, false);

        TextView autoSyncHeader = (TextView) v.findViewById(R.id.auto_sync_off_title);
        autoSyncHeader.setVisibility(View.VISIBLE);
        v.findViewById(R.id.auto_sync_off_details_divider).setVisibility(View.VISIBLE);

        v.findViewById(R.id.auto_sync_on_button).setOnClickListener(new ProfileClickListener
                (this));

        syncEnabled = false;
        return v;
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        // onAttach runs before the view is created, so these lookups are in place when the layout
        // is chosen.
        appSession = ProfileStoreRegistry.getCurrentStore(activity);
        uploadManager = UploadProgressTracker.getAcceptAllInstance(activity);
        if (uploadManager != null) {
            uploadManager.addListener(uploadListener);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (uploadManager != null) {
            uploadManager.removeListener(uploadListener);
            uploadManager = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("SHOW_PROGRESS", showProgress);
    }

    public final void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    // Shows the finished header and fills the progress bar.
    static void showUploadFinished(AutoSyncOverlayFragment fragment, long value) {
        fragment.headerView.setText(R.string.uploading_item_finished);
        fragment.progressBar.setProgress(maxProgress);
    }
}
