/*
 * Common base for map screens. On create it registers a receiver for the
 * "broadcast_intent_sign_out" action, and on destroy it unregisters it. It carries a camera photo
 * path across state save and restore. On each resume it either finishes or marks itself as the
 * current activity, starts an event session and runs an update check. Once an update dialog has
 * been shown, later checks return early, and activity results from a photo picker or the camera
 * are forwarded to ImageEditor.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.upload.ImageEditor;
import com.yahoo.mobile.client.android.flickr.util.EventTracker;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.mobile.client.share.update.UpdateManager;
import com.yahoo.mobile.client.share.util.UpdateUtils;

import java.io.File;
import java.util.Vector;

/**
 * Base class of map activities, including some common helper functions.
 */
public class FlickrBaseMapActivity extends IconDownloadBaseMapActivity {
  /**
   * Activity that is resumed now, shared by all instances; onPause clears it only when it still
   * points to this instance, so pausing one activity never wipes a reference set by another.
   */
  private static FlickrBaseMapActivity currentActivity = null;

  protected long requestId = -1;

  protected FlickrApplication application = FlickrApplication.getAppContext();

  /**
   * Set by finishWithoutResume; when true, onResume finishes at once and skips the session and
   * update work.
   */
  private boolean finishOnResume = false;

  /**
   * Becomes true once any update dialog is shown by this instance, making checkForUpdate return
   * early; within this class it is reset only when showing fails with BadTokenException.
   */
  boolean updateDialogShown = false;
  private AlertDialog updateDialog = null;

  /**
   * Only the file's absolute path goes into the saved state; onRestoreInstanceState rebuilds both
   * photoFile and photoUri from it, and photoUri is what onActivityResult reads.
   */
  private File photoFile = null;
  private Uri photoUri = null;
  private final static String KEY_PHOTO_FILE_NAME = "PhotoFileName";

