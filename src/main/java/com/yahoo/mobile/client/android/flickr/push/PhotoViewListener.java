package com.yahoo.mobile.client.android.flickr.push;

import com.yahoo.mobile.client.android.flickr.ui.photo.PhotoSourceListener;

/**
 * Waits for the image of the photo (or album cover) an SNP notification shows.
 */
interface PhotoViewListener extends PhotoSourceListener {
}
