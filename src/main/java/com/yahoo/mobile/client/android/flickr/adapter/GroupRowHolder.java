/*
 * Field-only holder for a license row's icon container and text; the byte constructor only
 * delegates to the private one.
 */
package com.yahoo.mobile.client.android.flickr.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

final class GroupRowHolder {

    LinearLayout licenseIcons;
    TextView licenseText;

    private GroupRowHolder() {
    }

    GroupRowHolder(byte unused) {
        this();
    }
}
