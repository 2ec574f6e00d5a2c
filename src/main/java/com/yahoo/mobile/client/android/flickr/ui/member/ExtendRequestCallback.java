/*
 * Ends a PeopleExtendRequest for MemberProfileHeaderView: the result is read on the view's
 * handler, merged into the header's item when the ids still match, and reported to an optional
 * DataCallback as an item count and an error flag.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import com.yahoo.mobile.client.android.flickr.app.data.DataCallback;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleExtendDataItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleExtendRequest;

/**
 * The member's extend data (real name, item count, relations) came: the header shows it, if it
 * still shows that member, and the caller of bind hears that it loaded.
 */
class ExtendRequestCallback implements APITaskListener {
    private final MemberProfileHeaderView view;
    private final DataCallback extendCallback;

    ExtendRequestCallback(MemberProfileHeaderView view, DataCallback extendCallback) {
        this.view = view;
        this.extendCallback = extendCallback;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        // Posted to the view's handler, so the item swap and the relation refresh run on that
        // handler's thread and not on the thread that finished the task.
        view.handler.post(new Runnable() {
            @Override
            public void run() {
                boolean ok = task.getResult() != null && task.getResult().isSuccessful();
                PeopleExtendDataItem extendData = ok ? ((PeopleExtendRequest) task).getExtendData() : null;
                // The id check drops a result for a member the header no longer shows, e.g. when
                // it was bound to someone else while the request ran.
                if (extendData != null && view.item != null && view.item.id.equals(extendData.id)) {
                    view.item = new PeopleDataItem(view.item, extendData);
                    view.refreshRelation();
                }
                if (extendCallback != null) {
                    // Success with data gives (1, 0), success with no extend data gives (0, 0),
                    // and a failed task gives (0, 1).
                    extendCallback.onDataLoaded(extendData != null ? 1 : 0, ok ? 0 : 1);
                }
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
    }
}
