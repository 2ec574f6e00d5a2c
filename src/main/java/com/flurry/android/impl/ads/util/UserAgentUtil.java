/*
 * Builds an identifying user-agent string from the app's package and version, Android build fields
 * and the default display's size. getUserAgent reads each value while tolerating a missing package
 * manager, an unknown package, a dead system process or a missing display. It then joins the
 * values in a fixed order between the SDK prologue and a closing ";)". A null context yields an
 * empty string.
 */
package com.flurry.android.impl.ads.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class UserAgentUtil {

    private static final String FLURRY_SDK_VERSION = "7.3.0";
    private static final String OS_NAME = "Android";
    private static final String VERSION_STRING = "1.0";
    private static final String SEPARATOR = "; ";
    /**
     * Fixed leading token naming the SDK and its version, placed before the list of fields in
     * parentheses.
     */
    private static final String PROLOGUE =
            "YMobile/" + VERSION_STRING + " FlurrySDK/" + FLURRY_SDK_VERSION;
    private static final String PREFIX = " (";
    private static final String SUFFIX = ";)";

    public static String getUserAgent(Context context) {
        if (context == null) {
            return "";
        }
        String app = context.getPackageName();

        // If the version lookup fails, a placeholder value is used for the app version.
        String appVersion = null;
        // appVersion stays null, and prints as "null", when there is no package manager.
        PackageManager packageManager = context.getPackageManager();
        if (packageManager != null) {
            try {
                // Initialize version to a placeholder.
                appVersion = "unknown";
                appVersion =
                        packageManager.getPackageInfo(context.getPackageName(),
                                0).versionName;
            } catch (PackageManager.NameNotFoundException nnfe) {
            } catch (RuntimeException re) {
                // A DeadObjectException wrapped inside a RuntimeException is tolerated;
                // anything else is rethrown.
                if (re.getCause() != null && re.getCause() instanceof DeadObjectException) {
                } else {
                    // Unexpected runtime failures are rethrown. A dead package-manager process
                    // only leaves the "unknown" placeholder.
                    throw re;
                }
            }
        }

        String androidVersion = Build.VERSION.RELEASE;
        String build = Build.ID;
        String board = Build.DEVICE;
        String braneKind = Build.MANUFACTURER;
        String model = Build.MODEL;

        double screenDiameter = 0;
        // -1 for both sides and 0 for the diagonal mark that no display metrics were available.
        int screenHeight = -1;
        int screenWidth = -1;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            if (display != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);

                screenHeight = displayMetrics.heightPixels;
                screenWidth = displayMetrics.widthPixels;

                double xInches = screenWidth / displayMetrics.xdpi;
                double yInches = screenHeight / displayMetrics.ydpi;

                // Hypotenuse.
                double diag = Math.sqrt(Math.pow(xInches, 2) + Math.pow(yInches, 2));
                // Rounded to two decimals. For example, 1080x1920 pixels at 480 dpi gives 2.25 and
                // 4.0 inches, a diagonal of about 4.589, reported as 4.59.
                screenDiameter = Math.round(diag * 100) / 100.0d;

                // Report the longer side as the width.
                if (screenWidth <= screenHeight) {
                    int temp = screenHeight;
                    screenHeight = screenWidth;
                    screenWidth = temp;
                }
            }
        }

        // Fields are separated by "; ", and the screen appears as width x height, e.g. 1920x1080,
        // followed by ";)".
        return PROLOGUE + PREFIX + app + "/" + appVersion + SEPARATOR + OS_NAME + "/" + androidVersion + SEPARATOR + build + SEPARATOR + board
                + SEPARATOR + braneKind + SEPARATOR + model + SEPARATOR + screenDiameter + SEPARATOR + screenWidth
                + "x" + screenHeight + SUFFIX;

    }
}
