/*
 * Routes choices from the group options overlay to the group fragment: open and close first
 * dismiss the overlay, then toggle membership or show the leave dialog; enable and disable switch
 * the group batch flag; select adds photos to the group and pops the overlay.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;

import com.yahoo.mobile.client.android.flickr.fragment.overlay.GroupOptionsCallback;

final class OptionsCallback implements GroupOptionsCallback {
	private GroupMainFragment fragment;

	OptionsCallback(GroupMainFragment fragment) {
    this.fragment = fragment;
  }

	OptionsCallback(GroupMainFragment fragment, byte ignored) {
    this(fragment);
  }

	@Override
  public final void onOpen() {
    UiUtils.dismissOverlay(fragment.getFragmentManager(), fragment.optionsOverlay);
    fragment.toggleMembership();
  }

	@Override
  public final void onClose() {
    UiUtils.dismissOverlay(fragment.getFragmentManager(), fragment.optionsOverlay);
    fragment.showLeaveDialog();
  }

	@Override
  public final void onEnable() {
    fragment.setGroupBatch(true);
  }

	@Override
  public final void onDisable() {
    fragment.setGroupBatch(false);
  }

	@Override
  public final void onSelect() {
    fragment.addPhotosToGroup();
    // Popping is skipped while no options overlay is set.
    if (fragment.optionsOverlay != null) {
      fragment.optionsOverlay.popOverlay();
    }
  }
}
