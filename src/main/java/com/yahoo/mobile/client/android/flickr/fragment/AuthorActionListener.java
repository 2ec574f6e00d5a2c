/*
 * Click handler that inserts a mention of one comment's author into the fragment's comment field.
 * The adapter and the person are both fixed when the handler is built.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

final class AuthorActionListener implements View.OnClickListener {
    private FlickrPerson person;
    private CommentsAdapter adapter;

    AuthorActionListener(CommentsAdapter adapter, FlickrPerson person) {
        this.adapter = adapter;
        this.person = person;
    }

    @Override
    public final void onClick(View v) {
        // The person can be null when this handler comes from a reply button on a row with no
        // author.
        adapter.fragment.commentEditText.insertMention(person);
    }
}
