/*
 * Shows the signed-in account at the top of the list, with its display name, an optional alias
 * line, a profile image and an info link. A tap on the row (outside AccountSwitcherActivity)
 * toggles the adapter's expanded state and rotates the arrow by 180 degrees with a reused
 * animator. A tap on the info link logs an event and starts sign-in for the account's alias,
 * dismissing the popup first unless the host is AccountSwitcherActivity. bind must run before a
 * click, because onClick reads the bound account.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.fuji.widget.OrbImageView;
import com.yahoo.mobile.client.share.account.AccountDataSource;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.ImageLoader;
import com.yahoo.mobile.client.share.account.ui.AnalyticsParams;
import com.yahoo.mobile.client.share.threading.ValueUtils;
import com.yahoo.mobile.client.share.account.util.EventLogger;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Primary view holder responsible for the display and collapse mechanics of the
 * active account's header component
 */
final class ActiveAccountViewHolder extends RecyclerView.ViewHolder
		implements
		View.OnClickListener {

	private final TextView infoText;
	private ImageView arrowView;
	private ImageView checkMarkView;
	private ObjectAnimator arrowAnimator;
	private AccountInfo account;
	private AccountListAdapter adapter;
	private final Activity activity;
	private final AccountDataSource actionHandler;

	// Account details
	private TextView emailText;
	private TextView nameText;
	private OrbImageView profileImage;

	public ActiveAccountViewHolder(AccountListAdapter adapter, View view,
			Activity activity, AccountDataSource actionHandler) {
		super(view);
		this.adapter = adapter;
		this.activity = activity;
		this.actionHandler = actionHandler;

		emailText = (TextView) view.findViewById(R.id.account_email);
		nameText = (TextView) view.findViewById(R.id.account_name);
    profileImage = (OrbImageView) view.findViewById(R.id.account_profile_image);
		infoText = (TextView) view.findViewById(R.id.account_info);
		infoText.setOnClickListener(this);
		arrowView = (ImageView) view.findViewById(R.id.account_arrow);
		checkMarkView = (ImageView) view.findViewById(R.id.account_check_mark);
		// The visibilities are read directly from the adapter's extraCount and visibleLimit
		// fields, so those fields must hold View visibility constants such as VISIBLE or GONE.
		arrowView.setVisibility(adapter.extraCount);
		checkMarkView.setVisibility(adapter.visibleLimit);
		// Inside AccountSwitcherActivity the row itself gets no listener, so expand and collapse
		// only work in other hosts; the info text stays clickable everywhere.
		if (!(this.activity instanceof AccountSwitcherActivity)) {
			view.setOnClickListener(this);
		}
	}

	/**
	 * Bind a view to an account and image loader.
	 */
	public void bind(AccountInfo account, ImageLoader imgLoader) {
		this.account = account;
		final String email = account.getAlias();
    final String name = AccountUtils.getDisplayName(account);
		nameText.setText(name);

		// The alias line is shown only when it differs from the display name, so an account whose
		// name is its alias gets a single line.
		if (!ValueUtils.isEqual(name, email)) {
			emailText.setText(email);
			emailText.setVisibility(View.VISIBLE);
		} else {
			emailText.setVisibility(View.GONE);
		}

    imgLoader.display(account.getImgUri(), profileImage);

    // Read aloud as the "signed into" phrase followed by the alias.
    itemView.setContentDescription(activity.getString(R.string.account_signed_into) + " " + email);
    // The arrow's description reflects adapter.expanded at bind time; a toggle only refreshes it
    // when the row is rebound.
    if (adapter.expanded) {
      arrowView.setContentDescription(activity.getString(R.string.account_dropdown_menu_icon_expanded));
    } else {
      arrowView.setContentDescription(activity.getString(R.string.account_dropdown_menu_icon_collapsed));
		}
		infoText.setContentDescription(infoText.getText() + " " +
				itemView.getContext().getString(R.string.account_accessibility_button));
	}

	@Override
	public void onClick(View view) {

		// One listener serves both the row and the info text, so the handler branches on which
		// view fired.
		if (view == this.itemView) {
			// Implements the expand/collapse animation
			float angle = 180f;
			// toggleExpanded returns the new state. Collapsing gives false, which keeps angle at
			// 180 and animates 180 to 360; expanding sets angle to 0 and animates 0 to 180.
			boolean expanded = adapter.toggleExpanded();
			if (expanded) {
				angle = 0f;
			}
			// The animator is created once, with a 200 ms duration. Later toggles only replace its
			// start and end values.
			if (arrowAnimator == null) {
				arrowAnimator = ObjectAnimator.ofFloat(arrowView, "rotation",
						angle, angle + 180f);
				arrowAnimator.setDuration(200);
			} else {
				arrowAnimator.setFloatValues(angle, angle + 180f);
			}
			arrowAnimator.start();
			arrowView.requestFocus();
		} else if (view == infoText) {
			// Inside AccountSwitcherActivity there is no popup to dismiss, so the dismissal is
			// skipped.
			if (!(activity instanceof AccountSwitcherActivity)) {
				adapter.changeListener.onDismiss();
			}
			AnalyticsParams params = new AnalyticsParams();
			params.put("initiated_from", "sidebar");
			EventLogger.logEvent("asdk_account_info_tap",
					true, params);
			// Sign-in is started with the alias, the same value that bind shows as the email line.
			this.actionHandler.signIn(activity, account.getAlias());
		}
	}
}
