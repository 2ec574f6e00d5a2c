/*
 * Plain holder for a profile info row's view count, privacy, safety and content-type texts, plus
 * the tap areas for privacy and safety. It is built only through the byte constructor.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.view.View;
import android.widget.TextView;

final class ProfileInfoHolder {
    View privacyTapArea;
    TextView viewCount;
    TextView privacy;
    TextView safety;
    TextView contentType;
    View safetyTapArea;

    private ProfileInfoHolder() { }

    ProfileInfoHolder(byte ignored) {
        this();
    }
}
