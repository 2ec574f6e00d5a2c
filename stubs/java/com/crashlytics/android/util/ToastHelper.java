// Stand-in for the toast helper shipped in the Crashlytics package (com.crashlytics.android.util,
// not served by any registry): shows a short message.
package com.crashlytics.android.util;

import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {

    private ToastHelper() {
    }

    /** duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG. */
    public static void show(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
