/*
 * Click listener that builds a plain-text report from the screen's fields and hands it to an email
 * app through a chooser.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Intent;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Sends the report as an email (photo name, author, page link and the user's message) and closes
 * the screen.
 */
class ReportClickListener implements View.OnClickListener {
    private final ReportAbuseActivity2 activity;

    ReportClickListener(ReportAbuseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        StringBuilder body = new StringBuilder();
        body.append(activity.photoNameView.getText()).append('\n');
        body.append(activity.authorView.getText()).append('\n');
        // A blank line separates the photo details from the user's message.
        body.append(activity.photoLinkView.getText()).append("\n\n");
        body.append(activity.messageView.getText());
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the chooser offer email apps.
        intent.setType("message/rfc822");
        // EXTRA_EMAIL takes an array of recipient addresses; here it holds one.
        intent.putExtra(Intent.EXTRA_EMAIL, new String[] {activity.getString(R.string.report_abuse_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.report_abuse_subject));
        intent.putExtra(Intent.EXTRA_TEXT, body.toString());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.report_abuse_subject)));
        // The screen closes as soon as the chooser starts, whether or not a mail is sent.
        activity.finish();
    }
}
