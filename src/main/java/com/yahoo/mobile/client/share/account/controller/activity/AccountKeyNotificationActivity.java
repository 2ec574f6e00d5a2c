/*
 * Account key notification screen built on AuthorizationActivity that can show its web content
 * either full screen or as a partial sheet below a translucent area. The intent extras set the
 * display mode, the notification id, the path and a channel, and the channel is added to the
 * request as a query parameter. In partial mode it slides up on open and down on close. A new
 * intent replaces the current one, reads the extras again and reloads the account and content.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;

public class AccountKeyNotificationActivity extends AuthorizationActivity {

    private boolean showPartialScreen;
    private View topTranslucentView;
    private String channel;

    static {
        AccountKeyNotificationActivity.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceStateBundle) {
        // Extras are read before super.onCreate so that showPartialScreen, notifId, path and
        // channel are already set when the base class runs.
        readIntentExtras();

        super.onCreate(savedInstanceStateBundle);
        if (showPartialScreen){
            overridePendingTransition(R.anim.account_slide_up, 0);
        }
    }

    private void readIntentExtras() {
        showPartialScreen = this.getIntent().getBooleanExtra("show_partial_screen", false);
        notifId = this.getIntent().getIntExtra("INVOKED_BY_NOTIF", 0);
        path = this.getIntent().getStringExtra("path");
        channel = this.getIntent().getStringExtra("channel");
    }

    @Override
    protected final void setupLayout() {
        if (showPartialScreen){
            inflateLayout(R.layout.account_webview_partial_screen);
            topTranslucentView = findViewById(R.id.topTranslucentView);
            // Tapping the translucent area above the partial sheet closes the activity.
            topTranslucentView.setOnClickListener(new ActivityFinishClickListener(this));
        } else {
            super.setupLayout();
        }
        // The window is stretched to full size in both modes; in partial mode the translucent view
        // fills the uncovered part.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Pairs with the slide-up in onCreate, so a partial screen leaves by sliding down.
        if (showPartialScreen) {
            overridePendingTransition(0, R.anim.account_slide_down);
        }
    }

    @Override
    protected final void appendQueryParameters(Uri.Builder uriB) {
        super.appendQueryParameters(uriB);

        // A missing channel is sent as an empty parameter rather than left out.
        uriB.appendQueryParameter("channel", channel == null ? "" : channel);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);

        //Ensure that this instance of the activity remembers the new intent that was just received
        setIntent(newIntent);
        //And then read the intent's extras
        readIntentExtras();

        // A missing mYahooID becomes the text "null", not null.
        mYahooID = String.valueOf(getIntent().getStringExtra("yid"));

        // The account and content are rebuilt from the new intent's extras, so the same instance
        // shows the new notification.
        setupAccount();
        loadContent();
    }
}
