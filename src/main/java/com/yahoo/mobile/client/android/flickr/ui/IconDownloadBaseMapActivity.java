package com.yahoo.mobile.client.android.flickr.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Same icon-download lifecycle hooks as IconDownloadBaseActivity2, but without page-view tracking;
 * the map activities build on this class.
 */
public class IconDownloadBaseMapActivity extends FragmentActivity {
  @Override
  public void onCreate(Bundle imageCache) {
    super.onCreate(imageCache);
    com.yahoo.mobile.client.android.flickr.task.download.IconDownloadManager.getInstance().registerActivity(this);
  }

  @Override
  protected void onRestart() {
    super.onRestart();
    com.yahoo.mobile.client.android.flickr.task.download.IconDownloadManager.getInstance().registerActivity(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    com.yahoo.mobile.client.android.flickr.task.download.IconDownloadManager.getInstance().registerActivity(this);
  }

  @Override
  protected void onStop() {
    super.onStop();
    com.yahoo.mobile.client.android.flickr.task.download.IconDownloadManager.getInstance().pauseActivity(this);

  }

  @Override
  protected void onDestroy() {
    // Unregisters before the activity is destroyed so pending icon downloads stop targeting it.
    com.yahoo.mobile.client.android.flickr.task.download.IconDownloadManager.getInstance().unregisterActivity(this);
    super.onDestroy();
  }
}
