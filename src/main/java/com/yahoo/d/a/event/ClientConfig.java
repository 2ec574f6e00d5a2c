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
     * Whether the device is connected to a network.
     */
    public final boolean connected;
    /**
     * Whether the connection is Wi-Fi.
     */
    public final boolean wifi;
    /**
     * The mobile network type, e.g. "LTE".
     */
    public final String networkType;
    /**
     * The carrier name.
     */
    public final String carrier;
    /**
     * The network operator code (MCC and MNC).
     */
    public final String networkOperator;

    /**
     * Default constructor.
     */
    public ClientConfig() {
        appName = "";
        appVersion = "";
        deviceId = "";
        debug = false;
        enabled = false;
        connected = false;
        wifi = false;
        networkType = "";
        carrier = "";
        networkOperator = "";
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
        this.connected = false;
        this.wifi = false;
        this.networkType = "";
        this.carrier = "";
        this.networkOperator = "";
    }

    /**
     * Constructor for the reachability of the device.
     * @param connected whether a network is connected
     * @param wifi whether the connection is Wi-Fi
     * @param networkType the mobile network type
     * @param carrier the carrier name
     * @param networkOperator the network operator code
     */
    public ClientConfig(boolean connected, boolean wifi, String networkType, String carrier,
            String networkOperator) {
        this.appName = "";
        this.appVersion = "";
        this.deviceId = "";
        this.debug = false;
        this.enabled = false;
        this.connected = connected;
        this.wifi = wifi;
        this.networkType = networkType;
        this.carrier = carrier;
        this.networkOperator = networkOperator;
    }
}
