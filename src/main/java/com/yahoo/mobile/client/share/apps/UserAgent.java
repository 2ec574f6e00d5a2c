package com.yahoo.mobile.client.share.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.DeadObjectException;
import android.os.TransactionTooLargeException;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * The user agent helper class provides some data to be used when generating User-Agent strings.
 * In particular, information about the Android device, including hardware specifications.
 */
public final class UserAgent {

    /** The user agent string. */
    private final String userAgent;

    /**
     * Create a user agent helper instance. Gathers information about the device
     * that should be used in the construction of a User-Agent string.
     *
     * @param pContext The Android application context
     */
    public UserAgent(final Context pContext) {
        // Firstly, Application information

        // Package Name specifies the name of an app in reverse domain notation.
        // For example, com.example.someapp. Each app should specify a unique Package Name.
        String applicationPackageName = null;
        // Application Version specifies the version name of the app.
        String applicationVersion = null;

        // The context must not be null; a null context throws a NullPointerException here.
        applicationPackageName = pContext.getPackageName();
        PackageManager packageManager = pContext.getPackageManager();
        if (packageManager != null) {

            // Without a package manager the version stays null and appears as "null" in the
            // string.
            applicationVersion = "unknown";
            try {
                PackageInfo pi = packageManager.getPackageInfo(pContext.getPackageName(), 0);
                applicationVersion = pi.versionName;
            } catch (PackageManager.NameNotFoundException nnfe) {
                // keep "unknown"
            } catch (RuntimeException runtimeException) {
                // the package manager may be unreachable; other runtime exceptions are rethrown
                if (runtimeException.getCause() instanceof DeadObjectException ||
                    runtimeException.getCause() instanceof TransactionTooLargeException) {
                    // These two causes mean the system service could not be reached. The version
                    // falls back to "unknown" rather than failing the app.
                    applicationVersion = "unknown";
                } else {
                    //rethrow
                    throw runtimeException;
                }
            }
        }

        // Secondly, Platform information

        // Name specifies the platform name of the mobile device.
        // For example: Android, iOS, Windows Phone OS
        String osNameString = "Android";
        // Version specifies a human-readable platform version.
        // For example: 7.1.2
        String osVersionString = Build.VERSION.RELEASE;
        // Build specifies the build of the OS.
        // For example: LVY48C
        String osBuildString = Build.ID;
        // Devicename specifies the device name.
        // For example: SM-N900T
        String osDeviceNameString = Build.DEVICE;
        // Manufacturer specifies the manufacturer of the OS.
        // For example: Samsung
        String osManufacturerString = Build.MANUFACTURER;
        // Devicemodel specifies the device model.
        // For example: SAMSNG-SM-N900A
        String osDeviceModelString = Build.MODEL;

        // Thirdly, screen information

        // Diagonal specifies the physical size of screen in inches, as measured diagonally.
        // For example: 5.51
        double screenDiagonal = 0.0d;
        // Height specifies the larger screen dimension in pixels.
        // For example: 1776
        int screenHeight = -1;
        // Width specifies the smaller screen dimension in pixels.
        // For example: 1080
        int screenWidth = -1;

        // Without a window service or display, the diagonal stays 0.0 and the size stays -1x-1.
        WindowManager windowManager = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            if (defaultDisplay != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                defaultDisplay.getMetrics(displayMetrics);

                screenHeight = displayMetrics.heightPixels;
                screenWidth = displayMetrics.widthPixels;
                // get the dpi for both axes
                final float xdpi = displayMetrics.xdpi;
                // The horizontal and vertical densities can differ, so each axis is divided by its
                // own dpi.
                final float ydpi = displayMetrics.ydpi;
                // get the width and height in inches
                final double widthInches = screenWidth / xdpi;
                // Example: 1080 px at 400 xdpi is 2.7 in, and 1920 px at 400 ydpi is 4.8 in.
                final double heightInches = screenHeight / ydpi;
                // get the diagonal in inches
                screenDiagonal = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));

                // Rounds to two decimals; the example above gives sqrt(2.7^2 + 4.8^2) ≈ 5.51.
                screenDiagonal = Math.round(screenDiagonal * 100) / 100.0;

                // The swap puts the larger dimension first whatever the orientation, so landscape
                // and portrait give the same "1920x1080".
                if (screenWidth > screenHeight) {
                    int temp = screenHeight;
                    screenHeight = screenWidth;
                    screenWidth = temp;
                }
            }
        }
        // Example: "YMobile/1.0 (com.example.app/1.2; Android/7.1.2; LVY48C; device; maker; model;
        // 5.51; 1920x1080;)".
        this.userAgent = "YMobile/1.0 (" + applicationPackageName + '/' + applicationVersion + "; " + osNameString
                + '/' + osVersionString + "; " + osBuildString + "; " + osDeviceNameString + "; " + osManufacturerString
                + "; " + osDeviceModelString + "; " + screenDiagonal + "; " + screenHeight + 'x' + screenWidth + ";)";

    }

    /**
     * Return the user agent string which was created in the constructor
     *
     * @return The user agent string
     */
    public final String getUserAgent() {
        return userAgent;
    }
}
