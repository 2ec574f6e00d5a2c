/*
 * Rich-text click handler that runs the RichTextClickListener click behaviour first and then
 * removes the line limit on the captured EllipsizingTextView. It passes true to the superclass
 * constructor; the binder and isDescription arguments are not stored.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;

import com.yahoo.mobile.client.android.flickr.ui.widget.EllipsizingTextView;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextClickListener;

final class ExpandTextClickListener extends RichTextClickListener {

    private EllipsizingTextView textView;

    ExpandTextClickListener(PhotoInfoBinder adapter, boolean isDescription, EllipsizingTextView textView) {
        super(true);
        this.textView = textView;
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        textView.setMaxLines(Integer.MAX_VALUE);
    }
}
