/*
 * Finishes the invite approval screen once the decline request reports back. Error code 0 shows
 * the declined toast and any other code shows the failure toast. Both cases set RESULT_OK and
 * finish, and nothing happens if the activity is already finishing.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.widget.Toast;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

final class GroupInviteDeclineCallback implements FlagListener {
    private GroupInviteDeclineClickListener parent;

    GroupInviteDeclineCallback(GroupInviteDeclineClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onFlagProgress(int errorCode) {
        if (!this.parent.activity.isFinishing()) {
            if (errorCode == 0) {
                UiUtils.showToast(this.parent.activity, R.string.invite_declined, Toast.LENGTH_SHORT);
            } else {
                UiUtils.showToast(this.parent.activity, R.string.invite_declined_failure, Toast.LENGTH_SHORT);
            }
            this.parent.activity.setResult(Activity.RESULT_OK);
            this.parent.activity.finish();
        }
    }
}
