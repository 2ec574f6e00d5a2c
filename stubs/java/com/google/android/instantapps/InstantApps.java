// Stand-in for Google's instant-apps library (com.google.android.instantapps, not served by the
// registry). An app installed the usual way is never an instant app; Android O and later say so
// through PackageManager.
package com.google.android.instantapps;

import android.content.Context;
import android.os.Build;

public final class InstantApps {

    private InstantApps() {
    }

    public static boolean isInstantApp(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().isInstantApp();
        }
        // Fixed false before O, while the library can still detect instant apps there.
        return false;
    }
}
