/*
 * Renders the photo description of CommentsFragment as rich text. The description's HTML is
 * formatted with the URI and text click handlers and with a drawable callback created for the
 * target TextView. False is passed to the RichTextComment constructor here, whereas the title
 * renderer passes true.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.cover.HtmlTextFormatter;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.lang.ref.WeakReference;

final class DescriptionTextRenderer extends RichTextComment {
    private CommentsFragment fragment;

    DescriptionTextRenderer(CommentsFragment fragment, FlickrPerson owner, long id, boolean closeDialogListener) {
        super(fragment, owner, id, false);
        this.fragment = fragment;
    }

    @Override
    public final CharSequence buildSpannedText(TextView textView, RichTextListener callback,
                                               WeakReference<UriClickListener> listener,
                                               TextClickListener weakAdapter) {
        // The description is read at each render, so a changed photo on the fragment shows up on
        // the next build.
        return HtmlTextFormatter.formatHtml(textView, this.fragment.photo.getDescription(),
                listener, weakAdapter, this.fragment.createDrawableCallback(textView));
    }
}