  private BroadcastReceiver signOutReceiver = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Register the sign-out receiver in every subclass.
    registerSignOutReceiver();
  }


  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Nothing is saved when no photo file is set, so a later restore leaves both photo fields as
    // they are.
    if (photoFile != null) {
      outState.putString(KEY_PHOTO_FILE_NAME, photoFile.getAbsolutePath());
    }
  }

  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // A missing key gives null, in which case the photo fields are left unchanged.
    String photoFileName = savedInstanceState.getString(KEY_PHOTO_FILE_NAME);
    if (photoFileName != null) {
      photoFile = new File(photoFileName);
      photoUri  = Uri.fromFile(photoFile);
    }
  }

  /**
   * The receiver is kept in a field so onDestroy can unregister this exact instance.
   */
  private void registerSignOutReceiver() {
    signOutReceiver = new SignOutReceiver(this);

    IntentFilter i = new IntentFilter();
    i.addAction("broadcast_intent_sign_out");

    registerReceiver(signOutReceiver, i);
  }

  @Override
  protected void onResume() {
    super.onResume();

    // finishOnResume wins first; otherwise, while the application asks to finish to home, each
    // activity other than FlickrHomeActivity2 finishes when resumed, until that screen resumes and
    // clears the flag below.
    if (finishOnResume) {
      finish();
    } else if (application.shouldFinishToHome() && !getClass().equals(FlickrHomeActivity2.class)) {
      finish();
    } else {
      // Reached only by an activity that stays open, so only it clears the home flag and becomes
      // currentActivity.
      application.setFinishToHome(false);

      currentActivity = this;

      // true makes the check also fetch dependency updates.
      checkForUpdate(true);

      EventTracker.startSession();
    }
  }

  @Override
  protected void onPause() {
    super.onPause();

    if (this == currentActivity) {
      currentActivity = null;
    }

    EventTracker.endSession();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();

    // The null check and reset keep unregisterReceiver from running twice for the same receiver.
    if (signOutReceiver != null) {
      unregisterReceiver(signOutReceiver);
      signOutReceiver = null;
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Only RESULT_OK is handled: request 100 forwards the returned "selected_photo_uris" extra to
    // ImageEditor with enter_from_gallery set, and request 1001 handles a camera capture.
    if (resultCode == RESULT_OK) {
      if (requestCode == 100) {
        Intent intent = new Intent(this, ImageEditor.class);
        intent.putExtra("enter_from_gallery", true);
        intent.putExtra("selected_photo_uris", data
          .getSerializableExtra("selected_photo_uris"));
        startActivity(intent);
      } else if (requestCode == 1001) {
        // First tries the file at photoUri set before capture; if it is missing, the Uri in the
        // result data is tried instead, and if that file is missing too a camera error toast is
        // shown and nothing opens. Any exception here drops the result silently.
        try {
          File f = photoUri == null ? null : new File(photoUri.getPath());
          if (f == null || !f.exists()) {
            if (data != null) {
              photoUri = data.getData();
            }
            if (photoUri == null || !(new File(photoUri.getPath())).exists()) {
              Toast.makeText(this, R.string.home_camera_error, Toast.LENGTH_LONG).show();
              return;
            }
          }
        } catch (Exception e) {
          return;
        }

        FlickrApplication.getInstance().setUploadSource(1);

        Intent intent = new Intent(this, ImageEditor.class);
        intent.putExtra("image file path", photoUri.getPath());
        intent.putExtra("go back camera", false);
        startActivity(intent);

      }
    }
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {

    // The search key is reported as handled whatever isSearchKeyBlocked returns, so it never
    // reaches the superclass; every other key goes to the superclass.
    boolean handled = true;

    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
      if (FlickrApplication.getAppContext().isSearchKeyBlocked()) {
      }
    } else {
      handled = super.onKeyDown(keyCode, event);
    }

    return handled;
  }

  /**
   * Finishes this activity; a later onResume finishes it again.
   */
  protected void finishWithoutResume() {
    finishOnResume = true;
    finish();
  }

  /**
   * Picks at most one dialog, in this order: mandatory update (not cancelable, install or exit),
   * disabled security (not cancelable, exit only), first listed dependency (install or exit), else
   * a normal update (install or dismiss). With bDependency false, dependencies are not fetched.
   * The elapsed time is logged on both the early and the normal exit.
   */
  public void checkForUpdate(boolean bDependency) {
    try {
      long t1 = System.currentTimeMillis();
      UpdateManager uman = UpdateManager.getInstance();
      Vector vDependencies = null;
      if (bDependency) {
        vDependencies = uman.getDependencies();
      }

      if ((!uman.hasUpdate() && UpdateUtils.isEmpty(vDependencies))
              || updateDialogShown) {
        Logger.info("FlickrBaseActivity", "Update check time: "
                + (System.currentTimeMillis() - t1));
        return;
      }

      if (uman.isMandatoryUpdate()) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setMessage(String.format(getString(R.string.update_mandatory_msg),
                        getString(R.string.app_name), uman.getLatestVersion()))
                .setPositiveButton(getString(R.string.update_button_label_install),
                        new InstallUpdateListener(this))
                .setNegativeButton(getString(R.string.update_button_label_exit),
                        new ExitAppListener(this));

        updateDialogShown = true;
        updateDialog = ad.create();
        updateDialog.show();
      } else if (uman.isSecurityDisabled()) {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setCancelable(false);
        ad.setMessage(getString(R.string.update_security_disabled_msg,
                getString(R.string.app_name)))
                .setNegativeButton(getString(R.string.update_button_label_exit),
                        new ExitSecurityListener(this));

        updateDialogShown = true;
        updateDialog = ad.create();
        updateDialog.show();
      } else if (!UpdateUtils.isEmpty(vDependencies)) {
        // Each dependency entry is an Object array; elements 1 and 2 are read as strings and, with
        // the app name twice, fill the five format arguments of dependency_update_msg, while the
        // whole array goes to the install listener.
        Object[] oDpdt = (Object[]) vDependencies.firstElement();
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        String sAppName = getString(R.string.app_name);
        String sDpdt = (String) oDpdt[1];
        String sDpdtVersion = (String) oDpdt[2];
        ad.setMessage(String.format(getString(R.string.dependency_update_msg),
                        sAppName, sDpdt, sAppName, sDpdt, sDpdtVersion))
                .setPositiveButton(getString(R.string.update_button_label_install),
                        new InstallDependencyListener(this, oDpdt))
                .setNegativeButton(getString(R.string.update_button_label_exit),
                        new ExitDependencyListener(this));

        updateDialogShown = true;
        updateDialog = ad.create();
        updateDialog.show();
      } else {
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setMessage(getString(R.string.update_normal_msg,
                getString(R.string.app_name), uman.getLatestVersion()))
                .setPositiveButton(getString(R.string.update_button_label_install),
                        new InstallNormalUpdateListener(this))
                .setNegativeButton(getString(R.string.update_button_label_dismiss),
                        new DismissUpdateListener(this));

        updateDialogShown = true;
        updateDialog = ad.create();
        updateDialog.show();
      }

      Logger.info("FlickrBaseActivity", "Update check time: "
              + (System.currentTimeMillis() - t1));
    } catch (WindowManager.BadTokenException e) {
      updateDialogShown = false;
      updateDialog = null;
    }

  }
}
