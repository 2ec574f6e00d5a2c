/*
 * Handles a tapped rich-text span by opening the profile screen with the span's url. It does this
 * for every span, whatever its isUserId and isEmail flags say.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.richtext.RichTextListener;

final class LightboxLinkClickListener implements RichTextListener {
    private LightboxActivity activity;

    LightboxLinkClickListener(final LightboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSpanClick(final String url, final boolean isUserId, final boolean isEmail) {
        ProfileActivity.start(this.activity, url, TelemetryScreen.LIGHTBOX);
    }
}
