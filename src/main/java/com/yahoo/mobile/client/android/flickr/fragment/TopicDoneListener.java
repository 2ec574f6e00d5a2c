/*
 * Treats done on the topic creation screen as a request to post the topic through the create
 * fragment.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.ui.DoneListener;

final class TopicDoneListener implements DoneListener {

  private GroupTopicCreateFragment fragment;

  TopicDoneListener(GroupTopicCreateFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onDone() {
    fragment.postTopic();
  }

}
