package com.yahoo.mobile.client.android.flickr.auth2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.yahoo.mobile.client.android.flickr.JobRun;
import com.yahoo.mobile.client.android.share.flickr.Flickr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/**
 * Job 59, the HTTP proxy of a developer's build: once the app has started, the proxy-config
 * broadcast (ProxyConfigReceiver) points the engine's HTTP at the proxy it names, with or
 * without the SSL check; one with an empty host turns the proxy off again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProxyJobTest.ShadowFlickrNetwork.class)
public class ProxyJobTest {

    /** The engine stand-in, keeping the network settings that the native engine is given. */
    @Implements(Flickr.class)
    public static class ShadowFlickrNetwork extends standin.flickr.ShadowFlickr {
        /**
         * The fields are static so the test can read them without a shadow instance, and volatile
         * because the app may call the shadow from another thread. -1 means the method has not
         * been called yet.
         */
        static volatile String proxyRules;
        static volatile int sslVerify = -1;

        @Implementation
        protected boolean native_setProxyRules(String rules) {
            // Returning true reports success to the caller, as the native method would.
            proxyRules = rules;
            return true;
        }

        @Implementation
        protected boolean native_setSSLverify(int level) {
            sslVerify = level;
            return true;
        }
    }

    private static void broadcast(Application app, String host, int port, boolean disableSslVerify) {
        app.sendBroadcast(new Intent("com.yahoo.mobile.client.android.flickr.net.proxyconfig")
                .putExtra("proxy_host", host).putExtra("proxy_port", port)
                .putExtra("proxy_disable_ssl_verify", disableSslVerify));
        // The broadcast is handled only when the main looper runs, so the values are set when this
        // returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void broadcastSetsAndClearsTheProxy() throws Exception {
        JobRun.signInAda();
        JobRun.startApp();
        // Right after start the app has already set an empty rule and level 1.
        assertEquals("", ShadowFlickrNetwork.proxyRules);
        assertEquals(1, ShadowFlickrNetwork.sslVerify);

        Application app = RuntimeEnvironment.getApplication();
        broadcast(app, "localhost", 8888, true);
        assertEquals("http://localhost:8888", ShadowFlickrNetwork.proxyRules);
        assertEquals(0, ShadowFlickrNetwork.sslVerify);

        broadcast(app, "", 0, false);
        // An empty host clears the rule even with port 0, and the flag false restores level 1.
        assertEquals("", ShadowFlickrNetwork.proxyRules);
        assertEquals(1, ShadowFlickrNetwork.sslVerify);
    }
}
