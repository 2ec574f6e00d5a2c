/*
 * Renders the photo title of CommentsFragment as rich text. MentionSpanBuilder first builds the
 * title spans using the rich-text callback, then HashtagParser links hashtags in that same builder
 * using the text-click listener. True is passed to RichTextComment here, whereas the description
 * renderer passes false.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.cover.HashtagParser;
import com.yahoo.mobile.client.android.flickr.ui.cover.MentionSpanBuilder;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.TextClickListener;
import com.yahoo.mobile.client.android.flickr.ui.richtext.UriClickListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.lang.ref.WeakReference;

final class RichCommentsRenderer extends RichTextComment {
    private CommentsFragment fragment;

    RichCommentsRenderer(CommentsFragment fragment, FlickrPerson owner, long id, boolean dateModePopup) {
        super(fragment, owner, id, true);
        this.fragment = fragment;
    }

    @Override
    public final CharSequence buildSpannedText(TextView textView, RichTextListener callback,
                                               WeakReference<UriClickListener> listener,
                                               TextClickListener weakAdapter) {
        // The title is rebuilt from the fragment's current photo on every call.
        SpannableStringBuilder spanned = MentionSpanBuilder.buildTitleSpans(this.fragment.photo, callback);
        HashtagParser.linkHashtags(spanned, weakAdapter);
        return spanned;
    }
}
