/*
 * Backs the Manage Accounts menu row. The constructor sets the row's label, its accessibility text
 * and its icon, and hides the bottom divider inside AccountSwitcherActivity. A tap dismisses the
 * popup (except in the switcher activity), logs an analytics event and calls the data source's
 * refreshAccounts.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.app.Activity;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.account.AccountDataSource;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Menu item for the "Manage Accounts" action
 */
final class InsetActionViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {

	private TextView menuItemText;
	private final Activity activity;
	private final AccountDataSource actionHandler;
	private final AccountDataListener dismissListener;

	public InsetActionViewHolder(View view, Activity activity,
			AccountDataListener dismissListener, AccountDataSource actionHandler) {
		super(view);
		this.dismissListener = dismissListener;
		this.actionHandler = actionHandler;
		this.activity = activity;
		this.menuItemText = (TextView) view.findViewById(R.id.yahoo_account_txt_menu_item);
		this.menuItemText.setText(this.activity.getString(R.string.account_manage_accounts));
		// Adds the localized button word so screen readers announce the row as a button.
		menuItemText.setContentDescription(menuItemText.getText() + " " +
				this.activity.getString(R.string.account_accessibility_button));
		view.setOnClickListener(this);
		// Set the manage accounts icon
		((ImageView) view.findViewById(R.id.yahoo_account_img_icon))
				.setImageDrawable(VectorDrawableCompat.create(
						this.activity.getResources(),
						R.drawable.yahoo_account_manage_accounts, null));

		// The divider is looked up here and hidden only inside AccountSwitcherActivity; other
		// hosts keep it visible.
		View divider = view.findViewById(R.id.yahoo_account_divider_bottom);
		if (this.activity instanceof AccountSwitcherActivity) {
			divider.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
		// AccountSwitcherActivity is a full screen rather than a popup, so nothing is dismissed
		// there.
		if (!(activity instanceof AccountSwitcherActivity)) {
			// trigger the dismissal of the popup
			this.dismissListener.onDismiss();
		}
		EventLogger.logEvent(
				"asdk_sidebar_manage_accounts_tap", true,
				new AnalyticsParams());
		// The Manage Accounts action goes through the data source's refreshAccounts.
		this.actionHandler.refreshAccounts(activity);
	}
}
