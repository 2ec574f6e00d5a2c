/*
 * Handles taps on the About list by row position. A tap either swaps an in-app web page into the
 * screen or hands a URL to an external viewer.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/**
 * Rows 1 to 3 open their legal page (legalUrlIds) in the browser; row 0 opens the community
 * guidelines page.
 */
class AboutItemClickListener implements AdapterView.OnItemClickListener {
    private final AboutFragment fragment;

    AboutItemClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            // The web page replaces whatever fills the About fragment's parent container, found
            // through the parent view's id. The step goes on the back stack, so Back returns to
            // the About list.
            fragment.getFragmentManager().beginTransaction()
                    .replace(((View) fragment.getView().getParent()).getId(), WebViewFragment.newInstanceForPage(1))
                    .addToBackStack((String) null).commit();
        } else if (position < AboutFragment.legalUrlIds.length) {
            String url = fragment.getString(AboutFragment.legalUrlIds[position]);
            // ACTION_VIEW with the parsed URL lets the system choose a browser.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }
}
