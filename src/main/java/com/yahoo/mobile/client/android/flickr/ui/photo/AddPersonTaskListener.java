/*
 * Receives the result of saving one people tag and moves onto the activity's UI thread. There it
 * passes the tag and a success flag to PeopleTagActivity.access$5300.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import com.yahoo.mobile.client.android.flickr.app.data.PeopleTagItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;

/** The server answered for one tag being saved. */
class AddPersonTaskListener implements APITaskListener {
    private final PeopleTagActivity activity;
    private final PeopleTagItem tag;

    AddPersonTaskListener(PeopleTagActivity activity, PeopleTagItem tag) {
        this.activity = activity;
        this.tag = tag;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null result counts as a failure. This listener only ever sets tag.saved to
                // true and never clears it.
                boolean saved = task.getResult() != null && task.getResult().isSuccessful();
                if (saved) {
                    tag.saved = true;
                }
                PeopleTagActivity.access$5300(activity, tag, saved);
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    /**
     * A cancel reports failure and leaves tag.saved untouched.
     */
    @Override
    public void onCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PeopleTagActivity.access$5300(activity, tag, false);
            }
        });
    }
}
