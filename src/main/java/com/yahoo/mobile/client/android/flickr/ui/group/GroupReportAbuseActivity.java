/*
 * Shows a form for reporting abuse in a group, with the group's name, a message field, a link, and
 * report and cancel buttons. start launches it with the group id and name as extras, which
 * onCreate reads back under the same keys. The click handlers are separate listener objects that
 * receive this activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;

public class GroupReportAbuseActivity extends FlickrBaseActivity {

    /**
     * Read from the "group_id" extra. Unlike groupName, it is never put on screen and is left
     * visible to the package.
     */
    String groupId;
    private String groupName;

    TextView reportLink;
    TextView groupNameView;
    EditText messageInput;
    TextView reportButton;
    TextView cancelButton;

    /**
     * Builds an explicit intent for this class. The extra keys here must match the ones onCreate
     * reads.
     */
    public static void start(final Context context, final String groupId, final String groupName) {
        final Intent intent = new Intent();
        intent.putExtra("group_id", groupId);
        intent.putExtra("group_name", groupName);
        intent.setClass(context, GroupReportAbuseActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_report_abuse);

        final Intent intent = getIntent();
        groupId = intent.getStringExtra("group_id");
        groupName = intent.getStringExtra("group_name");

        reportLink = (TextView) findViewById(R.id.group_report_abuse_link);
        reportLink.setOnClickListener(new ReportLinkClickListener(this));

        groupNameView = (TextView) findViewById(R.id.group_report_abuse_group_name);
        groupNameView.setText(groupName);

        // The message field is only looked up here, and nothing in this class reads its text.
        messageInput = (EditText) findViewById(R.id.group_report_abuse_message);

        reportButton = (TextView) findViewById(R.id.group_report_abuse_report);
        reportButton.setOnClickListener(new ReportClickListener(this));

        cancelButton = (TextView) findViewById(R.id.group_report_abuse_cancel);
        cancelButton.setOnClickListener(new ReportCancelClickListener(this));
    }

}
