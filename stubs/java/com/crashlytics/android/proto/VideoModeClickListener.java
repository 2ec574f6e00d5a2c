// Stand-in for the Crashlytics prompt's "always send" button listener
// (com.crashlytics.android.proto, served only from the Fabric repository).
package com.crashlytics.android.proto;

import android.content.DialogInterface;

final class VideoModeClickListener implements DialogInterface.OnClickListener {

    private final AnchorAlignment callback;
    private final ArrowChoice choice;

    VideoModeClickListener(AnchorAlignment callback, ArrowChoice choice) {
        this.callback = callback;
        this.choice = choice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        callback.sendUserReportsWithoutPrompting(true);
        choice.choose(true);
        dialog.dismiss();
    }
}
