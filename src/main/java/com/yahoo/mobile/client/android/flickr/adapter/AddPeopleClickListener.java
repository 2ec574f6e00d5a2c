/*
 * Click handler for the add-people tile in the people-tag strip. It forwards the tap to the
 * binder's callback and does nothing when no callback is set.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

final class AddPeopleClickListener implements View.OnClickListener {
    private PeopleTagAdapter adapter;

    AddPeopleClickListener(PeopleTagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(final View v) {
        if (adapter.owner.callback != null) {
            adapter.owner.callback.onAddPeopleClicked();
        }
    }
}
