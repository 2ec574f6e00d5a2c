/*
 * Confirmation dialog built entirely in its constructor: a title, a message and two buttons, where
 * the positive one starts the feedback screen built by UiUtils.createFeedbackIntent, passing null
 * as its second argument.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;

/**
 * Asks whether the user wants to send feedback; yes opens the feedback form.
 */
public class SendFeedbackDialog extends AlertDialog {

    public SendFeedbackDialog(final Context context) {
        super(context);
        setTitle(R.string.preference_feedback_title);
        setMessage(context.getString(R.string.legacyg_send_feedback_message));
        // The constructor's context is captured by the listener and starts the feedback intent
        // after the dialog is shown.
        setButton(BUTTON_POSITIVE, context.getString(R.string.legacyg_send_feedback_send),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(UiUtils.createFeedbackIntent(context, null));
                    }
                });
        // The cast picks the listener overload of setButton over the Message one; a null listener
        // still shows Cancel, and AlertDialog closes itself on any button press.
        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), (DialogInterface.OnClickListener) null);
    }
}
