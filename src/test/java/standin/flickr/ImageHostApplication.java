/*
 * Adds one step to the app's startup: ImageHost.start() runs ahead of FlickrApplication.onCreate,
 * so whatever the superclass starts already finds the host running. Swapping the two lines would
 * start the host after the app's startup code has run.
 */
package standin.flickr;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

/**
 * The app as it starts on a device whose network reaches the photo service's image host (its
 * stand-in, ImageHost, here): it runs, and is trusted, before the app's first connection, for the
 * TLS clients that keep the trust settings of their first use (Apache HttpClient's default
 * SSLSocketFactory). For a test: {@code @Config(application = ImageHostApplication.class)}.
 */
public class ImageHostApplication extends FlickrApplication {

    @Override
    public void onCreate() {
        ImageHost.start();
        super.onCreate();
    }
}
