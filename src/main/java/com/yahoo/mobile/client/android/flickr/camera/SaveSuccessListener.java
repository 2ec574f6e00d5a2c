/*
 * Told with the uri once a save has succeeded.
 */
package com.yahoo.mobile.client.android.flickr.camera;

import android.net.Uri;

public interface SaveSuccessListener {

    void onSaveSucceeded(Uri uri);
}
