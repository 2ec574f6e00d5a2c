/*
 * Turns upload progress reports into updates of the auto-sync overlay's views, reading and writing
 * the owning fragment's package-visible fields directly. Each report first checks that the
 * fragment is still attached and has an upload manager. It then either switches the overlay to its
 * finished state or picks a no-network, no-Wi-Fi or progress-bar display, fills in the "N of M"
 * header, and finally shows or hides the throttled notice. The allowUpload flag chosen in the
 * network step decides both the header wording and whether the throttled notice can appear.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.upload.ProgressCallback;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;

/**
 * This progress listener updates the UI with the current upload progress. It also performs any UI updates that
 * should only need to be done when upload progress is changing.
 */
final class AutoSyncProgressListener implements ProgressCallback {
    private AutoSyncOverlayFragment fragment;

    AutoSyncProgressListener(AutoSyncOverlayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onProgress(
            final double totalProgress,
            final int totalSuccess,
            final int totalFailures,
            final int totalQueued,
            final int totalCancelled,
            final boolean isUploading,
            final boolean isThrottled,
            final boolean hasNetwork,
            final boolean hasWifi,
            final long photoAdded) {
        // Reports are skipped once the fragment is detached or has no upload manager, since the
        // getString and view calls below need an attached fragment.
        if (fragment.uploadManager == null || !fragment.isAdded()) {
            return;
        }

        // Items counted toward completion are successes plus queued; for example, 3 done and 2
        // queued gives 5.
        final int totalForCompletion = totalSuccess + totalQueued;
        // The finished state replaces progress when there is nothing to count, or when cancelled
        // plus failed equals that total; for example, 2 successes and 1 queued is 3, which equals
        // 1 cancelled plus 2 failed.
        if (totalForCompletion == 0 || totalForCompletion == totalCancelled + totalFailures) {
            AutoSyncOverlayFragment.showUploadFinished(fragment, photoAdded);
            return;
        }

        final boolean allowUpload;
        if (!hasNetwork) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.noNetworkView.setVisibility(View.VISIBLE);
            fragment.noNetworkView.setText(R.string.uploading_item_no_network);
            allowUpload = false;
        } else if (!hasWifi && fragment.appSession != null && fragment.appSession.isUploadOnWifi()) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.noNetworkView.setVisibility(View.VISIBLE);
            fragment.noNetworkView.setText(R.string.uploading_item_no_wifi);
            allowUpload = false;
        } else {
            fragment.noNetworkView.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.VISIBLE);
            // totalProgress is used as a 0 to 1 fraction scaled to the bar's range by maxProgress
            // and truncated to an int.
            fragment.progressBar.setProgress((int) (AutoSyncOverlayFragment.maxProgress * totalProgress));
            allowUpload = true;
        }

        // At 0.99 or more the header switches to the finishing text and the count is hidden, so
        // rounding up never shows an item that is not in flight.
        if (totalProgress >= 0.99) {
            fragment.headerView.setText(fragment.getString(R.string.uploading_item_finish));
            fragment.headerCountView.setVisibility(View.GONE);
        } else {
            // The fraction is rounded up to an item number; for example, 0.3 of 5 gives ceil(1.5)
            // = 2, so the header reads item 2 of 5.
            int current = (int) Math.ceil(totalProgress * totalForCompletion);
            // Avoid displaying 0 of X.
            if (current <= 0) {
                current = 1;
            }
            final String currentStr = TextUtil.formatCountShort(current);
            final String totalStr = TextUtil.formatCountShort(totalForCompletion);
            final String progress = fragment.getString(R.string.uploading_item_no, currentStr, totalStr);
            fragment.headerCountView.setText(progress);
            fragment.headerCountView.setVisibility(View.VISIBLE);

            // The paused wording is used whenever the network step blocked uploading.
            if (allowUpload) {
                fragment.headerView.setText(fragment.getString(R.string.uploading_item_progress, currentStr, totalStr));
            } else {
                fragment.headerView.setText(fragment.getString(R.string.uploading_item_progress_paused, currentStr, totalStr));
            }
        }

        // The throttled notice needs something still queued and a network that allows uploading;
        // otherwise it is hidden.
        if (isThrottled && totalQueued > 0 && allowUpload) {
            fragment.throttledView.setVisibility(View.VISIBLE);
            // When successes minus failures is 0, the throttle message overwrites the header set
            // above, in singular or plural form depending on the queue size.
            final int completed = totalSuccess - totalFailures;
            if (completed == 0) {
                final String throttledTxt;
                if (totalQueued == 1) {
                    throttledTxt = fragment.getString(R.string.uploading_item_throttled);
                } else {
                    throttledTxt = fragment.getString(R.string.uploading_items_throttled, totalQueued);
                }
                fragment.headerView.setText(throttledTxt);
            }
        } else {
            fragment.throttledView.setVisibility(View.GONE);
        }
    }

}
