/*
 * Shows one non-active account and switches to it when tapped. bind fills in the name, the yid
 * line, the image and a "switch to" description. onClick checks the network, then marks the row
 * selected and blocks all list touches. Inside AccountSwitcherActivity it also shows a progress
 * dialog that is reused across taps. Finally it asks the data source to switch, passing an
 * AccountSwitchCallback that undoes these steps through dismissProgress and the package-visible
 * adapter and dismissListener.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.fuji.widget.OrbImageView;
import com.yahoo.mobile.client.share.account.AccountDataSource;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.ImageLoader;
import com.yahoo.mobile.client.share.account.controller.activity.AccountDialogs;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * ViewHolder for an inactive account in the list
 */
final class InactiveAccountViewHolder extends RecyclerView.ViewHolder implements
		View.OnClickListener {

	/**
	 * Package-visible so AccountSwitchCallback can reach the adapter's recyclerView, its context
	 * and notifyDataSetChanged.
	 */
	final AccountListAdapter adapter;
	/**
	 * Package-visible so AccountSwitchCallback can dismiss the popup when the switch ends.
	 */
	AccountDataListener dismissListener;
	private AccountInfo account;
	private TextView emailText;
	private TextView nameText;
	private OrbImageView profileImage;
	private final Activity activity;
	private final AccountDataSource actionHandler;
	/**
	 * Created on the first tap in the switcher activity and shown again on later taps, so one
	 * holder never stacks dialogs.
	 */
	private AccountProgressDialog progressDialog;

	public InactiveAccountViewHolder(AccountListAdapter adapter, View view,
			Activity activity, AccountDataListener dismissListener,
			AccountDataSource actionHandler) {

		super(view);
		this.adapter = adapter;
		view.setOnClickListener(this);
		this.dismissListener = dismissListener;
		this.actionHandler = actionHandler;
		this.activity = activity;
		emailText = (TextView) view.findViewById(R.id.account_email);
		nameText = (TextView) view.findViewById(R.id.account_name);
    profileImage = (OrbImageView) view.findViewById(R.id.account_profile_image);
	}

	/**
	 * Bind a view to an account and image loader.
	 */
	public void bind(AccountInfo account, ImageLoader imgLoader) {
		this.account = account;
		// The secondary line shows the yid here, whereas the active header shows the alias.
		final String email = account.getYid();
    final String name = AccountUtils.getDisplayName(account);
		nameText.setText(name);
		if (!ValueUtils.isEqual(name, email)) {
			emailText.setText(email);
			emailText.setVisibility(View.VISIBLE);
		} else {
			emailText.setVisibility(View.GONE);
		}
    imgLoader.display(account.getImgUri(), profileImage);
		itemView.setContentDescription(activity.getString(R.string.account_switch_to) + " " + email);
	}

	/**
	 * Sets the selected behavior and triggers an account swap
	 */
	@Override
	public void onClick(View view) {
	  // The offline toast only appears when the app is configured for a single user; in any other
	  // configuration the switch is attempted without a network.
	  boolean haveNetwork = AccountUtils.isNetworkAvailable(adapter.context);
		Resources res = activity.getResources();
		boolean singleUser = res.getBoolean(R.bool.ACCOUNT_SINGLE_USER);

		if (!haveNetwork && singleUser) {
			String text = activity.getString(R.string.account_no_internet_connection);
			AccountDialogs.showToast(activity, text);
      return;
    }

		// make it "selected" (ignores touch events) and disallow any other
		// selection
		view.setSelected(true);
		// Intercepts every touch on the list, so no second row can start a switch until the
		// callback removes this exact instance.
		BlockTouchListener blockTouchListener = new BlockTouchListener(this);
		adapter.recyclerView.addOnItemTouchListener(blockTouchListener);
		// The dialog is skipped outside the switcher activity, and also while it is finishing,
		// since a dialog cannot be shown on a window that is going away.
		if (activity instanceof AccountSwitcherActivity &&
				!activity.isFinishing()) {
			if (progressDialog == null) {
				// create already shows the dialog; setting canceled-on-touch-outside to false
				// keeps taps outside it from closing it.
				progressDialog = AccountProgressDialog.create(activity, false, null);
				progressDialog.setCanceledOnTouchOutside(false);
			} else {
				progressDialog.show();
			}
		}
		EventLogger.logEvent("asdk_sidebar_switch_user",
				true, new AnalyticsParams());
		// The callback gets the same view and blocker instance, so it can unselect the row and
		// unblock the list.
		this.actionHandler.switchAccountWithCallback(activity, account,
				new AccountSwitchCallback(
						this, view, blockTouchListener));
	}

	/**
	 * Mirrors the conditions under which the dialog is shown, and returns early if the activity is
	 * finishing, the dialog was never created or it is already hidden.
	 */
	void dismissProgress() {
		if (this.activity instanceof AccountSwitcherActivity &&
				!activity.isFinishing() && progressDialog != null &&
				progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
