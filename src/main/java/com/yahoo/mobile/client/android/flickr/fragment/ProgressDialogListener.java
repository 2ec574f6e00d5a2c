/*
 * Converts byte-style progress into a whole percentage for the progress dialog. It handles the
 * empty and zero-maximum cases, and completion always sets 100.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.ProgressListener;

final class ProgressDialogListener implements ProgressListener {

    private ProgressDialogFragment progressFragment;

    ProgressDialogListener(final ProgressDialogFragment fragment) {
        this.progressFragment = fragment;
    }

    @Override
    public final void onProgress(long current, long max) {
        int progressInPercentage;
        // Zero of zero counts as finished only if the dialog has already shown progress.
        // Otherwise, any max of zero or less gives 0.
        if ((current == 0 && max == 0) && progressFragment.hasProgress) {
            progressInPercentage = 100;
        } else if (max <= 0) {
            progressInPercentage = 0;
        } else {
            if (current == max) {
                progressInPercentage = 100;
            } else {
                // The long product avoids int overflow. Integer division truncates, for example 37
                // of 200 gives 3700/200 = 18.
                progressInPercentage = (int) (current * 100 / max);
            }
        }
        progressFragment.setProgressValue(progressInPercentage);
    }

    @Override
    public final void onComplete() {
        progressFragment.setProgressValue(100);
    }
}
