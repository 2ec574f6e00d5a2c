/*
 * Long-press handler for a tagged person's tile.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class PersonLongClickListener implements View.OnLongClickListener {
    private PeopleTagAdapter adapter;
    private FlickrPerson person;

    PersonLongClickListener(PeopleTagAdapter adapter, FlickrPerson person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public final boolean onLongClick(final View v) {
        String userId = person != null ? person.getNsid() : null;
        // The press is reported only when the tag is the current user or the viewer owns the
        // photo. For example, a visitor long-pressing someone else's tag gets nothing. The press
        // is consumed either way.
        boolean isAuthorPhoto = adapter.owner.currentUserNsid.equals(userId);
        if ((isAuthorPhoto || adapter.owner.isOwner) && adapter.owner.callback != null) {
            adapter.owner.callback.onPersonLongClicked(userId);
        }
        return true;
    }
}
