/*
 * Serves as the base for activities that use the options menu. onCreate registers a sign-out
 * receiver, and onDestroy unregisters it. onResume either finishes the activity or marks it active
 * and checks for updates. The shared app-ready flag drives a chain of finishes: the home menu item
 * sets the flag and finishes, and each activity resumed after that also finishes unless it is the
 * home class, which clears the flag. checkForUpdates shows at most one of four dialogs, chosen by
 * what the update manager reports.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.camera.CameraActivity;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.upload.ImageEditor;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.mobile.client.share.util.CollectionUtils;
import com.yahoo.mobile.client.share.update.UpdateManager;

import java.util.Vector;

/**
 * Base class for Flickr activities.
 * Handles the options menu, sign-out broadcasts and update checks.
 */
abstract public class FlickrBaseActivity extends IconDownloadBaseActivity {

	protected Menu optionsMenu = null;
	protected int state = 0;

	/**
	 * This is the application singleton; its app-ready flag is shared by every activity built on
	 * this class.
	 */
	public FlickrApplication app = FlickrApplication
			.getInstance();

	/**
	 * Set by registerOutageReceiver, so the activity finishes on its next resume.
	 */
	private boolean finishRequested = false;

	/**
	 * This field is static, so it is shared across all instances of this class. It holds the
	 * instance that was resumed most recently and has not yet paused.
	 */
	private static FlickrBaseActivity activeInstance = null;

	private BroadcastReceiver signOutReceiver = null;
	
	// Update
	boolean updateDialogShown = false;
	private AlertDialog updateDialog = null;
	
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		getIntent();
		
