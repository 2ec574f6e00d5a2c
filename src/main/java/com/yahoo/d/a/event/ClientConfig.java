package com.yahoo.d.a.event;

/**
 * The class to store the client configurations.
 *
 */
public final class ClientConfig extends BaseData {
    /**
     * The app name.
     */
    public final String appName;
    /**
     * The app version.
     */
    public final String appVersion;
    /**
     * The device id.
     */
    public final String deviceId;
    /**
     * Whether we are in debug mode.
     */
    public final boolean debug;
    /**
     * Whether the app is enabled.
     */
    public final boolean enabled;

    /**
     * Default constructor.
     */
    public ClientConfig() {
        appName = "";
        appVersion = "";
        deviceId = "";
        debug = false;
        enabled = false;
    }

    /**
     * Constructor.
     * @param appName the app name.
     * @param appId the app id
     * @param appVersion the app version
     * @param deviceId the device id
     * @param rootUrl the root url
     * @param debug the debug flag
     * @param enabled the enabled flag
     */
    public ClientConfig(String appName, String appId, String appVersion, String deviceId, String rootUrl, boolean debug,
            boolean enabled) {
        // appId and rootUrl are accepted but not stored, and the other strings are kept as given,
        // possibly null, unlike the "" defaults of the no-argument constructor.
        this.appName = appName;
        this.appVersion = appVersion;
        this.deviceId = deviceId;
        this.debug = debug;
        this.enabled = enabled;
    }
}
