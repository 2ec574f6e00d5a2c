package com.yahoo.mobile.client.share.apps;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.util.Log;

import com.yahoo.mobile.client.share.logging.DebugLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Application base that loads typed config values from XML resources named in the manifest
 * meta-data, then builds the user agent string.
 */
@Deprecated
public class ApplicationBase extends Application {

    /** The user agent helper. */
    private UserAgent mUserAgent;
    /** These are valid config values from the config.xml files */
    private static Map<String, Object> configValues = new HashMap<>();
    /**
     * Never assigned in this class, so it stays null here.
     */
    private static Map<String, Object> configCache;

    /**
     * Instantiates a new application base.
     */
    @Deprecated
    public ApplicationBase() {
        // no op
        sInstance = this;
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Application#onCreate()
     */
    @Deprecated
    @Override
    public void onCreate() {
        // The superclass onCreate must run before the package manager and resources are used.
        super.onCreate();

        // Load the manifest data
        ApplicationInfo yLibsApi = null;
        try {
            // GET_META_DATA is needed; without it metaData is null and no config is loaded.
            yLibsApi = getPackageManager().getApplicationInfo(getPackageName(),
                                                              PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.warn("ApplicationBase - Configuration", "Can not find the meta data from the manifest for " +
                          "the ApplicationBase configuration", e);
        }

        // An app with no meta-data in its manifest skips config loading and still builds the user
        // agent.
        if (yLibsApi != null && yLibsApi.metaData != null) {
        
            Bundle apiMetaData = yLibsApi.metaData;
            //check for and load config resources of yAPIs and the App
            for (String key: apiMetaData.keySet()) {
                // Every meta-data key with this prefix names a library config resource. Bundle key
                // order is not defined, so when two libraries share an id the last file loaded
                // wins.
                if (key.startsWith("ylibconfig_")) {
                    loadConfigXml(apiMetaData, key);
                }
            }
            //check if the app itself has some config that it needs
            String appConfigResKey = "yappconfig";
            // The app's own config loads after all library configs, so for an id it shares with a
            // library the app's value replaces the library's.
            if (apiMetaData.containsKey(appConfigResKey)) {
                loadConfigXml(apiMetaData, appConfigResKey);
            }
        }

        // Construct the agent
        if (mUserAgent == null) {
            // The user agent is built only once, even if onCreate runs again on the same instance.
            mUserAgent = new UserAgent(this);
        }

        // Create the user agent string
        mUserAgent.getUserAgent();

        // Create the init task
        new ApplicationBaseInitTask(this);
    }

    /**
     * Try to load the configuration values as a big a Map
     * 
     * @param pManifestData
     * @param pResManifestKey
     */
    @Deprecated
    private void loadConfigXml(final Bundle pManifestData, final String pResManifestKey) {
        // Parses one config XML resource and adds its Config entries to the static configValues
        // map. Values from earlier calls stay unless a later entry uses the same id.
        try {
            //get the config.xml file from the resources
            final Resources res = getResources();
            if (res == null) {
                if (DebugLog.logLevel <= Log.ERROR) {
                    DebugLog.error("ApplicationBase",
                                   "Resouces null. Cannot load app config from " +
                                   "config.xml files!");
                }
                return;
            }
            // The meta-data value must be a resource id. If the key holds no int, getInt returns
            // 0, and getXml then throws Resources.NotFoundException, which is not caught here.
            final int cfgResId = pManifestData.getInt(pResManifestKey);
            final XmlResourceParser cfgXml = res.getXml(cfgResId);
            if (null == cfgXml) {
                return;
            }

            // Moves past START_DOCUMENT to the first real event before the loop begins.
            int cfgXmlEvent = cfgXml.next();
            String cfgXmlLocalName;
            String cfgValueType = null;
            String cfgValueId = null;
            String cfgValueStr = null;

            do {
                switch (cfgXmlEvent) {
                    case XmlResourceParser.START_TAG:
                        cfgXmlLocalName = cfgXml.getName();
                        // Tag names are matched without regard to case, so "config" and "CONFIG"
                        // also count. All three fields are cleared so that nothing carries over
                        // from the previous entry.
                        if (cfgXmlLocalName.equalsIgnoreCase("Config")) {
                            cfgValueType = null;
                            cfgValueId = null;
                            cfgValueStr = null;
                            // Get the Config definition
                            for (int i = 0; i < cfgXml.getAttributeCount(); i++) {
                                // Attribute names are also matched without regard to case. If an
                                // attribute appears twice, the last one wins.
                                if ("type".equalsIgnoreCase(cfgXml.getAttributeName(i))) {
                                    cfgValueType = cfgXml.getAttributeValue(i);
                                } else if ("id".equalsIgnoreCase(cfgXml.getAttributeName(i))) {
                                    cfgValueId = cfgXml.getAttributeValue(i);
                                } else if ("value".equalsIgnoreCase(cfgXml.getAttributeName(i))) {
                                    cfgValueStr = cfgXml.getAttributeValue(i);
                                }
                            }
                        }
                        break;

                    case XmlResourceParser.END_TAG:
                        cfgXmlLocalName = cfgXml.getName();
                        if (cfgXmlLocalName.equalsIgnoreCase("Config")) {
                            // An entry missing type, id or value is dropped without a warning.
                            if (null == cfgValueType || null == cfgValueId ||
                                null == cfgValueStr) {
                                break;
                            }

                            // Store the value
                            if ("boolean".equalsIgnoreCase(cfgValueType)) {
                                // Boolean.parseBoolean never throws; any text other than "true" in
                                // any case gives false.
                                configValues.put(cfgValueId, Boolean.parseBoolean(cfgValueStr));
                            } else if ("byte".equalsIgnoreCase(cfgValueType)) {
                                // The numeric parsers throw NumberFormatException on bad text, for
                                // example "300" as a byte. That is not caught here, so it escapes
                                // onCreate.
                                configValues.put(cfgValueId, Byte.parseByte(cfgValueStr));
                            } else if ("short".equalsIgnoreCase(cfgValueType)) {
                                configValues.put(cfgValueId, Short.parseShort(cfgValueStr));
                            } else if ("int".equalsIgnoreCase(cfgValueType)) {
                                configValues.put(cfgValueId, Integer.parseInt(cfgValueStr));
                            } else if ("long".equalsIgnoreCase(cfgValueType)) {
                                configValues.put(cfgValueId, Long.parseLong(cfgValueStr));
                            } else if ("float".equalsIgnoreCase(cfgValueType)) {
                                configValues.put(cfgValueId, Float.parseFloat(cfgValueStr));
                            } else if ("double".equalsIgnoreCase(cfgValueType)) {
                                configValues.put(cfgValueId, Double.parseDouble(cfgValueStr));
                            } else if ("char".equalsIgnoreCase(cfgValueType)) {
                                // A char entry keeps only the first character, so "abc" is stored
                                // as 'a'.
                                char c = 0;
                                if (null != cfgValueStr && cfgValueStr.length() > 0) {
                                    c = cfgValueStr.charAt(0);
                                }
                                configValues.put(cfgValueId, Character.valueOf(c));
                            } else if ("String".equalsIgnoreCase(cfgValueType)) {
                                // An unknown type is ignored, and the map keeps any earlier value
                                // for that id.
                                configValues.put(cfgValueId, cfgValueStr);
                            }
                        }
                        break;
                }
            } while ((cfgXmlEvent = cfgXml.next()) != XmlResourceParser.END_DOCUMENT);
        } catch (XmlPullParserException e) {
            // A parse or read error stops this file partway through. Entries stored before the
            // error stay in the map.
            DebugLog.warn("ApplicationBase - Configuration", "Can not parse the configuration resource with " +
                          "the key " + pResManifestKey, e);
        } catch (IOException e) {
            DebugLog.warn("ApplicationBase - Configuration", "Can not read the configuration resource " +
                          "with the key " + pResManifestKey, e);
        }
    }

    /** The running application, once constructed. */
    private static ApplicationBase sInstance;

    /**
     * @return the application, or null when the app's Application is not an ApplicationBase
     */
    public static ApplicationBase getInstance() {
        return sInstance;
    }

    /**
     * @return the config value with the given id, or null if no config file defines it
     */
    public static Object getConfig(String key) {
        Object value = configValues.get(key);
        if (value == null && configCache != null) {
            value = configCache.get(key);
        }
        return value;
    }

    /**
     * @return the config value as text, or null if it is not defined
     */
    public static String getStringConfig(String key) {
        Object value = getConfig(key);
        return value == null ? null : value.toString();
    }

    /**
     * @return the config value as text (same as {@link #getStringConfig(String)})
     */
    public static String getConfigValue(String key) {
        return getStringConfig(key);
    }

    /**
     * @return the boolean config value, false if it is not defined or not a boolean
     */
    public static boolean getBooleanConfig(String key) {
        Object value = getConfig(key);
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    /**
     * @return whether the feature switch with the given id is on
     */
    public static boolean isFeatureEnabled(String key) {
        return getBooleanConfig(key);
    }

    /**
     * @return the numeric config value, 0 if it is not defined or not a number
     */
    public static int getIntConfig(String key) {
        Object value = getConfig(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /**
     * @return the numeric config value, 0 if it is not defined or not a number
     */
    public static long getLongConfig(String key) {
        Object value = getConfig(key);
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }

    /** Same as {@link #getBooleanConfig(String)}. */
    public static boolean getBooleanSetting(String key) {
        return getBooleanConfig(key);
    }

    /** Same as {@link #getIntConfig(String)}. */
    public static int getIntSetting(String key) {
        return getIntConfig(key);
    }

    /** Same as {@link #getStringConfig(String)}. */
    public static String getStringSetting(String key) {
        return getStringConfig(key);
    }

    /**
     * @return the user agent of the app (the socket flag is not used)
     */
    public String getUserAgent(boolean socket) {
        if (mUserAgent == null) {
            mUserAgent = new UserAgent(this);
        }
        return mUserAgent.getUserAgent();
    }

    /**
     * @return the app's version name, or null if the package can't be read
     */
    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * @return the app's version code, or 0 if the package can't be read
     */
    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
