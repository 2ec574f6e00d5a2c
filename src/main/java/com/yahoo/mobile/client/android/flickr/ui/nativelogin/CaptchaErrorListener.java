/*
 * Button handler for the captcha error dialog that opens AntiBotActivity with the typed user name
 * and waits for its result.
 */
package com.yahoo.mobile.client.android.flickr.ui.nativelogin;

import android.content.DialogInterface;
import android.content.Intent;

import com.yahoo.mobile.client.share.activity.AntiBotActivity;

/** The server wants proof of a person: the captcha screen opens (result 6). */
class CaptchaErrorListener implements DialogInterface.OnClickListener {
    private final NativeLoginActivity activity;

    CaptchaErrorListener(NativeLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity, AntiBotActivity.class);
        // The name is trimmed, so stray spaces typed around it are not sent as part of the id.
        intent.putExtra("intent_para_yid", activity.loginView.usernameField.getText().toString().trim());
        // Request code 6 lets the activity tell this result apart in onActivityResult.
        activity.startActivityForResult(intent, 6);
    }
}
