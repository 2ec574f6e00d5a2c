/*
 * Asks other apps through an ordered, permission-guarded broadcast which services they offer, and
 * lists them on screen. On Done it broadcasts the checked services along with the signed-in
 * account's name, then closes with RESULT_OK. The account comes from the "yid" intent extra in
 * onCreate. onClick reads the check box of each view held in serviceViews and uses that view's
 * String tag as the service key. The receiver created in onCreate is unregistered and dropped in
 * onDestroy.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.AccountManager3;
import com.yahoo.mobile.client.share.logging.DebugLog;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the user pick the services that should be told about the signed-in account.
 */
public class AccountServiceSelectActivity extends Activity implements View.OnClickListener {
	private Button doneButton;

	LinearLayout servicesList;
	Map<String, View> serviceViews = new HashMap<String, View>(5);
	private AccountManager3 accountManager;
	private AccountServiceReceiver servicesReceiver;
	private AccountInfo account;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if(getResources().getBoolean(R.bool.ACCOUNT_HIDE_ON_PAUSE)) {
            ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.account_background_dark));
            getWindow().setBackgroundDrawable(colorDrawable);
        }

		Intent brIntent = new Intent("com.yahoo.mobile.client.share.account.askforservices");
		servicesReceiver = new AccountServiceReceiver(this);
		// The ordered broadcast starts with result code -1, no result data and an empty extras
		// Bundle. servicesReceiver gets the final result after the receivers that hold the
		// permission have run.
		sendOrderedBroadcast(brIntent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP", servicesReceiver, null, -1, null, new Bundle());

		setContentView(R.layout.account_service);

		doneButton = (Button) findViewById(R.id.account_btn_done);
		doneButton.setOnClickListener(this);

		servicesList = (LinearLayout) findViewById(R.id.account_services_list);

		String accountName = getIntent().getStringExtra("yid");
		// With no "yid" extra the method returns here. account then stays null, the action bar is
		// left as it is, and Done only logs an error without closing the screen.
		if(ValueUtils.isEmpty(accountName)){
			return;
		}
		accountManager = AccountManager2.getInstance(getApplicationContext());
		account = accountManager.getAccount(accountName);
		if (!getResources().getBoolean(R.bool.account_config_showAccountServiceSelectActivityActionBar)) {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				ActionBar actionBar = getActionBar();
				if (actionBar!=null) {
					actionBar.hide();
				}
			}
		}
	}


	@Override
	public void onClick(View arg0) {
		if(arg0.getId() == doneButton.getId()) {
			if(account == null) {
				if(DebugLog.logLevel <= Log.ERROR) {
					DebugLog.error("AccountServiceSelectActivity", "Really strange, the account name is null");
				}
				return;
			}
			CheckBox check;
			Bundle bundle = new Bundle();
			// Each checked row adds one entry: its tag is the key and the account name is the
			// value. For example, two checked rows give a two-entry bundle, which goes out in a
			// single broadcast.
			for (View serviceView : serviceViews.values()) {
				check = (CheckBox)serviceView.findViewById(R.id.account_service_item_checkbox);
				if (check.isChecked()) {
					bundle.putString((String)serviceView.getTag(), account.getAccountName());
				}
			}
			// With nothing checked no broadcast is sent, but the screen still finishes with
			// RESULT_OK.
			if (!bundle.isEmpty()) {
				Intent intent = new Intent("com.yahoo.mobile.client.share.account.broadcastselected");
				intent.putExtras(bundle);
				sendBroadcast(intent, "com.yahoo.mobile.client.android.permissions.YAHOO_INTER_APP");
			}
			setResult(RESULT_OK);
	       finish();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();

		// unregisterReceiver throws IllegalArgumentException for a receiver that isn't registered.
		// The exception is ignored here so the field is still cleared.
		try {
			unregisterReceiver(servicesReceiver);
		} catch (IllegalArgumentException iae) {}
		servicesReceiver = null;
	}

}
