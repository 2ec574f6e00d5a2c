/*
 * Finishes the info request started by a tap on the header. Each outcome, cancel included,
 * dismisses the loading dialog on the view's handler. A failed or incomplete answer shows a
 * network error toast. A good answer for the member still shown merges its extend data, refreshes
 * the relation and opens the relation dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleDataItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleInfoRequest;

/**
 * The member's current info came, after a tap on the header: the loading dialog goes, the header
 * shows the fresh relation and the relation dialog opens for the given listener.
 */
class InfoRequestCallback implements APITaskListener {
    private final MemberProfileHeaderView view;
    private final EditContactListener listener;

    InfoRequestCallback(MemberProfileHeaderView view, EditContactListener listener) {
        this.view = view;
        this.listener = listener;
    }

    @Override
    public void onAllFinish(final BaseTask task) {
        view.handler.post(new Runnable() {
            @Override
            public void run() {
                // Dismissed first, so the dialog also closes on the error path.
                dismissLoading();
                PeopleDataItem people = task.getResult() != null && task.getResult().isSuccessful()
                        ? ((PeopleInfoRequest) task).getPeopleData() : null;
                // A successful request without extend data counts as an error too, since only
                // extendData is merged into the item.
                if (people == null || people.extendData == null) {
                    Toast.makeText(view.getContext(), R.string.common_network_error, Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the header moved to another member in the meantime, the answer is dropped
                // with no toast and no dialog.
                if (view.item != null && view.item.id.equals(people.id)) {
                    view.item = new PeopleDataItem(view.item, people.extendData);
                    view.refreshRelation();
                    view.showEditDialog(listener);
                }
            }
        });
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        view.handler.post(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        });
    }

    private void dismissLoading() {
        if (view.loadingDialog != null) {
            view.loadingDialog.dismiss();
            // Set to null so a later call finds nothing to dismiss.
            view.loadingDialog = null;
        }
    }
}
