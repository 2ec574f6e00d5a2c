/*
 * Bundles the encoded image bytes, the largest thumbnail edge and the asset manager that
 * FilterBitmapTask reads; the fragment argument is not stored.
 */
package com.yahoo.mobile.client.android.editsdk;

import android.content.res.AssetManager;

final class ImageSource {
    public final byte[] data;
    public final int size;
    public final AssetManager assets;

    public ImageSource(ImageEditorFragment outer, final byte[] data, final int size,
            final AssetManager assets) {
        this.data = data;
        this.size = size;
        this.assets = assets;
    }
}
