/*
 * Supplies one Typeface built from a bundled raw font resource and caches it in a static field so
 * later calls reuse it. The font is built from a file path, so the resource bytes are first copied
 * to a file in the app cache directory. The typeface is created from that file, and the file is
 * then deleted. An IOException gives Typeface.DEFAULT instead.
 */
package com.yahoo.mobile.client.share.ymobileminibrowser.util;

import android.content.Context;
import android.graphics.Typeface;

import com.yahoo.mobile.client.android.flickr.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class TypefaceLoader
{
    private static Typeface cachedTypeface;

    public static Typeface getTypeface(final Context context)
    {
        // A DEFAULT value marks an earlier failed load, so the load is tried again on the next
        // call. A successful font stays cached for the life of the process.
        if (cachedTypeface == null || cachedTypeface == Typeface.DEFAULT)
        {
            cachedTypeface = loadFromRaw(context, R.raw.yahoo_search_app);
        }
        return cachedTypeface;
    }

    /**
     * Create a temporary file and populate it with the content of the raw resource specified and create the typeface
     * from that file.
     */
    private static Typeface loadFromRaw(final Context context, final int typeFaceResourceId)
    {
        Typeface typeface;
        InputStream inputStream = context.getResources().openRawResource(typeFaceResourceId);
        String outPath = context.getCacheDir().getAbsolutePath() + "/tmpicon.raw";
        new StringBuilder().append("Output path: ").append(outPath);
        FileOutputStream outputStream = null;

        try
        {
            // The buffer is sized from available(). The loop writes whatever each read returns, so
            // a smaller estimate only means more passes.
            byte buf[] = new byte[inputStream.available()];
            int len;
            outputStream = new FileOutputStream(outPath);

            while ((len = inputStream.read(buf)) > 0)
            {
                outputStream.write(buf, 0, len);
            }

            typeface = Typeface.createFromFile(outPath);

            // Now that we have the font we need remove the temp file.
            new File(outPath).delete();
        }
        catch (IOException e)
        {
            // Any read, write or file error falls back to the platform default font, which
            // getTypeface treats as not yet loaded.
            typeface = Typeface.DEFAULT;
        }
        finally
        {
            // Closing in finally releases the output file whether or not the copy succeeded.
            try
            {
                if (outputStream != null)
                {
                    outputStream.close();
                }
            }
            catch (IOException e)
            {
                //Ignore error on close
            }
        }
        return typeface;
    }

}
