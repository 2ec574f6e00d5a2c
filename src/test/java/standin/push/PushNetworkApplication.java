/*
 * Adds one step to the app's startup: PushServers.start() runs before FlickrApplication.onCreate,
 * so the push servers are already running when the superclass's startup runs.
 */
package standin.push;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/**
 * The app as it starts on a device whose network reaches the push servers (their stand-ins here):
 * they run, and are trusted, before the app's first connection, for the TLS clients that keep the
 * trust settings of their first use (Apache HttpClient's default SSLSocketFactory).
 * For a test: {@code @Config(application = PushNetworkApplication.class)}.
 */
public class PushNetworkApplication extends FlickrApplication {

    @Override
    public void onCreate() {
        PushServers.start();
        super.onCreate();
    }
}
