/*
 * Keeps one process-wide proxy setting and applies it to a Flickr client. Extras from a launch
 * intent or a broadcast are parsed by applyExtras into a shared ProxySettings guarded by the class
 * lock. start applies the current value and registers a ProxyConfigReceiver, whose broadcasts
 * update the setting and post a ProxyUpdateTask to the handler to apply it again. stop unregisters
 * that receiver, so it only has an effect after start.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.share.apps.ApplicationBase;

public class ProxyConfigurator {
    static final String TAG = ProxyConfigurator.class.getSimpleName();
    final Context context;
    final Flickr flickr;
    final Handler handler;
    /**
     * Null means no proxy. It is read and written only under the class lock, so callers on
     * different threads see the latest value.
     */
    private static ProxySettings currentSettings;

    public ProxyConfigurator(Context context, Handler handler, Flickr flickr) {
        this.context = context.getApplicationContext();
        this.flickr = flickr;
        this.handler = handler;
    }

    /**
     * Non-null exactly while registered, which keeps start from registering twice and stop from
     * unregistering a receiver that was never registered.
     */
    private ProxyConfigReceiver proxyReceiver;

    public final void stop() {
        if (proxyReceiver != null) {
            context.unregisterReceiver(proxyReceiver);
            proxyReceiver = null;
        }
    }

    /**
     * Takes the proxy from a launch intent's or a proxy-config broadcast's extras: "proxy_host" (an
     * empty host turns the proxy off), "proxy_port" (8080 when left out) and
     * "proxy_disable_ssl_verify". Extras without a host leave the settings as they are.
     */
    public static void applyExtras(Bundle extras) {
        if (extras == null || !extras.containsKey("proxy_host")) {
            return;
        }
        String host = extras.getString("proxy_host");
        ProxySettings settings = null;
        if (host != null && host.length() > 0) {
            settings = new ProxySettings();
            settings.host = host;
            settings.port = extras.getInt("proxy_port", 8080);
            settings.disableSslVerify = extras.getBoolean("proxy_disable_ssl_verify", false);
        }
        synchronized (ProxyConfigurator.class) {
            // Stores null when the host is empty, so the next apply clears the proxy.
            currentSettings = settings;
        }
    }

    public final void start() {
        ProxySettings settings = getCurrentSettings();
        if (settings != null) {
            FlickrConfig.setProxy(flickr, "http://" + settings.host + ":" + settings.port,
                    settings.disableSslVerify);
        } else {
            FlickrConfig.setProxy(flickr, null, false);
        }

        if (proxyReceiver == null) {
            proxyReceiver = new ProxyConfigReceiver(this);
            IntentFilter filter = new IntentFilter("com.yahoo.mobile.client.android.flickr.net.proxyconfig");
            // A release build takes the broadcast from this app only; a developer's build still
            // takes it from outside, e.g. from adb.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    && ApplicationBase.getBooleanConfig("IS_RELEASE")) {
                this.context.registerReceiver(proxyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                this.context.registerReceiver(proxyReceiver, filter);
            }
        }
    }

    static ProxySettings getCurrentSettings() {
        synchronized (ProxyConfigurator.class) {
            return currentSettings;
        }
    }
}
