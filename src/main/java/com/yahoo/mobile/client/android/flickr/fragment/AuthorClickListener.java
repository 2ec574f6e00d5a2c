/*
 * Click handler for a comment author's name or avatar that passes the author's nsid to the
 * fragment's person listener, with both flags false.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class AuthorClickListener implements View.OnClickListener {
    private FlickrPerson person;
    private CommentsAdapter adapter;

    AuthorClickListener(CommentsAdapter adapter, FlickrPerson person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public final void onClick(View v) {
        // Does nothing when the fragment has no person listener set.
        if (adapter.fragment.personClickListener != null) {
            adapter.fragment.personClickListener.onSpanClick(person.getNsid(), false, false);
        }
    }
}
