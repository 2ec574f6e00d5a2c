/*
 * Hosts the feedback screen by setting the activity_feedback layout and keeps no state of its own.
 */
package com.yahoo.mobile.client.android.libs.feedback;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.R;

public class UserFeedbackActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);
    }
}
