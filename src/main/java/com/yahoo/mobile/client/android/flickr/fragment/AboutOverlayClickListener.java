/*
 * Shows the group's about overlay on click, first computing once the overlay offset from the group
 * icon and anchor view positions and storing it on the fragment.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.view.View;

final class AboutOverlayClickListener implements View.OnClickListener {
	private GroupMainFragment fragment;
	private View anchorView;

	AboutOverlayClickListener(GroupMainFragment fragment, View anchorView) {
	  this.fragment = fragment;
		this.anchorView = anchorView;
	}

	@Override
  public final void onClick(View v) {
    if (!fragment.overlayDismissed) {
      fragment.overlayDismissed = true;

      int[] groupIconLocation = new int[2];
      fragment.groupIcon.getLocationOnScreen(groupIconLocation);
      int groupIconY = groupIconLocation[1] + fragment.groupIcon.getHeight();

      int[] headerLocation = new int[2];
      anchorView.getLocationOnScreen(headerLocation);
      int headerHeight = anchorView.getHeight();

      // Anchor bottom minus icon bottom; e.g. anchor top 100 and height 60, icon bottom 130, gives
      // 30.
      fragment.overlayDy = headerLocation[1] + headerHeight - groupIconY;
      fragment.overlayDx = -fragment.groupIcon.getWidth();
    }
    fragment.showAboutOverlay();
  }
}
