/*
 * Serves as the base for activities shown under a custom action bar. onCreate installs the
 * content_frame layout and finds the root, the content frame and the action bar. The overridden
 * setContentView methods then place each subclass layout inside the frame, so subclasses must call
 * them only after super.onCreate. The lifecycle follows a fixed pattern: sign-out receiver from
 * create to destroy, a static active instance set on resume and cleared on pause, and a shared
 * app-ready flag that finishes resumed activities other than the home class. onActivityResult
 * turns a gallery pick or a camera capture into an ImageEditor launch. checkForUpdates shows at
 * most one of four update dialogs.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.upload.ImageEditor;
import com.yahoo.mobile.client.android.flickr.ui.widget.ActionBarListener;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.mobile.client.share.util.CollectionUtils;
import com.yahoo.mobile.client.share.update.UpdateManager;

import java.io.File;
import java.util.Vector;

/**
 * Base class for Flickr activities that host their content under a FlickrActionBar.
 * Also handles sign-out broadcasts and update checks.
 */
abstract public class FlickrBaseActivity2 extends IconDownloadBaseActivity implements ActionBarListener {


    /**
     * Starts at -1 and is not changed within this class.
     */
    protected long sourceId = -1;

    protected FlickrApplication app = FlickrApplication
            .getInstance();

    private boolean finishRequested = false;

    /**
     * This field is static, so it is shared across all instances. getActiveInstance exposes it,
     * and it is null between a pause and the next resume.
     */
    private static FlickrBaseActivity2 activeInstance = null;

    private BroadcastReceiver signOutReceiver = null;

    // Update
    boolean updateDialogShown = false;
    /**
     * Written when a dialog is shown and cleared after a BadTokenException.
     */
    private AlertDialog updateDialog = null;
    protected FloatingActionbarLayout floatingActionbar;
    private FrameLayout contentFrame;
    FlickrActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This calls super to bypass this class's own override, which would add the layout into
        // contentFrame while it is still null.
        super.setContentView(R.layout.content_frame);

