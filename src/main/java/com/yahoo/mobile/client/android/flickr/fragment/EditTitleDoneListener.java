/*
 * On done, builds an AtMentionInfo from the title field's current text and passes it to the target
 * fragment if that fragment implements AtMentionTarget. It dismisses the dialog either way.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.support.v4.app.Fragment;
import android.text.Editable;

import com.yahoo.mobile.client.android.flickr.data.AtMentionInfo;
import com.yahoo.mobile.client.android.flickr.ui.DoneListener;

final class EditTitleDoneListener implements DoneListener {

	private EditTitleFragment fragment;

	EditTitleDoneListener(final EditTitleFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onDone() {
		// if the target is to handle the mention selected, then notify it
		final Fragment target = fragment.getTargetFragment();
		// instanceof is false for a null target, so a dialog without a target just closes.
		if (target instanceof AtMentionTarget) {
			final Editable input = fragment.titleInput.getText();
			final AtMentionInfo mention = AtMentionInfo.fromEditable(input);
			final AtMentionTarget mentionTarget = (AtMentionTarget) target;
			mentionTarget.onMentionSelected(mention);
		}
		fragment.dismiss();
	}

}
