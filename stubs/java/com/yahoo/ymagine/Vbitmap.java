// Stand-in for the Ymagine image library's Vbitmap (the maker's native yahoo_ymagine library, which
// no registry serves): a decoded image held in Java as an android.graphics.Bitmap, used by Shader
// as a vignette mask.
package com.yahoo.ymagine;

import android.graphics.Bitmap;

import com.yahoo.mobile.client.android.ymagine.BitmapFactory;

import java.io.InputStream;

public final class Vbitmap {

    private Bitmap bitmap;

    /**
     * Decodes the stream, scaled to fit maxWidth by maxHeight (a value of 0 or less means no limit
     * on that side). Returns 0 on success and -1 when the stream holds no decodable image.
     */
    public int decode(InputStream in, int maxWidth, int maxHeight) {
        Bitmap decoded = BitmapFactory.decode(in, maxWidth, maxHeight);
        if (decoded == null) {
            return -1;
        }
        bitmap = decoded;
        return 0;
    }

    /** The decoded image, or null before a successful decode. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
