/*
 * Callback that receives the fetched configuration JSON, or null on failure.
 */
package com.yahoo.platform.mobile.push.config;

public interface ConfigListener {
	boolean onConfig(String configJson);
}
