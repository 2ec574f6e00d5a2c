/*
 * Holds one shared, lazily created ExternalConfig whose creation reloads ExternalConfigBase;
 * option reads pass straight through to ExternalConfigBase by key. getInstance and reloadInstance
 * are synchronized on the class, so the instance is created at most once, even across threads.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.util.Log;

import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.ExternalConfigBase;

/**
 * 
 * Singleton access to the external config options held by ExternalConfigBase.
 * 
 *
 */
public class ExternalConfig {

    /**
     * Created on the first getInstance call and never reset.
     */
    private static ExternalConfig instance = null;

    private ExternalConfig() {
		ExternalConfigBase.reload();
    }

    public static synchronized ExternalConfig getInstance() {
        if (instance == null) {
            instance = new ExternalConfig();
        }
        return instance;
    }

    /**
     * Logs under a tag built from the APP_ID config, reloads, then returns the singleton; if none
     * exists yet, its constructor reloads a second time.
     */
    private static synchronized ExternalConfig reloadInstance() {
    	 Log.i("ExternalConfig", "com.yahoo.log." + ApplicationBase.getConfig("APP_ID") + ": RELOAD CONFIG");
         ExternalConfigBase.reload();
         return getInstance();
    }

    private String getStringOption(final String key) {
        return ExternalConfigBase.getProperty(key);
    }

    private int getIntOption(final String key, final int defValue) {
        return ExternalConfigBase.getIntValue(key, defValue);
    }
}
