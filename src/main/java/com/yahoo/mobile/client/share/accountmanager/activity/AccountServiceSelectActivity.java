/*
 * Lets the user pick which services should receive the current account's user name. onCreate sends
 * an ordered broadcast asking for services, with a ServiceSelectReceiver as the final receiver,
 * and loads the account named by the "yid" extra. serviceViews and servicesList have package
 * access. onClick reads each view in serviceViews, expecting a checkbox and a tag holding the
 * service name. When done is pressed, the checked services go into one bundle, which is broadcast
 * under the inter-app permission before the activity finishes.
 */
package com.yahoo.mobile.client.share.accountmanager.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;
import com.yahoo.mobile.client.share.logging.Log;
import com.yahoo.mobile.client.share.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * This activity shows the user a list of services and allows the user to
 * select a subset of those services to push information about the current
 * account
 */
public class AccountServiceSelectActivity extends Activity implements View.OnClickListener {

    /**
     * onClick casts each view's tag to String and its account_service_item_checkbox child to
     * CheckBox, so every entry must have both.
     */
    Map<String, View> serviceViews = new HashMap<String, View>(5);
    LinearLayout servicesList;
    private Button doneButton;
    private AccountInfo selectedAccount;
    private AccountManager3 accountInfo;
    private ServiceSelectReceiver resultReceiver;

    @Override
    @SuppressLint("NewApi")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getResources().getBoolean(R.bool.ACCOUNT_HIDE_ON_PAUSE)) {
            ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.account_background_dark));
            getWindow().setBackgroundDrawable(cd);
        }

        Intent intent = new Intent("com.yahoo.mobile.client.share.account.askforservices");
        resultReceiver = new ServiceSelectReceiver(AccountServiceSelectActivity.this);
        // The receiver given here runs last in the ordered broadcast. It runs after every
        // permitted receiver has had the chance to add to the initially empty result bundle, and
        // RESULT_OK is the starting result code.
        sendOrderedBroadcast(intent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP", resultReceiver, null,
                Activity.RESULT_OK, null, new Bundle());

        setContentView(R.layout.account_service);
        doneButton = (Button) findViewById(R.id.account_btn_done);
        doneButton.setOnClickListener(this);
        servicesList = (LinearLayout) findViewById(R.id.account_services_list);
        String currentGuid = getIntent().getStringExtra("yid");
        // Without a "yid" extra, selectedAccount stays null and the action bar is not hidden. The
        // done button then does nothing, and the activity stays open.
        if (!Util.isEmpty(currentGuid)) {
            accountInfo = AccountManager2.getInstance(getApplicationContext());
            selectedAccount = accountInfo.getAccount(currentGuid);
            // The action bar is hidden only when the config flag turns it off and the platform is
            // Honeycomb or later, where getActionBar exists.
            if (!getResources().getBoolean(R.bool.account_config_showAccountServiceSelectActivityActionBar) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                ActionBar actionbar = getActionBar();
                if (actionbar != null) {
                    actionbar.hide();
                }
            }
        }
    }

    /**
     * This is called when the user presses the "done" button
     */
    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == doneButton.getId()) {
            if (selectedAccount == null) {
                //not really anything that can be done here
                int logLevel = Log.logLevel;
            } else {
                Bundle resultData = new Bundle();
                for (View selectedService : serviceViews.values()) {
                    CheckBox select = (CheckBox) selectedService.findViewById(R.id.account_service_item_checkbox);
                    if (select.isChecked()) {
                        // Every checked service maps to the same user name. For example, checking
                        // services "a" and "b" for user "u" gives the bundle {a: u, b: u}.
                        resultData.putString((String) selectedService.getTag(), selectedAccount.getUserName()); //tag here is the name of the service
                    }
                }
                // If nothing is checked, no broadcast is sent, but the activity still finishes
                // with RESULT_OK.
                if (!resultData.isEmpty()) {
                    Intent resultIntent = new Intent("com.yahoo.mobile.client.share.account.broadcastselected");
                    resultIntent.putExtras(resultData);
                    sendBroadcast(resultIntent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP");
                }
                setResult(RESULT_OK);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The exception is ignored, so the field is still cleared and destruction
            // carries on.
            unregisterReceiver(resultReceiver);
        } catch (IllegalArgumentException e) {
            // Do nothing
        }
        resultReceiver = null;
    }
}
