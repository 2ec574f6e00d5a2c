/*
 * Registers Flickr with the BlinkFeed host through the class annotation, which names the identity
 * and timeline providers, the label, the icon and the identity type. invalidateAccount tells
 * observers of the Flickr account URI that the account data has changed, so the host can read it
 * again.
 */
package com.yahoo.mobile.client.android.flickr.blinkfeed;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import com.htc.blinkfeed.annotation.BlinkFeedPlugin;
import com.yahoo.mobile.client.android.flickr.R;

@BlinkFeedPlugin(
        identityProvider = FlickrIdentityProvider.class,
        timelineProvider = FlickrTimelineProvider.class,
        identityType = "com.yahoo.mobile.client.android.flickr",
        label = R.string.flickr_app_name,
        name = "Flickr",
        icon = R.drawable.ic_flickr_launcher)
public class FlickrBlinkFeedPlugin {

    private static final Uri ACCOUNT_URI =
            Uri.parse("content://com.htc.socialnetwork.accounts/com.yahoo.mobile.client.android.flickr");

    /**
     * A null context, application context or content resolver ends the call silently, without any
     * notification.
     */
    public static void invalidateAccount(Context context) {
        if (context == null)
            return;

        context = context.getApplicationContext();
        if (context == null)
            return;

        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver == null)
            return;

        contentResolver.notifyChange(ACCOUNT_URI, null);
    }
}
