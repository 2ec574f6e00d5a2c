/*
 * Forwards a tap in the picker's list to the fragment with the row view and position, dropping the
 * parent and the row id.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;
import android.widget.AdapterView;

final class PickerItemClickListener implements AdapterView.OnItemClickListener {
    private BasePickerDialogFragment fragment;

    PickerItemClickListener(BasePickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.onItemClick(view, position);
    }
}
