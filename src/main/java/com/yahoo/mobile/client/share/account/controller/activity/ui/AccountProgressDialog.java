/*
 * Builds an untitled progress dialog from a fixed layout and theme, and shows it as soon as it is
 * created. The back key cannot cancel it, so code that creates it must dismiss it once the work
 * finishes.
 */
package com.yahoo.mobile.client.share.account.controller.activity.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * A specialized progress dialog class for use in the Account system
 */
public final class AccountProgressDialog extends Dialog {

	public static AccountProgressDialog create(Context context, boolean indeterminate,
			DialogInterface.OnCancelListener cancelListener) {
		AccountProgressDialog dialog = new AccountProgressDialog(context);

		dialog.setCancelable(false);
		dialog.setOnCancelListener(null);

		dialog.setTitle(null);

		// The title feature has to be removed before setContentView, because Android rejects
		// window feature requests once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.account_progress_dialog);

		// The dialog is shown before it is returned, so callers get a visible dialog and only need
		// show() to bring it back after a dismissal.
		dialog.show();

		return dialog;
	}

	private AccountProgressDialog(Context context) {
		super(context, R.style.Theme_Account_Dialog);
	}
}
