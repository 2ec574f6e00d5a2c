/*
 * Forwards a cancel from the topic creation screen to the create fragment's listener, which must
 * be set before the first cancel.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.CancelListener;

final class TopicCancelListener implements CancelListener {

  private GroupTopicCreateFragment fragment;

  TopicCancelListener(GroupTopicCreateFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onCancel() {
    fragment.listener.onCancel();
  }

}
