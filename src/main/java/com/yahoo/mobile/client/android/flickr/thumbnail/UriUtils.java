package com.yahoo.mobile.client.android.flickr.thumbnail;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.media.util.path.FilePathReader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Static helpers for resolving a content Uri to a file path and for reading its image mime type.
 */
public class UriUtils {
    @SuppressWarnings("unused")
    private static String logTag = "com.yahoo.mobile.client.android.flickr.g.a.b";

    /**
     * Resolves the file path of the given uri.
     *
     * @param context Calling context
     * @param uri Android Uri
     * @return the file path, or null if it could not be resolved
     */
    public static String getRealPath(final Context context, final Uri uri) {
        if (context == null || uri == null) {
            return null;
        }

        // Stays null when the resolver call throws, so callers see the same result as for a null
        // argument.
        String result = null;
        try {
            result = FilePathReader.getRealPathFromURI(context, uri);
        } catch (Exception e) {
            // the path stays unresolved
        }
        return result;
    }

    /**
     * Gets the mime type from a content uri without loading the image into memory.
     */
    public static String getMimeType(Context context,android.net.Uri uri) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only the image header is parsed, so no pixel memory is allocated and opt.outMimeType is
        // filled in.
        opt.inJustDecodeBounds = true;
        InputStream is = null;
        try {
            is = context.getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {
            new StringBuilder("file not found: ").append(e);
        }
        // If the stream could not be opened, is is null here and outMimeType stays null.
        BitmapFactory.decodeStream(is,null,opt);
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                new StringBuilder("close file failed: ").append(e);
            }
        }
        return  opt.outMimeType;
    }
}
