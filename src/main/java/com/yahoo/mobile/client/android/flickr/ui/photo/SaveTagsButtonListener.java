/*
 * Commits the pending people tags of PeopleTagActivity from the save button, using the visibility
 * of loadingProgress as the busy flag.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.view.View;

/** The new tags are saved. */
class SaveTagsButtonListener implements View.OnClickListener {
    private final PeopleTagActivity activity;

    SaveTagsButtonListener(PeopleTagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // no second save while the first one runs
        if (activity.loadingProgress.getVisibility() != View.VISIBLE) {
            // INVISIBLE and GONE both count as idle here.
            activity.commitPendingTags();
        }
    }
}
