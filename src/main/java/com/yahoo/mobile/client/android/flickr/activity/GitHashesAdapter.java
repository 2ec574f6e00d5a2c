/*
 * List adapter whose items are the git_hashes string array resource, each shown in the platform's
 * single-line simple_list_item_1 row.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Lists the source revisions the build was made from, one "component: hash" line each, as the
 * build records them in the git_hashes array.
 */
final class GitHashesAdapter extends ArrayAdapter<String> {

    GitHashesAdapter(Context context) {
        // The array is read from resources once, when the adapter is built.
        super(context, android.R.layout.simple_list_item_1,
                context.getResources().getStringArray(R.array.git_hashes));
    }
}
