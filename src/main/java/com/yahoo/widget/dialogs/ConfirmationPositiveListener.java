/*
 * Click handler for the positive button of a GenericConfirmationDialogFragment; each click closes
 * that fragment through dismissAllowingStateLoss, which does not fail when the activity's state is
 * already saved.
 */
package com.yahoo.widget.dialogs;

import android.content.DialogInterface;

final class ConfirmationPositiveListener implements DialogInterface.OnClickListener {
	private GenericConfirmationDialogFragment fragment;

	ConfirmationPositiveListener(GenericConfirmationDialogFragment frag) {
		fragment = frag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		if (GenericConfirmationDialogFragment.getConfirmationListener(fragment) != null) {
			GenericConfirmationDialogFragment.getConfirmationListener(fragment);
		}
		fragment.dismissAllowingStateLoss();
	}
}
