/*
 * Builds a User-Agent string once, in the constructor, from the app package and version name, the
 * Android release and build, the device and the screen, and returns it from getUserAgent. Package
 * or display lookups that fail leave default values in the string instead of stopping
 * construction.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public final class UserAgent {
    private final String userAgent;

    public UserAgent(Context ctx) {
        String packageName = ctx.getPackageName();
        PackageManager pm = ctx.getPackageManager();
        // pName stays null with no PackageManager, becomes "unknown" if the lookup fails, and is
        // the versionName otherwise.
        String pName = null;
        if(pm != null) {
            pName = "unknown";
            try {
                PackageInfo info = pm.getPackageInfo(ctx.getPackageName(), 0);
                pName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                ;
            } catch (RuntimeException e) {
                // Only RuntimeExceptions caused by DeadObjectException or
                // TransactionTooLargeException, both failed binder calls to the package manager,
                // are swallowed; any other is rethrown.
                Throwable cause = e.getCause();
                if(!(cause instanceof DeadObjectException) && !(cause instanceof TransactionTooLargeException)) {
                    throw e;
                }
            }
        }

        String release = Build.VERSION.RELEASE;
        String ID = Build.ID;
        String DEVICE = Build.DEVICE;
        String MANUFACTURER = Build.MANUFACTURER;
        String MODEL = Build.MODEL;
        double diagonal = 0.0D;
        int height = -1;
        int width = -1;
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        if(wm != null) {
            Display display = wm.getDefaultDisplay();
            if(display != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                height = metrics.heightPixels;
                width = metrics.widthPixels;
                // Pixels divided by dots per inch give inches, so the diagonal is in inches,
                // rounded to two places: 1080x1920 at 480 dpi gives 2.25 and 4.0, and
                // sqrt(21.0625) ≈ 4.589 becomes 4.59.
                double v1 = Math.pow(width / metrics.xdpi, 2.0D);
                double v2 = Math.pow(height / metrics.ydpi, 2.0D);
                double v3 = Math.sqrt(v1 + v2);
                diagonal = (double)Math.round(v3 * 100.0D) / 100.0D;
                // The swap makes the size read height x width in portrait order whatever the
                // rotation, for example 1920x1080.
                if(width > height) {
                    int temp = height;
                    height = width;
                    width = temp;
                }
            }
        }

        // The result looks like YMobile/1.0 (pkg/version; Android/release; id; device;
        // manufacturer; model; 4.59; 1920x1080;). With no display it ends in 0.0; -1x-1;).
        StringBuilder builder = new StringBuilder(128);
        builder.append("YMobile/1.0 (").append(packageName).append('/').append(pName).append("; Android").append('/').append(release).append("; ").
                append(ID).append("; ").append(DEVICE).append("; ").append(MANUFACTURER).append("; ").append(MODEL).append("; ").
                append(diagonal).append("; ").append(height).append('x').append(width).append(";)");
        this.userAgent = builder.toString();
    }

    public final String getUserAgent() {
        return this.userAgent;
    }
}
