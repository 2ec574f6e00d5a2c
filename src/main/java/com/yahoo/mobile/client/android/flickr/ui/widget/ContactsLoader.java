/*
 * Listens to the contact-loading task. On completion it builds the filter view's adapter from the
 * loaded list, installs it on the list view, marks the view as loaded and reapplies whatever was
 * typed in the meantime.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.jobs.ContactLoadTask;

import java.util.List;

/**
 * The contacts came: the filter view adds the user, drops the hidden ones and shows the list.
 */
class ContactsLoader implements APITaskListener {
    private final ContactFilterView view;

    ContactsLoader(ContactFilterView view) {
        this.view = view;
    }

    @Override
    public void onAllFinish(BaseTask task) {
        // A task of any other type finishing through this listener is ignored.
        if (!(task instanceof ContactLoadTask)) {
            return;
        }
        List<DataItem.PeopleDataItem> contacts = ((ContactLoadTask) task).getContacts();
        // The adapter is built from contacts only after refineContactList has run on that list.
        view.refineContactList(contacts);
        view.adapter = new PeopleFilterAdapter(view.getContext(), contacts);
        view.contactList.setAdapter(view.adapter);
        view.loaded = true;
        view.loadingProgress.setVisibility(View.GONE);
        // Text typed while the contacts were loading is applied to the new adapter at once.
        view.filterContacts(view.searchField.getText());
    }

    @Override
    public void onElementFinish(BaseTask task) {
    }

    @Override
    public void onCancel() {
        // On cancel only the progress indicator is hidden; no adapter is installed and loaded
        // keeps its previous value.
        view.loadingProgress.setVisibility(View.GONE);
    }
}
