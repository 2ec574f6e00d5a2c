/*
 * Declares a one-method callback that receives a View and an integer button id.
 */
package com.yahoo.mobile.client.share.customviews;

import android.view.View;

public interface IFileAttachClickListener {
	public void onFileAttachButtonClick(View v, int buttonId);
}
