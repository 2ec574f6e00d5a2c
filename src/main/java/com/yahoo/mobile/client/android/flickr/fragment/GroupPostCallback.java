/*
 * Handles the result of posting selected photos to a group from EditPhotosFragment. On a
 * successful request it tallies the per-photo errors into a message, a count of photos posted and
 * whether to close the screen. It then shows the message, logs the count, and finishes the
 * activity only when nothing failed. Any other result shows a generic error, and the loading
 * indicator is hidden in both cases.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.widget.Toast;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.cache.ErrorListener;
import com.yahoo.mobile.client.android.flickr.ui.cover.SpanRange;
import com.yahoo.mobile.client.android.share.flickr.FlickrErrorInfo;

import java.util.List;

final class GroupPostCallback implements ErrorListener {
    
    private EditPhotosFragment fragment;
    private List photos;
    
    GroupPostCallback(EditPhotosFragment fragment, List photos) {
        this.fragment = fragment;
        this.photos = photos;
    }

    @Override
    public final void onError(FlickrErrorInfo[] errors, int e) {
        // Results that arrive after the fragment has detached are ignored, and the loading
        // indicator is left unchanged.
        if (fragment.getActivity() == null) {
            return;
        }
        
        if (e == 0) {

            // compute message, count of posted photos, and whether to leave
            List photos = this.photos;
            // SpanRange serves as a holder: start is the message string id, end is the number of
            // photos posted, and matched says whether to finish the activity.
            SpanRange range = new SpanRange();
            int successMessage = R.string.group_posting_success;
            if (errors != null && errors.length != 0) {
                int failed = 0;
                int skipped = 0;
                boolean queued = false;
                for (FlickrErrorInfo info : errors) {
                    int code = info.getCode();
                    // Code 6 only marks the post as queued. Code 7 counts its ids as skipped and
                    // queued, code 3 counts them as skipped, and any other code counts them as
                    // failed.
                    if (code == 6) {
                        queued = true;
                    } else if (code == 7) {
                        skipped += info.getIds().length;
                        queued = true;
                    } else if (code == 3) {
                        skipped += info.getIds().length;
                    } else {
                        failed += info.getIds().length;
                    }
                }
                // Example: 5 photos, one code-3 error with 2 ids and one other error with 1 id
                // give failed 1, skipped 2 and end 2, so the mixed message shows and the screen
                // stays open.
                range.end = photos.size() - failed - skipped;
                if (failed == 0) {
                    range.matched = true;
                    range.start = queued ? R.string.group_posting_success_queue : successMessage;
                } else if (photos.size() == failed) {
                    range.matched = false;
                    range.start = R.string.group_posting_generic_error;
                } else {
                    range.matched = false;
                    range.start = R.string.group_posting_mixed_success;
                }
            } else {
                range.matched = true;
                range.start = R.string.group_posting_success;
                range.end = photos.size();
            }

            UiUtils.showToast(fragment.getActivity(), range.start, Toast.LENGTH_LONG);
            if (range.end > 0) {
                AnalyticsTracker.logAddToGroup(TelemetryScreen.GROUP, range.end);
            }
            
            if (range.matched) {
                fragment.getActivity().finish();
            }
            
        } else {
            new StringBuilder("Error: ").append(e);
            UiUtils.showToast(fragment.getActivity(), 
                    R.string.group_posting_generic_error,
                    Toast.LENGTH_LONG);
        }
        
        fragment.setLoadingVisible(false);
    }
}
