/*
 * A click listener whose onClick does nothing; the fragment passed to its constructor is not kept.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class NoOpUpgradeClickListener implements View.OnClickListener {

    NoOpUpgradeClickListener(UpgradeAnnouncementFragment upgradeAnnouncementFragment) {}

    @Override
    public final void onClick(View v) {

    }
}
