/*
 * Immutable description of the device that sends events: model, locale and language, OS name and
 * version, screen size and timezone offset, all kept as strings. The constructor stores each
 * argument as given, with no checks or formatting, so callers must pass the documented formats.
 */
package com.yahoo.d.a.event;

/**
 * The class to store the properties of the device: model, locale, OS and screen.
 *
 */
public final class DeviceProperties extends BaseData {
    /**
     * The device model.
     */
    public final String model;
    /**
     * The locale, e.g. "en_US".
     */
    public final String locale;
    /**
     * The name of the OS version, e.g. "KITKAT".
     */
    public final String osVersionName;
    /**
     * The OS version, e.g. "4.4.2".
     */
    public final String osVersion;
    /**
     * The device name.
     */
    public final String device;
    /**
     * The language, e.g. "en".
     */
    public final String language;
    /**
     * The device code name.
     */
    public final String codename;
    /**
     * The screen size, e.g. "1080x1920".
     */
    public final String screenSize;
    /**
     * The device OS.
     */
    public final String deviceOs;
    /**
     * The time zone offset in hours, e.g. "-7.00".
     */
    public final String timezoneOffset;

    /**
     * Parameters follow the field order; since all are Strings, swapped arguments still compile.
     */
    public DeviceProperties(String model, String locale, String osVersionName, String osVersion,
            String device, String language, String codename, String screenSize, String deviceOs,
            String timezoneOffset) {
        this.model = model;
        this.locale = locale;
        this.osVersionName = osVersionName;
        this.osVersion = osVersion;
        this.device = device;
        this.language = language;
        this.codename = codename;
        this.screenSize = screenSize;
        this.deviceOs = deviceOs;
        this.timezoneOffset = timezoneOffset;
    }
}
