/*
 * Static helpers for device and app queries: permission checks, a cached user-agent string with a
 * hand-built fallback, dip and scaled-pixel conversion, full-screen and tablet detection, decoding
 * a drawable from a char array, hex digests and date arithmetic. Two static fields cache the user
 * agent and the display density across calls. The drawable path runs from getButtonDrawable
 * through convertToByteArray into loadImageFromInputStream. Several methods catch exceptions and
 * return false, null or zero instead.
 */
package com.flurry.android.impl.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Date;
import java.util.Formatter;
import java.util.UUID;

public class MiscUtils {
    /**
     * Cached user agent. It stays null or empty until a lookup yields text, so getUserAgentString
     * keeps retrying until then.
     */
    private static String sUserAgent = null;
    /**
     * Cached display density. Zero means it has not been read yet, and a failed read leaves it at
     * zero, so the next call tries again.
     */
    private static float sScale = 0;

    public static boolean isLocationTrackingEnabled(Context context) {
        // True if either coarse or fine location is granted. Fine is checked only when coarse is
        // not granted.
        return isPermissionEnabledByApp(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) || isPermissionEnabledByApp(
            context, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public static boolean isPermissionEnabledByApp(Context context, String permissionName) {
        boolean allowed = false;

        try {
            if (context != null) {
                // Attempt to check permissions.
                int res = context.getPackageManager().checkPermission(permissionName, context.getPackageName());
                allowed = res == PackageManager.PERMISSION_GRANTED;
            }
        } catch (Exception e) {
            // Permission check is best effort.
        }

        return allowed;
    }

    public static String getUserAgentString() {
        // A null or empty cached value triggers a lookup. A null property result is stored as is,
        // so the lookup repeats on the next call.
        if (TextUtils.isEmpty(sUserAgent)) {
            try {
                sUserAgent = System.getProperty("http.agent");
            } catch (Exception e) {
                sUserAgent = createCustomUserAgent();
            }
        }
        return sUserAgent;
    }

    /**
     * Create a Dalvik-style user-agent from the build properties.
     */
    private static String createCustomUserAgent() {
        StringBuilder result = new StringBuilder(100);

        result.append("Dalvik/1.6.0 (Linux; U; Android ");

        final String version = Build.VERSION.RELEASE;
        result.append(version.length() > 0 ? version : "1.0");

        // Add the model for the release build.
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String model = Build.MODEL;
            if (model.length() > 0) {
                result.append("; ");
                result.append(model);
            }
        }
        final String id = Build.ID;
        if (id.length() > 0) {
            result.append(" Build/");
            result.append(id);
        }
        result.append(")");
        return result.toString();
    }

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    public static int convertDipToPixels(int dip, Context context) {

        if (sScale == 0) {
            try {
                sScale = context.getResources().getDisplayMetrics().density;
            } catch (Exception e) {
                // ignore and assume value
            }
        }

        final float scale = sScale;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel. At density
        // 1.5, 10 dip gives 15.5, cast to 15, and 11 dip gives 17.0, cast to 17. If the density
        // was never read, the scale is 0 and the result is 0.
        return (int) (dip * scale + 0.5f);
    }

    public static boolean isActivityInFullScreenMode(Context activity) {
        boolean isFullScreen = false;
        try {
            int flags = ((Activity) activity).getWindow().getAttributes().flags;
            // Masking keeps only the full-screen bit. A context that is not an Activity throws a
            // ClassCastException, which is caught here, so the result is false.
            isFullScreen = (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 1024;
        } catch (Exception e) {
        }
        return isFullScreen;
    }

    public static Drawable getButtonDrawable(char[] imageData) {

        // convert from char array to byte array
        InputStream inputStream;
        try {

            // Any failure here leaves the stream null, so the method returns null rather than
            // throwing.
            byte[] byteArray = convertToByteArray(imageData);
            inputStream = new ByteArrayInputStream(byteArray);

        } catch (Exception e) {
            // bad image data
            inputStream = null;
        }

        return loadImageFromInputStream(inputStream);
    }

    private static byte[] convertToByteArray(char[] chars) {

        byte[] bytes = new byte[chars.length];

        for (int i = 0; i < bytes.length; i++) {
            // Keeps only the low 8 bits of each char, so each char is expected to hold a value
            // from 0 to 255. A char of 0x1FF becomes 0xFF.
            bytes[i] = (byte) chars[i];
        }

        return bytes;
    }

    // return the drawable from inputStream, if it exists
    public static Drawable loadImageFromInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return null;
        } else {
            return Drawable.createFromStream(inputStream, "xyz");
        }
    }

    public static boolean isPlatformSupported() {

        boolean supported = MiscUtils.getAndroidSDKVersion() >= 14;

        return supported;
    }

    public static int getAndroidSDKVersion() {

        return Build.VERSION.SDK_INT;
    }

    public static String hash(String url, String algorithm) {
        String result = null;
        try {
            final MessageDigest digest = MessageDigest.getInstance(algorithm);
            final byte[] urlBytes = url.getBytes("UTF-8");
            digest.update(urlBytes, 0, urlBytes.length);
            final byte[] sha1Res = digest.digest();
            final Formatter formatter = new Formatter();
            for (byte b : sha1Res) {
                // Each digest byte becomes two lower-case hex digits, so SHA-1's 20 bytes give a
                // 40-character string. A byte of -1 prints as ff.
                formatter.format("%02x", b);
            }
            result = formatter.toString();
            formatter.close();
        } catch (Exception e) {
        }
        // The result is null when the algorithm is unknown, the encoding fails or url is null,
        // because every exception is caught.
        return result;
    }

    public static long getCurrentTimeInMilliseconds() {
        return System.currentTimeMillis();
    }

    public static Date convertMillisToDate(long milliseconds) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);

        return calendar.getTime();
    }

    public static int getDaysBetweenDates(Date oldDate, Date newDate) {

        long differenceInMilliseconds = newDate.getTime() - oldDate.getTime();

        long MILLISECONDS_PER_DAY = 1000 * 24 * 60 * 60;

        // Integer division truncates toward zero. Dates 36 hours apart give 1, and a newDate
        // earlier than oldDate gives a negative count.
        return (int) (differenceInMilliseconds / MILLISECONDS_PER_DAY);
    }

    public static float convertScaledPixelToPixel(float scaledPixel, Context context) {

        float pixel = 0;

        try {

            float scale = context.getResources().getDisplayMetrics().scaledDensity;

            pixel = scaledPixel * scale;

        } catch (Exception ex) {
        }

        return pixel;
    }

    public static int getAgeFromBirthDateTimeMillis(Long birthDateTimeMillis) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(birthDateTimeMillis);

        int birthYear = calendar.get(Calendar.YEAR);

        Calendar currentCalendar = Calendar.getInstance();

        int currentYear = currentCalendar.get(Calendar.YEAR);

        // Compares calendar years only, so a birth date in December of last year gives 1 even if
        // only days have passed.
        return (currentYear - birthYear);
    }

    /**
     * @param context
     * @return True if the context is using tablet layout
     */
    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout. Large and xlarge layouts both count as tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean hasApiLevel(int targetLevel) {
        return Build.VERSION.SDK_INT >= targetLevel;
    }
}
