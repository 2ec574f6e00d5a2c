/*
 * Shows the app's loading dialog, using whatever setup the LoadingDialog superclass gives it.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;

/**
 * The app's loading dialog: the loading dots, without title, over the screen.
 */
public class FlickrLoadingDialog extends LoadingDialog {

    public FlickrLoadingDialog(Context context) {
        super(context);
    }
}
