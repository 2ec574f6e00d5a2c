/*
 * Negative-button handler for GenericConfirmationWithNeutralButtonDialogFragment; like the
 * positive and neutral handlers, it checks getNeutralButtonListener for the fragment and finishes
 * by dismissing it, allowing state loss.
 */
package com.yahoo.widget.dialogs;

import android.content.DialogInterface;

final class NeutralDialogNegativeListener implements DialogInterface.OnClickListener {
	private GenericConfirmationWithNeutralButtonDialogFragment fragment;

	NeutralDialogNegativeListener(GenericConfirmationWithNeutralButtonDialogFragment frag) {
		fragment = frag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		if (GenericConfirmationWithNeutralButtonDialogFragment.getNeutralButtonListener(fragment) != null) {
			GenericConfirmationWithNeutralButtonDialogFragment.getNeutralButtonListener(fragment);
		}
		fragment.dismissAllowingStateLoss();
	}
}
