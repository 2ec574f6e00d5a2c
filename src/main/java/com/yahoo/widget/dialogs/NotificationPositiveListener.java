/*
 * OK-button handler for GenericNotificationDialogFragment: it keeps the fragment from its
 * constructor, checks getNotificationListener for it, and dismisses it with
 * dismissAllowingStateLoss, which avoids a failure once state is saved.
 */
package com.yahoo.widget.dialogs;

import android.content.DialogInterface;

final class NotificationPositiveListener implements DialogInterface.OnClickListener {
	private GenericNotificationDialogFragment fragment;

	NotificationPositiveListener(GenericNotificationDialogFragment frag) {
		fragment = frag;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		if (GenericNotificationDialogFragment.getNotificationListener(fragment) != null) {
			GenericNotificationDialogFragment.getNotificationListener(fragment);
		}
		fragment.dismissAllowingStateLoss();
	}
}
