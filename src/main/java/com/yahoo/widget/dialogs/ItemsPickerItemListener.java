/*
 * Click handler for rows of the plain item list in GenericItemsPickerDialogFragment; whichever row
 * is tapped, it looks up the picker's callback and then dismisses the fragment.
 */
package com.yahoo.widget.dialogs;

import android.content.DialogInterface;

final class ItemsPickerItemListener implements DialogInterface.OnClickListener {
	private GenericItemsPickerDialogFragment fragment;

	ItemsPickerItemListener(GenericItemsPickerDialogFragment frag) {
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
