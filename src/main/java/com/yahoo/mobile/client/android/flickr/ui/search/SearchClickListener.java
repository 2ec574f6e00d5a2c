/*
 * Makes a tap on the search button act like the keyboard action, through the widget's submitText.
 */
package com.yahoo.mobile.client.android.flickr.ui.search;

import android.view.View;

/** The search button submits the typed text. */
class SearchClickListener implements View.OnClickListener {
    private final SearchBoxWidget widget;

    SearchClickListener(SearchBoxWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        widget.submitText();
    }
}
