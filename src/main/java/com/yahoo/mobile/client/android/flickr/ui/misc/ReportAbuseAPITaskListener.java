/*
 * Task listener with no screen reference; it only writes the report task's end to the debug log
 * under the "ReportAbuseActivity" tag.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.share.logging.Logger;

/** The report runs on after its screen closed; its outcome is only logged. */
class ReportAbuseAPITaskListener implements APITaskListener {

    @Override
    public void onAllFinish(BaseTask task) {
        // A missing result is logged as unsuccessful.
        boolean ok = task.getResult() != null && task.getResult().isSuccessful();
        Logger.debug("ReportAbuseActivity", "report abuse finished, successful: " + ok);
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        Logger.debug("ReportAbuseActivity", "report abuse cancelled");
    }
}
