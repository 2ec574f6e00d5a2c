/*
 * Cancel-button handler for the single-choice picker; it fetches the picker's callback when one is
 * set and then dismisses the fragment, allowing state loss.
 */
package com.yahoo.widget.dialogs;

import android.content.DialogInterface;

final class ItemsPickerNegativeListener implements DialogInterface.OnClickListener {
	private GenericItemsPickerDialogFragment fragment;

	ItemsPickerNegativeListener(GenericItemsPickerDialogFragment frag) {
		fragment = frag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (GenericItemsPickerDialogFragment.getPickerListener(fragment) != null) {
			GenericItemsPickerDialogFragment.getPickerListener(fragment);
		}
		fragment.dismissAllowingStateLoss();
	}
}
