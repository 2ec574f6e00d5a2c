/*
 * Lists the Roboto weights, each bound to a string resource that names its font asset; getFileName
 * resolves that resource on the first call with a context and caches the name in the constant.
 */
package com.yahoo.android.fonts;

import android.content.Context;
import android.content.res.Resources;

import com.yahoo.mobile.client.android.flickr.R;

public enum RobotoFont {
    ROBOTO_LIGHT(R.string.RobotoLightFile),
    ROBOTO_MEDIUM(R.string.RobotoMediumFile),
    ROBOTO_REGULAR(R.string.RobotoRegularFile),
    ROBOTO_THIN(R.string.RobotoThinFile),
    ROBOTO_BOLD(R.string.RobotoBoldFile),
    ROBOTO_BLACK(R.string.RobotoBlackFile);

    RobotoFont(final int resId) {
        this.fontResId = resId;
    }

    /**
     * With a null context and nothing cached, this returns null, which TypefaceUtils turns into
     * the default typeface.
     */
    public final String getFileName(final Context context) {
        if (context != null && fontFileName == null
                && fontResId != -1) {
            Resources res = context.getResources();
            fontFileName = res.getString(fontResId);
        }

        return fontFileName;
    }

    private String fontFileName;
    private int fontResId = -1;
}
