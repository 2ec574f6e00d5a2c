/*
 * Ties IconDownloadQueue to this activity's lifecycle: the queue resumes loading for it on create,
 * restart and resume, pauses on stop, and stops on destroy. stopLoad is called before
 * super.onDestroy, while the other hooks call the queue after their super call.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class IconDownloadBaseMapActivity extends FragmentActivity {
  @Override
  public void onCreate(Bundle imageCache) {
    super.onCreate(imageCache);
    IconDownloadQueue.getInstance().resumeLoad(this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    IconDownloadQueue.getInstance().resumeLoad(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    IconDownloadQueue.getInstance().resumeLoad(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    IconDownloadQueue.getInstance().pauseLoad(this);

  }

  @Override
  protected void onDestroy() {
    IconDownloadQueue.getInstance().stopLoad(this);
    super.onDestroy();
  }
}
