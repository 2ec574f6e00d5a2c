/*
 * On click, raises the captured label's line limit to Integer.MAX_VALUE so the whole text shows;
 * the binder argument is not kept.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;
import android.widget.TextView;

final class ExpandLabelClickListener implements View.OnClickListener {

    private TextView label;

    ExpandLabelClickListener(PhotoInfoBinder adapter, TextView label) {
        this.label = label;
    }

    @Override
    public final void onClick(View v) {
        label.setMaxLines(Integer.MAX_VALUE);
    }
}
