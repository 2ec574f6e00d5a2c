/*
 * Callback DeepLinkSpan uses to open in-app links as a Uri.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.net.Uri;

public interface UriClickListener {
    void openUri(Uri uri);
}
