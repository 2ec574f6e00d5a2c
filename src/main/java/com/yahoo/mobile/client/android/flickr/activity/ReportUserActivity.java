/*
 * Lets the user type a reason and report another user, whose ID comes from the USER_ID extra set
 * by start. onCreate connects the header's done and cancel actions to listener objects and fetches
 * the session. sendReport builds an abuse report from the trimmed reason and enqueues it on the
 * session's abuse report queue. Without extras the screen finishes at once and no listeners are
 * set.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.AbuseReport;
import com.yahoo.mobile.client.android.flickr.cache.OwnerType;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;

import java.util.Date;

public class ReportUserActivity extends FlickrBaseFragmentActivity {

    EditText reasonInput;
    String userId;
    FlickrDataHub session;

    private FlickrHeaderView header;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report_user);

        Bundle extras = null;
        Intent intent = getIntent();
        if(intent != null) {
            extras = intent.getExtras();
        }

        if (extras != null) {

            userId = extras.getString("USER_ID");

            header = (FlickrHeaderView) findViewById(R.id.report_user_header);
            findViewById(R.id.report_user_loading_dots);
            reasonInput = (EditText) findViewById(R.id.report_user_reason);
            // The session may be null here; sendReport checks it before use.
            session = FlickrConfig.getLoaderForUser(this);

            header.setOnDoneListener(new ReportUserDoneListener(this));
            header.setOnCancelListener(new ReportUserFinishListener(this));
        } else {
            finish();
        }
    }

    public static void start(final Context context, String userId) {
        Intent intent = new Intent(context, ReportUserActivity.class);
        intent.putExtra("USER_ID", userId);
        context.startActivity(intent);
    }

    // Sends the entered reason as an abuse report for the user.
    static void sendReport(ReportUserActivity activity) {
        // Trimming first means a reason made only of spaces counts as empty, so nothing is queued.
        String reason = activity.reasonInput.getText().toString().trim();
        if (!TextUtils.isEmpty(reason) && activity.session != null) {
            // Sent under category abuse_other, with the reported ID in the text line and the
            // current time as the timestamp.
            AbuseReport request = new AbuseReport(OwnerType.USER, "abuse_other", "Reporting User: " + activity.userId, reason, new Date());
            // The report is only queued on the session here; nothing is shown and nothing is
            // returned.
            activity.session.abuseReportQueue.enqueue(request);
        }
    }
}
