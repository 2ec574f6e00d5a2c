/*
 * Holds the seven views of one comment row so they are found once when the row is created and
 * reused on every bind. CommentOptionsClickListener receives it to reach the row.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the comments list, kept as the row's tag.
 */
final class CommentViewHolder {
    final ImageView authorIcon;
    final ImageView menuIcon;
    final TextView authorName;
    final TextView content;
    final TextView date;
    final TextView reply;
    final View separator;

    /**
     * All fields are final, so a holder stays tied to the same row's views.
     */
    CommentViewHolder(ImageView authorIcon, ImageView menuIcon, TextView authorName, TextView content,
            TextView date, TextView reply, View separator) {
        this.authorIcon = authorIcon;
        this.menuIcon = menuIcon;
        this.authorName = authorName;
        this.content = content;
        this.date = date;
        this.reply = reply;
        this.separator = separator;
    }
}
