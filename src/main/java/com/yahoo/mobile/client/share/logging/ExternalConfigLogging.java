package com.yahoo.mobile.client.share.logging;

import com.yahoo.mobile.client.share.apps.ApplicationBase;

/**
 * Simple debugging helper.
 */
public class ExternalConfigLogging {

    /**
     * @return the configured log level
     */
    public static int logLevel() {
        // The logLevel property in the external file takes precedence over the app's DEBUG_LEVEL
        // config.
        final int logLevel = ExternalConfigBase.getIntValue("logLevel", ApplicationBase.getIntConfig("DEBUG_LEVEL"));

        return logLevel;
    }

    /**
     * Determines whether logs should be written to a file.
     *
     * @return true if the "enableFileLogging" property is "true"
     */
    public static boolean enableFileLogging() {
        // Only the exact lowercase string "true" enables file logging.
        final boolean value = ExternalConfigBase.getProperty("enableFileLogging", "false").equals("true");

        return value;
    }

}
