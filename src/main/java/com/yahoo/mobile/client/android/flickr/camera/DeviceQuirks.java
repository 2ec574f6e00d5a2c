package com.yahoo.mobile.client.android.flickr.camera;

import android.os.Build;

import java.util.Arrays;
import java.util.List;

/**
 * Hides device specific camera quirks from the caller. Defaults are <code>false</code>,
 * <code>0</code> for the minimum video size and <code>Integer.MAX_VALUE</code> for the
 * maximum video size; subclasses override what differs on their device.
 */
public class DeviceQuirks {
    private static volatile DeviceQuirks instance;

    /**
     * Models treated as legacy devices regardless of their API level.
     */
    private static List<String> legacyModels = Arrays.asList("SGH-I727", "SGH-I929", "U9508");

    /**
     * Models treated as known devices on API 14 and above.
     */
    private static List<String> knownModels = Arrays.asList("Nexus 7", "Nexus 10", "HTC One",
            "HTC One_M8", "HTC Butterfly s", "Nexus 5", "XT1058", "SM-P600", "GT-I9300", "GT-I9500",
            "SCH-I545", "Nexus S 4G");

    /**
     * Chosen once and cached for the process; the first matching branch wins, so more specific
     * checks must stay ahead of the broad manufacturer checks below.
     */
    public static synchronized DeviceQuirks getInstance() {
        if (instance == null) {
            if ("occam".equals(Build.PRODUCT)) {

                instance = new OccamQuirks();

            } else if ("m7".equals(Build.PRODUCT) && "HTC".equalsIgnoreCase(Build.MANUFACTURER)) {

                instance = new HtcM7Quirks();

            } else if ("KFTT".equals(Build.MODEL)) {

                instance = new KindleFireQuirks();

            } else if ("Amazon".equals(Build.MANUFACTURER) &&
                    !"Kindle File".equals(Build.MODEL) && !"KFOT".equals(Build.MODEL)) {

                instance = new AmazonQuirks();

            } else if (sghModels.contains(Build.DEVICE)) {

                instance = new SghQuirks();

            } else if (("d2att".equals(Build.PRODUCT) || "d2spr".equals(Build.PRODUCT)) &&
                    "samsung".equalsIgnoreCase(Build.MANUFACTURER)) {

                instance = new SamsungAttQuirks();

            } else if ("gd1wifiue".equals(Build.PRODUCT)) {

                instance = new SamsungTabletQuirks();

            } else if ("espressowifiue".equals(Build.PRODUCT)) {

                instance = new EspressoQuirks();

            } else if ("samsung".equalsIgnoreCase(Build.MANUFACTURER)) {

                instance = new SamsungQuirks();

            } else if ("htc_vivow".equalsIgnoreCase(Build.PRODUCT)) {

                instance = new HtcVivowQuirks();

            } else {

                instance = new DeviceQuirks();

            }
        }

        return instance;
    }

    /**
     * Package-private so only getInstance and the subclasses here create instances.
     */
    DeviceQuirks() {

    }

    /**
     * @return the minimum video size for this device
     */
    public int getMinVideoSize() {
        return 0;
    }

    /**
     * @return the maximum video size for this device
     */
    public int getMaxVideoSize() {
        return Integer.MAX_VALUE;
    }

    /**
     * @return true if the device needs the camera preview stopped then started again
     */
    public boolean requiresPreviewRestart() {
        return false;
    }


    /**
     * Specifies whether the application has to reset the surface on this device.
     */
    public boolean requiresSurfaceReset()
    {
        return false;
    }

    /**
     * @return True on API 13 or lower, or on one of the listed legacy models
     */
    public static boolean isLegacyDevice() {
        // Models are compared ignoring case; an API level of 13 or lower alone is enough.
        return Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2 || containsIgnoreCase(Build.MODEL, legacyModels);
    }

    /**
     * @return True on API 14 or higher when the model is one of the listed known models
     */
    public static boolean isKnownDevice() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && containsIgnoreCase(Build.MODEL, knownModels);
    }

    /**
     * Null list entries are skipped; a null s never matches because equalsIgnoreCase returns false
     * for null.
     */
    private static boolean containsIgnoreCase(String s, List<String> list) {
        for (String element : list) {
            if (element != null && element.equalsIgnoreCase(s))
                return true;
        }
        return false;
    }

    /**
     * Device names that get {@link SghQuirks}.
     */
    private static final List<String> sghModels = Arrays.asList("SGH-I727", "SGH-I929");
}
