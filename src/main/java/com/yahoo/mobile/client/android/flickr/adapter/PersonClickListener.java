/*
 * Sends the NSID of the person captured at construction to the callback's onCopyClicked, and makes
 * no call when the binder has no callback. The person must be non-null.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class PersonClickListener implements View.OnClickListener {

    private PhotoInfoBinder adapter;
    private FlickrPerson person;

    PersonClickListener(PhotoInfoBinder adapter, FlickrPerson person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public final void onClick(View v) {
        if (adapter.callback != null) {
            adapter.callback.onCopyClicked(person.getNsid());
        }
    }
}
