package com.yahoo.telemetry;

import android.app.Application;

import com.yahoo.analytics.internal.AnalyticsSession;
import com.yahoo.executor.PooledExecutor;

import java.util.Properties;

/**
 * Telemetry creates and holds the shared TelemetryClient.
 * 
 * Consuming code should configure the library once with `Telemetry.getConfiguredDefault`
 * and retrieve it afterwards with `Telemetry.getDefault`.
 */
public class Telemetry {
    
    /**
     * volatile so the double-checked lock in getConfiguredDefault publishes a fully built client.
     */
    private static volatile TelemetryClient instance = null;
    
    /**
     * Always true here, so the Exception branches run and the AssertionError branches never do.
     */
    private static boolean strictMode = true;
    
    /**
     * Creates the default shared instance used to consume Telemetry services
     * @return an TelemetryClient
     * @throws Exception when called a second time
     */
    
	public final static TelemetryClient getConfiguredDefault(Application application, Properties properties) throws Exception {
        // Second check under the lock stops two racing first calls from building two sessions.
        if (instance == null) {
            synchronized(Telemetry.class) {
                if (instance == null) {
                    instance = new AnalyticsSession(new PooledExecutor("Executor queue for YI13N", 30), null, null, null, null, null, null, null, properties, application);
                }
            }
            // Only the first call returns the client; any later call throws.
            return instance;
        }
        if (!strictMode) {
            throw new AssertionError();
        }
        throw new Exception("getConfiguredDefault has been called twice");
    }
    
	/**
	 * Throws until getConfiguredDefault has succeeded.
	 */
	public final static TelemetryClient getDefault() throws Exception {
        if (instance == null) {
            if (!strictMode) {
                throw new AssertionError();
            }
            throw new Exception("Please use getConfiguredDefault to initialize YI13N first");
        }
        return instance;
    }
}
