/*
 * Builds a PageContext payload describing the host app and tells listeners about it each time
 * checkState runs. The app id and environment come from properties. The version name comes from a
 * property or the package manager, and the version code from the package manager. The preload flag
 * comes from matching a device system property against the package name. The helper lookups
 * swallow failures and fall back to empty strings or null.
 */
package com.yahoo.analytics.internal;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.yahoo.d.a.event.PageContext;
import com.yahoo.d.a.event.StringUtils;
import com.yahoo.executor.AbstractExecutor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Builds the PageContext payload from the configuration properties and
 * the package information, then notifies the registered listeners.
 *
 */
public final class DefaultTelemetry extends BaseTelemetry {
	public DefaultTelemetry(String name, AbstractExecutor executor, Properties properties, Context context) {
		super(name, executor, properties, context);
	}

	@Override
	protected final void checkState() {
		super.checkState();
		String version = getAppVersion();
		String build = getVersionCode();
		String appId = properties.getProperty("appname", "not set");
		String env = properties.getProperty("apptype", "prod");
		String partnerId = getPartnerId();
		boolean isPreload = false;
		
		// The partner id is a semicolon-separated list; an empty value or "none" leaves isPreload
		// false. Example: "News;Sports" lowercases to [news, sports], so preload is set only if
		// the package is the one paired with news or sports.
		if (!StringUtils.isEmpty(partnerId) && !partnerId.equalsIgnoreCase("none")) {
		    String[] partnerIds = partnerId.split(";");
		    List<String> items = new ArrayList<String>();
		    for (int i=0; i<partnerIds.length; i++) {
		        items.add(partnerIds[i].toLowerCase());
		    }
		    
		    // Yields an empty string on failure, so the comparisons below never see null.
		    String packageName = this.getPackageName();
		    
		    if ((packageName.equalsIgnoreCase("com.yahoo.mobile.client.android.finance") && items.contains("finance")) ||
		            (packageName.equalsIgnoreCase("com.yahoo.mobile.client.android.yahoo") && items.contains("news")) ||
		            (packageName.equalsIgnoreCase("com.yahoo.mobile.client.android.sportacular") && items.contains("sports"))) {
		        // treat this app as preload if (1) package matches partner id and (2) partner id contains it
		        isPreload = true;
		    }
		}
		
		payload = new PageContext(appId, version, build, env, isPreload);
		notifyListeners();
	}

	/**
	 * An "appvers" property takes precedence over the installed versionName; if the lookup fails
	 * the result is empty.
	 */
	private String getAppVersion() {
        String version = properties.getProperty("appvers");
        if (version == null) {
            version = "";
            try {
                version = context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        }
        
		return version;
	}


	/**
	 * The numeric versionCode as a string, for example 42 becomes "42", or empty on any failure.
	 */
	private String getVersionCode() {
		String version; 
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0); 
			version = Integer.valueOf(pInfo.versionCode).toString(); 
		} catch (Exception e) {
			version = "";
		}
		return version; 
	}
	
	/**
	 * Reads a device system property by reflection on the platform SystemProperties class; returns
	 * null if the class or method is unavailable or the call throws.
	 */
	private static String getPartnerId() {
        String ret = null;
        try {
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            if (SystemProperties != null) {
                Method methodGet = SystemProperties.getMethod("get", String.class);
                if (methodGet != null) {
                    ret = (String)methodGet.invoke(null, "ro.csc.oath.partnerid");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
	
    private String getPackageName() {
        String ret = "";
        try {
            ret = context.getPackageName();
        } catch (Throwable th) {
        }
        return (ret == null ? "" : ret);
    }
}
