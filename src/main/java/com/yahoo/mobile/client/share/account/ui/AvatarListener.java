package com.yahoo.mobile.client.share.account.ui;

import android.graphics.Bitmap;

/**
 * At most one of selected, cleared or cancelled ends each pick, and loading may come before it.
 */
public interface AvatarListener {
	/**
	 * Avatar has been selected and read in.
	 */
	void onAvatarSelected(Bitmap avatar);

	/**
	 * Avatar has been cancelled.
	 */
	void onAvatarCancelled();

	/**
	 * Avatar is loading.
	 */
	void onAvatarLoading();

	/**
	 * Clear the avatar.
	 */
	void onAvatarCleared();
}
