/*
 * Adapter that shows one title per row with the standard ArrayAdapter layout and adds the
 * installed version name after the last row's title.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;

/**
 * Rows of the About list; the last row (version) also shows the app's version name.
 */
class AboutListAdapter extends ArrayAdapter<String> {
    private final AboutFragment fragment;
    private final FlickrHomeActivity2 activity;

    AboutListAdapter(AboutFragment fragment, Context context, int resource, String[] titles, FlickrHomeActivity2 activity) {
        super(context, resource, titles);
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast works only while the row resource's root is a TextView. The base adapter sets
        // the item's text on every call, so a recycled view that was once the last row gets its
        // plain title back.
        TextView view = (TextView) super.getView(position, convertView, parent);
        if (position == getCount() - 1) {
            // Stays empty when the package lookup fails, so the row reads e.g. "Version " with a
            // trailing space instead of crashing.
            String version = "";
            try {
                version = getContext().getPackageManager()
                        .getPackageInfo(getContext().getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // no version to show
            }
            view.setText(getItem(position) + " " + version);
        }
        return view;
    }
}
