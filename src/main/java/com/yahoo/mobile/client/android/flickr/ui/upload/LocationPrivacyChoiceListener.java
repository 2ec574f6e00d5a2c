/*
 * Writes the chosen dialog row as permission bits into the operation's flags, replacing only those
 * bits, and shows the location privacy row. The dialog is closed in every case.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.DialogInterface;

/**
 * Who may see the photo's location, picked in the dialog. The items map to the geo permission
 * bits: 2 public, 4 contacts, 8 friends, 16 family (both for family and friends), none for "you".
 */
final class LocationPrivacyChoiceListener implements DialogInterface.OnClickListener {
    /**
     * Indexed by dialog row: public, contacts, family and friends, friends, family, you.
     */
    private static final int[] BITS = {2, 4, 8 | 16, 8, 16, 0};
    private static final int MASK = 2 | 4 | 8 | 16;

    private final EditInfoActivity activity;

    LocationPrivacyChoiceListener(EditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // An index outside the table changes nothing, but the dialog still closes.
        if (which >= 0 && which < BITS.length) {
            // Clears only the four masked bits and keeps the rest; for example flags 33 with row 2
            // give (33 & ~30) | 24 = 57.
            activity.uploadOperation.flags = (short) ((activity.uploadOperation.flags & ~MASK) | BITS[which]);
            if (activity.selectedIndex == 0) {
                activity.diffState.locationPrivacyDiffers = false;
            }
            activity.setLocationPrivacyVisible(true);
        }
        dialog.dismiss();
    }
}