        floatingActionbar = (FloatingActionbarLayout) super.findViewById(R.id.content_frame_root);
        contentFrame = (FrameLayout) super.findViewById(R.id.content_frame);
        actionBar = (FlickrActionBar) super.findViewById(R.id.flickr_action_bar);
        // This activity receives the action bar's button clicks through onAction.
        actionBar.setOnActionListener(this);
        registerSignOutReceiver();
    }
    
    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated against contentFrame so its layout attributes resolve, but it is
        // not attached here. The root must be a ViewGroup or the cast fails.
        ViewGroup content = (ViewGroup) getLayoutInflater().inflate(
                layoutResID, contentFrame, false);
        // Each call adds another child that fills the frame; earlier content is not removed.
        contentFrame.addView(content, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void setContentView(View view) {
        contentFrame.addView(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public FlickrActionBar getFlickrActionBar() {
        return actionBar;
    }
    
    @Override
    public void onAction(int id) {
        
        // The action button opens the camera option popup. The sidebar button goes through
        // registerFinishReceiver, which subclasses may override and which here finishes the
        // activity.
        if(R.id.actionbar_btn_action == id) {
            openActionMenu();
        }
        if(R.id.actionbar_btn_sidebar == id) {
                registerFinishReceiver();
        }
        
    }
    
    protected void registerFinishReceiver(){
        this.finish();
    }
    
    protected void openActionMenu() {
        
        actionBar.showCameraOptionPopup();
    }

    private void registerSignOutReceiver() {
        this.signOutReceiver = new SignOutReceiver2(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction("broadcast_intent_sign_out");
        this.registerReceiver(signOutReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (finishRequested) {
            this.finish();
        } else {
            // This runs on every resume before the ready check.
            actionBar.emptyHook();
            // The same rule applies as in the other base class: while the app-ready flag is set,
            // every class except the one compared against finishes.
            if (app.isAppReady() && !this.getClass().equals(FlickrHomeActivity2.class)) {
                finish();
            } else {
                // Clearing the flag stops the finish chain at this activity.
                app.setAppReady(false);

                activeInstance = this;

                // This passes refresh as true, so dependency updates are always fetched on resume.
                checkForUpdates(true);

                Analytics.activityResumed();
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if (this == activeInstance) {
            activeInstance = null;
        }

        Analytics.activityPaused();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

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
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request code 100 carries the picker's selected URIs; request code 1001 is the camera
        // path. Each acts only on RESULT_OK.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                Intent editor = new Intent(this, ImageEditor.class);
                editor.putExtra("enter_from_gallery", true);
                editor.putExtra("selected_photo_uris",
                        intent.getSerializableExtra("selected_photo_uris"));
                startActivity(editor);
                // A slide animation is used for the transition into the editor.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
            }
        } else if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                Logger.info("FlickrBaseActivity","take a photo");
                
                // The stored photo path is tried first. The intent's data URI is used only if no
                // file exists at that path.
                Uri selectedUri = Uri.parse(FlickrApplication.getApp().getPhotoStorePath());
                try {
                    // For example, if the stored path has no file and the intent holds a URI whose
                    // file exists, that URI is used. If neither has a file, a toast is shown and
                    // the editor is not opened.
                    if (selectedUri == null || !new File(selectedUri.getPath()).exists()) {
                        
                        if (intent != null) {
                            selectedUri = intent.getData();
                        } 
                        
                        // When the intent URI does not point to an existing file either, an error
                        // is shown and the editor is not opened.
                        if (selectedUri == null || !new File(selectedUri.getPath()).exists()) {
                            Toast.makeText(this, R.string.home_camera_error,
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                    
                    }
                } catch (Exception e) {
                    return;
                }
                
                Analytics.trackPhotoTaken(this,selectedUri.getPath());
                // The taken-picture state is set before the editor starts.
                FlickrApplication.getApp().setTakenPictureState(1);
                Intent start = new Intent(this, ImageEditor.class);
                start.putExtra("image file path", selectedUri.getPath());
                // The photo's path is passed as an extra, and the other extra is set to false.
                start.putExtra("go back camera", false);
                startActivity(start);               
            } 
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {

        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                // The search key is consumed without starting a search.
                if (FlickrApplication.getInstance().isSignedIn()) {
                }
                return true;
            default:
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns null when no instance of this class is currently resumed.
     */
    public static FlickrBaseActivity2 getActiveInstance() {
        return activeInstance;
    }

    protected void finishFromSignOut() {
        // The flag makes a later resume finish as well, in case this activity comes back to the
        // foreground before it is destroyed.
        finishRequested = true;
        this.finish();
    }

    public void checkForUpdates(boolean refresh) {
        try {

            long s = System.currentTimeMillis();

            UpdateManager manager = UpdateManager.getInstance();
            Vector<Object[]> dependencies = null;

            if (refresh)
                dependencies = manager.getDependencyUpdates();

            // Nothing is shown when there is neither an update nor a dependency update, or when a
            // dialog is already up.
            if ((!manager.isUpdateAvailable() && CollectionUtils.isEmpty(dependencies)) || updateDialogShown) {
                // Nothing to show: no updates or dependencies, or a dialog
                // is already up
                Logger.debug("FlickrBaseActivity", "Update check time: "
                        + (System.currentTimeMillis() - s));
            } else {
                // The branches are checked in priority order: mandatory update, then disabled app,
                // then dependency update, then normal update.
                if (manager.isUpdateMandatory()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    // The mandatory dialog cannot be canceled, so the user must either install or
                    // exit.
                    builder.setMessage(
                            getString(R.string.update_mandatory_msg, getString(R.string.app_name),
                                    manager.getLatestVersion()))
                            .setPositiveButton(
                                    getString(R.string.update_button_label_install),
                                    new MandatoryInstallListener2(this))
                            .setNegativeButton(getString(R.string.update_button_label_exit),
                                    new MandatoryExitListener2(this));

                    updateDialogShown = true;
                    updateDialog = builder.create();
                    updateDialog.show();
                } else if (manager.isAppDisabled()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setCancelable(false);
                    builder.setMessage(
                            getString(R.string.update_security_disabled_msg,
                                    getString(R.string.app_name))).setNegativeButton(
                            getString(R.string.update_button_label_exit),
                            new SecurityExitListener2(this));

                    updateDialogShown = true;
                    updateDialog = builder.create();
                    updateDialog.show();
                } else if (!CollectionUtils.isEmpty(dependencies)) {
                    // Only the first pending dependency is offered. Its elements 1 and 2 are read
                    // as strings for the message.
                    Object[] depInfo = dependencies.firstElement();

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    String s1 = getString(R.string.app_name);
                    String s2 = (String) depInfo[1];
                    builder.setMessage(
                            getString(R.string.dependency_update_msg, s1, s2, s1, s2,
                                    (String) depInfo[2]))
                            .setPositiveButton(
                                    getString(R.string.update_button_label_install),
                                    new DependencyInstallListener2(this, depInfo))
                            .setNegativeButton(getString(R.string.update_button_label_exit),
                                    new DependencyExitListener2(this));

                    updateDialogShown = true;
                    updateDialog = builder.create();
                    updateDialog.show();
                } else {
                    // Only this normal-update dialog stays cancelable and uses a dismiss button
                    // instead of an exit button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(
                            getString(R.string.update_normal_msg, getString(R.string.app_name),
                                    manager.getLatestVersion()))
                            .setPositiveButton(
                                    getString(R.string.update_button_label_install),
                                    new NormalInstallListener2(this))
                            .setNegativeButton(getString(R.string.update_button_label_dismiss),
                                    new NormalDismissListener2(this));

                    updateDialogShown = true;
                    updateDialog = builder.create();
                    updateDialog.show();
                }

                Logger.debug("FlickrBaseActivity", "Update check time: "
                        + (System.currentTimeMillis() - s));
            }

        } catch (WindowManager.BadTokenException e) {
            // A BadTokenException means the dialog window could not be added. Resetting the flags
            // lets a later check try again.
            updateDialogShown = false;
            updateDialog = null;

            return;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        Window window = getWindow();
        // Once attached, the window uses a 32-bit RGBA pixel format.
        window.setFormat(PixelFormat.RGBA_8888);
    }

}
