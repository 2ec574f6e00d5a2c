/*
 * Builds the Cast framework configuration. The receiver application id comes from the cast_app_id
 * string resource, the media options carry default notification options, and three single-letter
 * builder flags are set to true.
 */
package com.yahoo.mobile.client.android.yvideosdk.cast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.yahoo.mobile.client.android.flickr.R;

import java.util.List;

public class CastOptionsProvider implements OptionsProvider {
    @Override
    public CastOptions getCastOptions(Context context) {
        // Default-built notification options; the next line wraps them in the media options, which
        // then reach the cast options through setCastMediaOptions.
        NotificationOptions notificationOptions = new NotificationOptions.Builder().build();
        CastMediaOptions mediaOptions = new CastMediaOptions.Builder().setNotificationOptions(notificationOptions).build();

        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.cast_app_id))
                .b(true)
                .a(true)
                .setCastMediaOptions(mediaOptions)
                .c(true)
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }
}
