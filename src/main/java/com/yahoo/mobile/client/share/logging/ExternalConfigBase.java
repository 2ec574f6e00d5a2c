package com.yahoo.mobile.client.share.logging;

import com.yahoo.mobile.client.share.apps.ApplicationBase;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Get application properties from the properties file,
 * if one exists.
 */
public final class ExternalConfigBase {

    /**
     * The logging tag
     */
    private static final String TAG = "ExternalConfig";

    /**
     * The singleton instance.
     */
    private static ExternalConfigBase sInstance;

    /**
     * The properties
     */
    // static so that the properties live past instances of ExternalConfig.
    private static Properties sProps = new Properties();

    static {
        // Run static initializer as well as per-instance initializer.
        reload();
    }

    /**
     * Constructor.
     *
     * Loads the external configuration.
     */
    protected ExternalConfigBase() {
        // Each new instance re-reads the file, so getInstance refreshes the properties only on its
        // first call.
        reload();
    }

    /**
     * Retrieves the singleton instance.
     *
     * @return the singleton
     */
    public static ExternalConfigBase getInstance() {
        // Lazy creation is unsynchronized, so two threads calling at once may each build an
        // instance and reload the file.
        if (sInstance == null) {
            sInstance = new ExternalConfigBase();
        }
        return sInstance;
    }

    /**
     * Re-reads the properties file from disk.
     *
     */
    public static void reload() {
        InputStream stream = null;
        // Clearing first means a missing or unreadable file leaves no properties at all, not the
        // previous values.
        sProps.clear();
        try {
            if (Log.sLogLevel <= Log.INFO) {
                Log.i(TAG, "com.yahoo.log." + ApplicationBase.getStringConfig("APP_ID") + ": Loading external properties");
            }
            // The file is read from the debug folder, which may be world readable, so anyone with
            // access to that folder can change these settings.
            stream = new FileInputStream(DebugHelperBase.getDebugFilePath() + "/config.properties");
            sProps.load(stream);
            Properties p = sProps;
            for (Object k : p.keySet()) {
                if (Log.sLogLevel <= Log.INFO) {
                    Log.i(TAG, "com.yahoo.log." + ApplicationBase.getStringConfig("APP_ID") + ": k=" + k + ", v=" + p.get(k));
                }
            }
        } catch (IOException e) {
            if (Log.sLogLevel <= Log.ERROR) {
                Log.e(TAG, "com.yahoo.log." + ApplicationBase.getStringConfig("APP_ID") + ": No external config found", e);
            }
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ioe) {
                }
            }
        }
    }

    /**
     * Retrieves an integer property value from the configuration file.
     *
     * @param propName the property name
     * @param defaultValue the property default
     * @return the property value if it exists, or the default value otherwise
     */
    public static int getIntValue(final String propName, final int defaultValue) {
        final String strValue = sProps.getProperty(propName);
        int intValue = defaultValue;

        if (strValue != null) {
            // A value that is not an integer throws NumberFormatException instead of falling back
            // to the default.
            intValue = Integer.parseInt(strValue);
        }
        return intValue;
    }

    public static String getProperty(String propName) {
        return sProps.getProperty(propName);
    }

    public static String getProperty(String propName, String defaultValue) {
        return sProps.getProperty(propName, defaultValue);
    }

    /**
     * The live shared object is returned, so callers' changes affect every reader until the next
     * reload.
     */
    public static Properties getProperties() {
        return sProps;
    }

}
