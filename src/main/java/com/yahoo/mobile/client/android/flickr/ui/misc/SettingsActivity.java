/*
 * Lets the user view and change app settings: search history, the default camera, sign-out,
 * location use and upload photo size. onCreate loads the stored values into the widgets before
 * attaching their listeners, then checks whether the location setting conflicts with the system's
 * location providers. Clearing history and signing out first ask for confirmation through
 * Util.alertYesNo with an IDoCommand callback. The upload size is saved as soon as it changes,
 * while the location checkbox is saved in onStop and only when a user is logged in.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.search.SearchHelper;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

/**
 * View and edit settings
 * 
 */
public class SettingsActivity extends FlickrBaseActivity {
    private final String LOG_TAG = "SettingsActivity";

	private Button mButtonClearHistory;
	private Button mBtnClearDefaultCam;
	/**
	 * Created with the activity, so the delayed sign-out runnable runs on the same thread as the
	 * UI.
	 */
	private Handler mHandler = new Handler();	
	private Spinner mUploadPhotoSettingSpinner;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings);
        
        mButtonClearHistory = (Button)findViewById(R.id.settings_clear_history);
        mUploadPhotoSettingSpinner = (Spinner)findViewById(R.id.setting_photo_upload_size);
        mBtnClearDefaultCam = (Button)findViewById(R.id.settings_clear_default_cam);
        // Loads stored values before the listeners below are attached, so setting the checkbox
        // here does not trigger the location prompt.
        loadSettings();
        

        mButtonClearHistory.setOnClickListener(new View.OnClickListener() {
        // Command run only after the user confirms; it clears the search history kept by the
        // application object.
        class ClearHistory implements Util.IDoCommand {
	        
            @Override
            public void doCommand()
            {
                FlickrApplication app = FlickrApplication.getInstance();
                
                app.clearSearchHistory();
            }
        }
        	
            @Override
            public void onClick(final View v) {
                Util.alertYesNo(
                    SettingsActivity.this, 
                    R.string.settings_alert_confirm_clear_history, 
                    new ClearHistory()
                );
            }
        });
        
        // clear default camera button listener
        mBtnClearDefaultCam.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes only the "default_camera" key from the "preference_camera" preferences
				// and writes the change synchronously with commit before showing the toast.
				SharedPreferences settings = getSharedPreferences("preference_camera", MODE_PRIVATE);
				settings.edit()
				.remove("default_camera")
				.commit();
				Toast.makeText(getApplicationContext(), R.string.camera_clear_default_text, Toast.LENGTH_LONG).show();
			}
		});

     // click listener for sign out button 
        Button buttonSignOut = (Button)findViewById(R.id.settings_sign_out);
        buttonSignOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Util.alertYesNo(
                    SettingsActivity.this, 
                    R.string.settings_alert_confirm_sign_out, 
                    new Signout()
                );
            }
        });
                    
        CheckBox checkBoxLocationServices = (CheckBox)findViewById(R.id.settings_location_services);
        checkBoxLocationServices.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // The prompt appears only when the box is turned on; turning it off does nothing
                // here and is saved in onStop.
                if (buttonView.isChecked())
                {
                    FlickrApplication app = FlickrApplication.getInstance();
                    
                    if (!app.isAnyLocationProviderEnabled())
                    {
                        String string = getString(R.string.settings_system_turn_on_location_prompt);
                        
                        Toast.makeText(
                        		SettingsActivity.this,
                            string,
                            Toast.LENGTH_LONG
                        ).show();
                        
                        // Opens the system location settings so the user can turn on a provider;
                        // the checkbox stays checked either way.
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                }
            }
        });
        // check location service
        CheckLocationServices();
        
        initSpinner();
        
        Util.reportScreen("_settings");
    }
    
    
    /**
     * initialize the image size drop down menu
     */
    private void initSpinner() {
	    // The entries come from an array resource, and the selected position is stored directly as
	    // the setting, so the order of the array defines the stored values.
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
	            this, 
	            R.array.setting_upload_photo_size,
	            android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    
	    mUploadPhotoSettingSpinner.setAdapter(adapter);
	    
	    FlickrApplication app = FlickrApplication.getInstance();
	    int value = app.getSettingUploadPhotoSize();
	    
	    // The stored value is used as a list position, so it must lie within the array's range.
	    mUploadPhotoSettingSpinner.setSelection(value);
	    
	    mUploadPhotoSettingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	        @Override
            public void onItemSelected(AdapterView<?> parent,
                    View view, int position, long id) {
		
	            FlickrApplication app = FlickrApplication.getInstance();
		        
		        // Each selection is saved immediately rather than in onStop.
		        app.saveSettingUploadPhotoSize(position);
	        }

	        @Override
            public void onNothingSelected(AdapterView<?> parent) {
	            // do nothing
	        }
	    });
    }
    
    /**
     * Shows a dialog only when location is enabled in the app but no system provider is on;
     * otherwise it shows nothing.
     */
    private void CheckLocationServices()
    {
        FlickrApplication app = FlickrApplication.getInstance();
        boolean locationServices = app.getSettingLocationServices();
        if (locationServices)
        {
            if (!app.isAnyLocationProviderEnabled()) 
            {
                Log.d(LOG_TAG, "location setting is ON but system location is off, prompt the user");
                new AlertDialog.Builder(this)
                .setTitle(R.string.location_setting_title)
                .setMessage(R.string.settings_system_location_not_open)
                .setPositiveButton(R.string.button_text_ok, new DialogInterface.OnClickListener() {
                	@Override
                	public void onClick(DialogInterface dialog, int which) {
                		dialog.dismiss();
                	}
                })
                .setCancelable(true)
                .create()
                .show();		
            }
        }        
    }

    /**
     * Sign-out is broadcast first; the delayed runnable then finishes this screen, sends the extra
     * logout broadcast when Util.isHtcPreload is true, and restarts the app through reboot.
     */
    private void doSignOut()
    {

        sendBroadcast(new Intent("broadcast_intent_sign_out"));

        Log.v(LOG_TAG, "signout broadcast send out");
        
        Util.reportEvent("sign_out", null);

        // Waits 2000 ms before finishing and rebooting so the sign-out broadcast can be handled
        // first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                Log.v(LOG_TAG, "Going to run");
                finish();
                if (Util.isHtcPreload(SettingsActivity.this)) {
                	sendBroadcast(new Intent("com.yahoo.flickr.sso.yahoo_logout"));
                }
                
                FlickrApplication app = FlickrApplication.getInstance();
                app.reboot();
            }
        }, 2000L);	//wait 2s for signout 
    }
    
    /**
     * Confirmation callback passed to Util.alertYesNo; it starts the sign-out sequence.
     */
    class Signout implements Util.IDoCommand {
        @Override
        public void doCommand()
        {
            doSignOut();
        }
    }
    
    /**
     * Fills the location checkbox and the signed-in user name from the application's stored state.
     */
    private void loadSettings() {
	    FlickrApplication app = FlickrApplication.getInstance();
	    CheckBox checkBoxLocationServices = (CheckBox)findViewById(R.id.settings_location_services);
      
	    checkBoxLocationServices.setChecked(app.getSettingLocationServices());
	    
	    TextView tvUserName = (TextView)findViewById(R.id.settings_sign_in_user);
	    
	    Util.textViewSetUserName(tvUserName, app.getActiveUserName(), app.getActiveUserFullName());
    }
    
	@Override
	protected void onStop() {

        FlickrApplication app = FlickrApplication.getInstance();
    
        // Saves the location choice only while a user is logged in, so nothing is written after
        // sign-out.
        if (app.isLogin())
        {
        	CheckBox checkBoxLocationServices = (CheckBox)findViewById(R.id.settings_location_services);
        	boolean locationServices = checkBoxLocationServices.isChecked();
        	
        	// save settings
        	app.setSettingValues(locationServices);
        }

		super.onStop();
	}    
	
    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret = false;

        // The search key opens photo search and closes settings; all other keys go to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            SearchHelper.searchPhoto(this, null);
            finish();
            
            ret = true;
        }
        else {
	        ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    @Override
    public int getMenuResId() {
        return 0;
    }

}
