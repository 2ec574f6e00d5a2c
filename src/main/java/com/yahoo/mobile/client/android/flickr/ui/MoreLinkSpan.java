/*
 * A click sets the text view's expanded flag and requests layout, so the view is measured again
 * and can show its full text.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The "more" label at the end of a shortened {@link MoreTextView}: a tap shows the whole text.
 */
final class MoreLinkSpan extends ClickableSpan {
    private final MoreTextView textView;

    MoreLinkSpan(MoreTextView textView) {
        this.textView = textView;
    }

    @Override
    public void onClick(View widget) {
        textView.expanded = true;
        // Without requestLayout the flag would change, but the shortened text would stay until
        // some other layout pass.
        textView.requestLayout();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // the label keeps the colour span it has, without the link underline
        ds.setUnderlineText(false);
    }
}
