// Stand-in for the Crashlytics prompt's "don't send" button listener (com.crashlytics.android.proto,
// served only from the Fabric repository).
package com.crashlytics.android.proto;

import android.content.DialogInterface;

final class PhotoModeClickListener implements DialogInterface.OnClickListener {

    private final ArrowChoice choice;

    PhotoModeClickListener(ArrowChoice choice) {
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        choice.choose(false);
        dialog.dismiss();
    }
}
