package com.yahoo.android.fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads Roboto typefaces from assets and caches each by file name for the life of the process.
 */
public final class TypefaceUtils {
    private static final Map<String, Typeface> typefaceCache = new HashMap<String, Typeface>();

    /**
     * @param context - if the font refers to an asset to be loaded, then this is used as the context for that load.
     * If you don't need to load the font from its asset source, just pass in null.
     * @param font the font to load
     * @return the typeface, or the default typeface if it cannot be loaded
     */
    public static Typeface getTypeface(final Context context, final RobotoFont font) {
        Typeface typeface = null;
        if (font == null)
        {
            if (DebugLog.logLevel <= Log.WARN)
            {
                DebugLog.warn("TextFontUtils", "Null font provided, resorting to default typeface");
            }

            typeface = Typeface.DEFAULT;
            return typeface;
        }
        
        // Load the asset file.
        final String fontFileName = font.getFileName(context);
        typeface = loadTypeface(context, fontFileName);

        return typeface;
    }

    /**
     * Returns Typeface.DEFAULT for an empty name, a null context or a failed load; only successful
     * loads are cached, so a failing asset is retried on every call.
     */
    private static Typeface loadTypeface(final Context context, final String fontFileName) {
        Typeface type = Typeface.DEFAULT;
        if (ValueUtils.isEmpty(fontFileName)) {
            return type;
        }

        // A cache hit needs no context, so a null context still works once that file has loaded.
        final Typeface cachedTypeface = typefaceCache.get(fontFileName);
        if (cachedTypeface != null) {
            return cachedTypeface;
        }

        try {
            if (context != null) {
                type = Typeface.createFromAsset(context.getAssets(), fontFileName); 
                typefaceCache.put(fontFileName, type);
            }
        }
        catch (final Exception e)
        {
            type = Typeface.DEFAULT;
            if (DebugLog.logLevel <= Log.ERROR)
            {
                DebugLog.warn("TextFontUtils", "Exception while creating typeface from asset, resorting to default typeface: ", e);
            }
        }
        return type;
    }
}
