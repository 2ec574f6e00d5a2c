/*
 * Shows a notice that the upload limit has been reached, with an OK button handled by
 * UploadLimitOkListener. Each creation also logs an Upload analytics event with its type and step.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.Button;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.html.FlickrHtmlParser;
import com.yahoo.uda.yi13n.AnalyticsParams;

public class UploadLimitDialog extends Activity {

    private TextView messageView;

    private Button okButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upload_notice_dialog);

        messageView = (TextView) findViewById(R.id.tv_msg);
        // The message string is parsed as HTML, and the LinkMovementMethod set below makes its
        // links respond to taps.
        messageView.setText(FlickrHtmlParser.parse(
                getString(R.string.upload_photo_reach_limit),
                messageView, true));
        messageView.setMovementMethod(new LinkMovementMethod());

        okButton = (Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new UploadLimitOkListener(this));

        // analytics
        AnalyticsParams params = new AnalyticsParams();
        params.put("type", "yahoo");
        params.put("step", "limit");
        // Logged on every onCreate, so a recreated dialog reports the limit again.
        Analytics.logEvent("Upload", params);
    }
}
