/*
 * A clickable span that forwards its URL to a RichTextListener on tap, passing false for both
 * flags of onSpanClick; drawing is left to the base class.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.text.TextPaint;
import android.view.View;

public final class UrlClickSpan extends RichTextClickListener {
    private String url;

    private RichTextListener listener;


    public UrlClickSpan(final String url, final RichTextListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        super.updateDrawState(ds);
    }

    @Override
    public void onClick(final View widget) {
        super.onClick(widget);
        // A null listener makes the tap do nothing beyond the base handling.
        if (this.listener != null) {
            this.listener.onSpanClick(this.url, false, false);
        }
    }
}
