/*
 * Handles taps on adapter-drawn rows: checkedStates is the same enabled-flag array given to
 * ItemsPickerAdapter, so the picker's callback is consulted only when the tapped row is enabled,
 * and the fragment is dismissed either way.
 */
package com.yahoo.widget.dialogs;

import android.content.DialogInterface;

final class ItemsPickerMultiChoiceListener implements DialogInterface.OnClickListener {
	private GenericItemsPickerDialogFragment fragment;
	private boolean[] checkedStates;

	ItemsPickerMultiChoiceListener(GenericItemsPickerDialogFragment frag, boolean[] cnklst) {
		fragment = frag;
		checkedStates = cnklst;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (checkedStates[which]){
			if (GenericItemsPickerDialogFragment.getPickerListener(fragment) != null) {
				GenericItemsPickerDialogFragment.getPickerListener(fragment);
			}
		}
		fragment.dismissAllowingStateLoss();
	}
}
