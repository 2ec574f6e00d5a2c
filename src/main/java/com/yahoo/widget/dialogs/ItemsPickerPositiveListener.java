/*
 * OK-button handler for the single-choice picker: when a callback is set, it reads the dialog
 * list's checked position, which is the radio the user chose. In every case it then dismisses the
 * fragment.
 */
package com.yahoo.widget.dialogs;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

final class ItemsPickerPositiveListener implements DialogInterface.OnClickListener {
	private GenericItemsPickerDialogFragment fragment;

	ItemsPickerPositiveListener(GenericItemsPickerDialogFragment frag) {
		fragment = frag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (GenericItemsPickerDialogFragment.getPickerListener(fragment) != null) {
			GenericItemsPickerDialogFragment.getPickerListener(fragment);
			((AlertDialog) dialog).getListView().getCheckedItemPosition();
		}
		fragment.dismissAllowingStateLoss();
	}
}
