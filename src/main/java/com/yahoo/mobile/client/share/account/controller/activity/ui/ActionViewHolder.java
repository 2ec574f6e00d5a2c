/*
 * Backs the Account Key menu row. The constructor sets the row's label, its accessibility text and
 * its vector icon, and makes the whole row clickable. A tap dismisses the popup, logs an analytics
 * event and passes the bound account to the data source's switchAccount.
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
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.account.util.EventLogger;

/**
 * Menu item that opens the Account Key screen for the current account
 */
final class ActionViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {

	/**
	 * Set only through setAccount, so onClick passes null to the data source if nothing was bound.
	 */
	private AccountInfo account;
	private TextView menuItemText;
	private final Activity activity;
	private final AccountDataSource actionHandler;
	private final AccountDataListener dismissListener;

	public ActionViewHolder(View view, Activity activity,
			AccountDataListener dismissListener, AccountDataSource actionHandler) {
		super(view);
		this.dismissListener = dismissListener;
		this.actionHandler = actionHandler;
		this.activity = activity;
		this.menuItemText = (TextView) view.findViewById(R.id.yahoo_account_txt_menu_item);
		this.menuItemText.setText(this.activity.getString(R.string.account_key_label));
		// Appends the localized button word to the label so screen readers announce the row as a
		// button.
		menuItemText.setContentDescription(menuItemText.getText() + " " +
				this.activity.getString(R.string.account_accessibility_button));
		view.setOnClickListener(this);
		// Set the Account Key icon
		((ImageView) view.findViewById(R.id.yahoo_account_img_icon))
				.setImageDrawable(VectorDrawableCompat.create(
						this.activity.getResources(),
						R.drawable.yahoo_account_key, null));
	}

	@Override
	public void onClick(View view) {
		// trigger the dismissal of the popup
		this.dismissListener.onDismiss();
		// Logged after the dismissal and before the hand-off, so the event is recorded even if the
		// data source then opens another screen.
		EventLogger.logEvent(
				"asdk_sidebar_account_key_tap", true,
				new AnalyticsParams());
		this.actionHandler.switchAccount(activity, this.account);
	}

	/**
	 * Must be called at bind time; the stored account is what onClick later hands to
	 * switchAccount.
	 */
	public void setAccount(AccountInfo account) {
		this.account = account;
	}
}