		registerFinishReceiver();
	}

	private void registerFinishReceiver() {
	    this.signOutReceiver = new SignOutReceiver(this);
	    
	    IntentFilter filter = new IntentFilter();
	    filter.addAction("broadcast_intent_sign_out");
	    // This registration is paired with the unregister in onDestroy.
	    this.registerReceiver(signOutReceiver, filter);
    }

    @Override
	protected void onResume() {
		super.onResume();

        // A requested finish takes priority over the ready check and the update check.
        if (finishRequested) {
            finish();
        } else {
            if(app.isAppReady() && !this.getClass().equals(FlickrHomeActivity2.class)) {
                finish();
            } else {
                // Clearing the flag here stops the finish chain at the first activity that is
                // allowed to stay.
                app.setAppReady(false);
                activeInstance = this;
                checkForUpdates(true);
                Analytics.activityResumed();
            }
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// The reference is cleared only if it still points here, so a newer activity that resumed
		// before this pause keeps its own reference.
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

	/**
	 * The menu resource of the screen's options menu; 0 for a screen without one.
	 */
	public int getMenuResId() {
		return 0;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int menuResId = getMenuResId();
		// A value of 0 means no menu is inflated, but the menu is still stored in optionsMenu.
		if (menuResId != 0) {
			getMenuInflater().inflate(menuResId, menu);
		}
		optionsMenu = menu;
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean isHandled = true;
		// One intent is shared by the cases; each case fills it in differently.
		Intent intent = new Intent();

		switch (item.getItemId()) {
        case R.id.menu_home:
            // Setting the flag before finishing makes the activities underneath finish as they
            // resume, down to the home class.
            app.setAppReady(true);
            finish();
            break;
        case R.id.menu_camera:
            intent.setClass(this, CameraActivity.class);
            startActivity(intent);
            break;
        case R.id.menu_gallery:

            intent.setAction("android.intent.action.PICK_MULTIPLE");
            intent.setType("image/*");
            intent.putExtra("extra_launch_filter", true);
            startActivity(intent);
            break;
		default:
			// An unhandled item returns false without calling the parent.
			isHandled = false;
		}

	    return isHandled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a successful result with request code 100 opens the editor, passing along the URIs
		// selected in the picker.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100) {
				Intent editor = new Intent(this, ImageEditor.class);
				editor.putExtra("enter_from_gallery", true);
				editor.putExtra(
						"selected_photo_uris",
						intent.getSerializableExtra("selected_photo_uris"));
				startActivity(editor);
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
	            // Returning true consumes the search key whether or not the user is signed in.
	            return true;
	        default:
	    }

	    return super.onKeyDown(keyCode, event);
	}

    protected void registerOutageReceiver() {
        finishRequested = true;
        finish();
    }
    
    public void checkForUpdates(boolean refresh) {
    	try {
    		
    		long s = System.currentTimeMillis();
    		
    		UpdateManager manager = UpdateManager.getInstance();
    		Vector<Object[]> dependencies = null;
    		
    		// When refresh is false, dependencies stays null.
    		if(refresh) dependencies = manager.getDependencyUpdates();
    		
    		// Nothing is shown when there is neither an update nor a dependency update, or when a
    		// dialog was already shown.
    		if((!manager.isUpdateAvailable() && CollectionUtils.isEmpty(dependencies)) || updateDialogShown) {
    			// Nothing to show: no updates or dependencies, or a dialog is already up
    			Logger.debug("FlickrBaseActivity", "Update check time: " + (System.currentTimeMillis() - s));
    		} else {
    			// The branches are checked in priority order: mandatory update, then disabled app,
    			// then dependency update, then normal update. For example, an update that is
    			// neither mandatory nor a disabled app, with no dependency updates, reaches the
    			// last branch and shows the dismissible dialog.
    			if(manager.isUpdateMandatory()) {
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    				// A non-cancelable dialog can be closed only through its buttons.
    				builder.setCancelable(false);
    				builder.setMessage(getString(R.string.update_mandatory_msg, getString(R.string.app_name), manager.getLatestVersion())).setPositiveButton(getString(R.string.update_button_label_install), new MandatoryInstallListener(this))
                          .setNegativeButton(getString(R.string.update_button_label_exit), new MandatoryExitListener(this));
    				
    				updateDialogShown = true;
    				updateDialog = builder.create();
    				updateDialog.show();
    			} else if(manager.isAppDisabled()) {
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    				builder.setCancelable(false);
    				// The disabled-app dialog offers only an exit button.
    				builder.setMessage(getString(R.string.update_security_disabled_msg, getString(R.string.app_name)))
                          .setNegativeButton(getString(R.string.update_button_label_exit), new SecurityExitListener(this));
    				
    				updateDialogShown = true;
    				updateDialog = builder.create();
    				updateDialog.show();
    			} else if(!CollectionUtils.isEmpty(dependencies)) {
    				// Only the first dependency is shown. Its elements 1 and 2 are cast to String,
    				// and the cast throws if they are not strings.
    				Object[] depInfo = dependencies.firstElement();
    				
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    				String s1 = getString(R.string.app_name);
    				String s2 = (String) depInfo[1];
    				// The app name and the dependency name are each passed twice as format
    				// arguments.
    				builder.setMessage(getString(R.string.dependency_update_msg, s1, s2, s1, s2, (String) depInfo[2])).setPositiveButton(getString(R.string.update_button_label_install), new DependencyInstallListener(this, depInfo))
                          .setNegativeButton(getString(R.string.update_button_label_exit), new DependencyExitListener(this));
    				
    				updateDialogShown = true;
    				updateDialog = builder.create();
    				updateDialog.show();
    			} else {
    				AlertDialog.Builder builder = new AlertDialog.Builder(this);
    				builder.setMessage(getString(R.string.update_normal_msg, getString(R.string.app_name), manager.getLatestVersion())).setPositiveButton(getString(R.string.update_button_label_install), new NormalInstallListener(this))
                          .setNegativeButton(getString(R.string.update_button_label_dismiss), new NormalDismissListener(this));
    				
    				updateDialogShown = true;
    				updateDialog = builder.create();
    				updateDialog.show();
    			}
    			
    			Logger.debug("FlickrBaseActivity", "Update check time: " + (System.currentTimeMillis() - s));
    		}
    		
    	} catch(WindowManager.BadTokenException e) {
    		// The flags are reset so that a later call can try to show the dialog again.
    		updateDialogShown = false;
    		updateDialog = null;
    		
    		return;
    	}
	}
}
