/*
 * Click listener that expands a TruncatedTextView once, reading and writing the view's truncated,
 * fullContent, contentView and downArrow fields directly.
 */
package com.yahoo.mobile.client.android.flickr.ui.widget;

import android.text.Html;
import android.view.View;

/**
 * A tap on truncated text shows all of it (and hides the arrow that told it was cut).
 */
class TruncatedClickListener implements View.OnClickListener {
    private final TruncatedTextView view;

    TruncatedClickListener(TruncatedTextView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Taps after the text is expanded, or taps when no full content is stored, do nothing.
        if (!view.truncated || view.fullContent == null) {
            return;
        }
        view.truncated = false;
        // fullContent is parsed as HTML, so its markup shows as formatting.
        view.contentView.setText(Html.fromHtml(view.fullContent));
        view.downArrow.setVisibility(View.GONE);
    }
}
