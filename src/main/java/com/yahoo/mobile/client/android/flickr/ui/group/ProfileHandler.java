/*
 * Any what other than 1 counts as failure and shows a network error toast.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Result of a join or leave, on the main thread: 1 done (the group is loaded again), 0 failed.
 */
class ProfileHandler extends Handler {
    private final GroupProfileHeaderView view;

    ProfileHandler(GroupProfileHeaderView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        // On success the same group is loaded again; because the id matches, load keeps the
        // current details while the cache answers, and the listeners then redraw the membership.
        if (msg.what == 1) {
            if (view.dataSource != null) {
                view.dataSource.load(view.getContext(), view.dataSource.getGroup());
            }
        } else {
            Toast.makeText(view.getContext(), R.string.common_network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
