package com.yahoo.mobile.client.android.flickr.ui;

import com.yahoo.mobile.client.android.flickr.task.downloadtask.IconDownloadQueue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yahoo.uda.yi13n.PageViewTracker;

/**
 * Keeps the icon download queue tied to this activity's lifecycle: it is registered on create,
 * restart and resume, paused on stop, and unregistered on destroy. Page views are tracked between
 * start and stop.
 */
public abstract class IconDownloadBaseActivity2 extends FragmentActivity {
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
  protected void onStart() {
    super.onStart();
    
    PageViewTracker.getInstance().onPageStart();
  }

  @Override
  protected void onStop() {
    super.onStop();
    IconDownloadQueue.getInstance().pauseLoad(this);

    PageViewTracker.getInstance().onPageStop();
  }

  @Override
  protected void onDestroy() {
    // Unregisters before super.onDestroy so no icon callbacks reach an activity that is being torn
    // down.
    IconDownloadQueue.getInstance().stopLoad(this);
    super.onDestroy();
  }
}
