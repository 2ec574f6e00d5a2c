/*
 * Submit handler of the report screen.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/** Sends the report on the group as an email and closes the screen. */
class ReportClickListener implements View.OnClickListener {
    private final GroupReportAbuseActivity activity;

    ReportClickListener(GroupReportAbuseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The body starts with the group name and id, then a blank line, then the typed message.
        // Example: name Cats and id g1 give "Cats (g1)" followed by the message.
        String body = activity.groupNameView.getText() + " (" + activity.groupId + ")\n\n"
                + activity.messageInput.getText();
        Intent intent = new Intent(Intent.ACTION_SEND);
        // message/rfc822 limits the chooser to apps that handle email. The recipient and subject
        // come from string resources.
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getString(R.string.report_abuse_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_abuse_subject));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        // finish follows at once, so the screen closes whether or not the message is sent.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.report_abuse_subject)));
        activity.finish();
    }
}
