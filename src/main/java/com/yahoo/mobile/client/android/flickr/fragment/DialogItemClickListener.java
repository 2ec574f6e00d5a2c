/*
 * Turns a tap on a row of the list dialog into a selection reported to the dialog's target
 * fragment, then dismisses the dialog. The dialog type chooses how the row position is mapped: to
 * a privacy level, to a location from the location adapter, to a safety level, or to a share
 * account from the account adapter. The target gets the value only if it implements the matching
 * listener interface; otherwise the dialog just closes. Dialog types other than 1 to 4 do nothing,
 * not even dismiss.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.SafetyLevel;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    private ListDialogFragment fragment;

    DialogItemClickListener(ListDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (fragment.dialogType) {
            case 1:
                PrivacyLevel privacy = PrivacyLevel.fromIndex(position);
                Fragment targetFragment = fragment.getTargetFragment();
                if (targetFragment instanceof PrivacySelectionListener) {
                    ((PrivacySelectionListener) targetFragment).onPrivacySelected(privacy);
                }
                fragment.dismiss();
                break;
            case 2:
                LocationInfo location = fragment.locationAdapter.getLocationInfo(position);
                targetFragment = fragment.getTargetFragment();
                // Location listeners take precedence; a target implementing both interfaces
                // receives only onLocationSelected.
                if (targetFragment instanceof LocationSelectionListener) {
                    ((LocationSelectionListener) targetFragment).onLocationSelected(location);
                } else if (targetFragment instanceof PhotoEditTarget) {
                    ((PhotoEditTarget) targetFragment).onLocationChanged(location);
                }
                fragment.dismiss();
                break;
            case 3:
                SafetyLevel safety = null;
                // Rows 0, 1, 2 give SAFE, MODERATE, RESTRICTED; any other position leaves safety
                // null, and that null is still passed on.
                switch (position) {
                    case 0: {
                        safety = SafetyLevel.SAFE;
                        break;
                    }
                    case 1: {
                        safety = SafetyLevel.MODERATE;
                        break;
                    }
                    case 2: {
                        safety = SafetyLevel.RESTRICTED;
                        break;
                    }
                }
                targetFragment = fragment.getTargetFragment();
                if (targetFragment instanceof SafetySelectionListener) {
                    ((SafetySelectionListener) targetFragment).onSafetySelected(safety);
                }
                fragment.dismiss();
                break;
            case 4: {
                ShareAccountInfo account = fragment.accountAdapter.getAccount(position);
                targetFragment = fragment.getTargetFragment();
                // The account goes to both the target fragment and the dialog's callbacks when
                // each implements ListDialogHost, so a host that is both hears it twice.
                if (targetFragment instanceof ListDialogHost) {
                    ((ListDialogHost) targetFragment).onShareAccountSelected(account);
                }
                if (fragment.callbacks instanceof ListDialogHost) {
                    ((ListDialogHost) fragment.callbacks).onShareAccountSelected(account);
                }
                fragment.dismiss();
                break;
        }
        }
    }
}
