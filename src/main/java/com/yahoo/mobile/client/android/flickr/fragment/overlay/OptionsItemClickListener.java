/*
 * Maps a clicked list row to its option id and reports it to the options overlay's callback. The
 * overlay then closes if the fragment asks for dismissal on click.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

/**
 * Handle click events for the options.
 */
final class OptionsItemClickListener implements AdapterView.OnItemClickListener {

    private OptionsOverlayFragment fragment;
    private ArrayList<Integer> items;

    OptionsItemClickListener(OptionsOverlayFragment fragment,
                             ArrayList<Integer> items) {
        this.fragment = fragment;
        this.items = items;
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView,
                                  final View view,
                                  final int index,
                                  final long id) {
        if (fragment.listener != null) {
            // The row index selects directly from items, so items must be in row order; for
            // example, a click on row 2 reports items.get(2).
            fragment.listener.onOptionSelected(items.get(index));
        }
        if (fragment.dismissOnItemClick) {
            fragment.playExitAnimation();
        }
    }
}
