/*
 * Builds the settings screen: onCreateView inflates the layout, reads each stored preference from
 * the FlickrApplication singleton into a boolean field or a value label, and attaches a listener
 * object, built with this fragment, to each row. Toggle rows keep a boolean field that the
 * updateXText methods both render and write back to the application. Choice rows open an
 * AlertDialog whose item positions map to labels through the getXLabel methods and to API strings
 * through the getXParam methods. The open dialog is kept in one field so onDestroyView can dismiss
 * it. Sign-out posts a delayed task on the handler, and performSignOut clears notifications and
 * queues a push-token removal task.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.PushTokenRemovalTask;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.upload.MultipleUploadService;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.share.logging.Logger;

import java.util.Map;

/**
 * Fragment showing the settings screen.
 */
public class SettingsFragment extends Fragment {

    private View shareButton;

    private View notificationButton;
    
    private View photoFiltersButton;   //for filter settings
    
    private View saveToGalleryButton;
    
    private View uploadSizeButton;   //for upload size settings
    
    private View uploadOnWifiButton;
    
    private View photoPrivacyButton; //for photo privacy settings
    
    private View locationPrivacyButton; 
    
    private View photoSafetyLevelButton;
    
    private View safesearchFilterButton;
    
    private View clearHistoryButton;
    
    private TextView filtersSwitchTextView; //filter settings text
    
    private TextView saveToGalleryStatusView;
    
    TextView uploadSizeValueView;   // upload size text
    
    private TextView uploadOnWifiValueView;
    
    TextView photoPrivacyValueView;
    
    TextView locationPrivacyValueView;
    
    TextView photoSafetyLevelValueView;
    
    TextView safesearchFilterValueView;
    
    private View importExifButton;
    
    private TextView importExifStatusView;
    
    private View signOutButton;
    
    View loadingProgress;
    
    /**
     * Log tag passed to Logger.debug in the sign-out methods.
     */
    private final String TAG = SettingsFragment.class.getSimpleName();
    
    /**
     * Set in onActivityCreated, so it is null while onCreateView runs; showClearHistoryDialog
     * hands it to the dialog.
     */
    FlickrHomeActivity2 activity;
    
    /**
     * Toggle states; loadSettings fills them from the application before any listener is attached,
     * and onStop writes them back.
     */
    boolean filtersEnabled = false;
    boolean saveToGalleryEnabled = false;
    boolean importExifEnabled = false;
    boolean uploadOnWifiEnabled = false;
    
    /**
     * The dialog most recently shown by this fragment; each show method overwrites it, and
     * onDestroyView dismisses whichever one it holds.
     */
    Dialog dialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
        
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Inflated with attachToRoot false: the container only supplies layout parameters, and the
        // fragment manager attaches the returned view.
        View view = layoutInflater.inflate(R.layout.settings, container, false);

        FlickrActionBar flickrActionBar = (FlickrActionBar) view.findViewById(R.id.flickr_action_bar);
        flickrActionBar.setTitle(R.string.settings);
        // The listener receives both the fragment and the bar it is attached to.
        flickrActionBar.setOnActionListener(
                new ActionBarListener(this, flickrActionBar));
        
        shareButton = view.findViewById(R.id.share_button);
        notificationButton = view.findViewById(R.id.notification_button);
        photoFiltersButton = view.findViewById(R.id.photo_filters_button);
        filtersSwitchTextView = (TextView) view.findViewById(R.id.filters_switch_text_view);
        saveToGalleryButton = view.findViewById(R.id.save_to_gallery);
        saveToGalleryStatusView = (TextView) view.findViewById(R.id.save_to_gallery_status);
        uploadSizeButton = view.findViewById(R.id.upload_size_button);
        uploadOnWifiButton = view.findViewById(R.id.upload_on_wifi);
        photoPrivacyButton = view.findViewById(R.id.photo_privacy_button);
        locationPrivacyButton = view.findViewById(R.id.location_privacy_button);
        photoSafetyLevelButton = view.findViewById(R.id.photo_safety_level_button);
        safesearchFilterButton = view.findViewById(R.id.safesearch_filter_button);
        clearHistoryButton = view.findViewById(R.id.clear_history_button);
        uploadSizeValueView = (TextView) view.findViewById(R.id.setting_photo_upload_size_value);
        uploadOnWifiValueView = (TextView) view.findViewById(R.id.upload_on_wifi_value);
        photoPrivacyValueView = (TextView) view.findViewById(R.id.setting_photo_privacy_value);
        locationPrivacyValueView = (TextView) view.findViewById(R.id.setting_location_privacy_value);
        photoSafetyLevelValueView = (TextView) view.findViewById(R.id.setting_photo_safety_level_value);
        safesearchFilterValueView = (TextView) view.findViewById(R.id.setting_safesearch_filter_value);
        importExifButton = view.findViewById(R.id.switch_importexif_button);
        importExifStatusView = (TextView) view.findViewById(R.id.importexif_status_text_view);
        signOutButton = view.findViewById(R.id.sign_out_button);
        loadingProgress = view.findViewById(R.id.lower_loading_progress);
        // The progress view stays hidden until performSignOut shows it.
        loadingProgress.setVisibility(View.GONE);
        loadingProgress = view.findViewById(R.id.lower_loading_progress);
        loadingProgress.setVisibility(View.GONE);
        
        // loadSettings reads and renders the three toggles, and the update calls then fill the
        // choice labels. Because loadSettings runs updateUploadOnWifiText, opening this screen
        // with upload-on-wifi off already sends the setting-changed intent to
        // MultipleUploadService.
        loadSettings(view);
        updateUploadSizeValue();
        updatePhotoPrivacyValue();
        updateLocationPrivacyValue();
        updateSafetyLevelValue();
        updateSafesearchFilterValue();
        loadImportExifSetting();
        
        shareButton.setOnClickListener(new ShareButtonListener(this));
        notificationButton.setOnClickListener(new NotificationButtonListener(this));
        photoFiltersButton.setOnClickListener(new PhotoFiltersListener(this));
        saveToGalleryButton.setOnClickListener(new SaveToGalleryListener(this));
        uploadOnWifiButton.setOnClickListener(new UploadOnWifiListener(this));
        clearHistoryButton.setOnClickListener(new ClearHistoryListener(this));
        uploadSizeButton.setOnClickListener(new UploadSizeListener(this));
        photoPrivacyButton.setOnClickListener(new PhotoPrivacyListener(this));
        locationPrivacyButton.setOnClickListener(new LocationPrivacyListener(this));
        photoSafetyLevelButton.setOnClickListener(new SafetyLevelListener(this));
        safesearchFilterButton.setOnClickListener(new SafesearchFilterListener(this));
        importExifButton.setOnClickListener(new ImportExifListener(this));
        signOutButton.setOnClickListener(new SignOutListener(this));
        
        // Records a page view for this screen under the name "settingsHome".
        Analytics.trackPage("settingsHome");
        
        return view; 
    }
    
    /**
     * Renders the toggle and also saves it to the application right away, so a change is stored
     * before onStop runs.
     */
    protected void updateFiltersText() {
        filtersSwitchTextView.setText(filtersEnabled ? 
                R.string.settings_switch_on : R.string.settings_switch_off);
        
        FlickrApplication.getInstance().setPhotoFiltersEnabled(filtersEnabled);
    }
    
    protected void updateSaveToGalleryText() {
        saveToGalleryStatusView.setText(saveToGalleryEnabled ? 
                R.string.settings_switch_on : R.string.settings_switch_off);
        FlickrApplication.getInstance().setSaveToGalleryEnabled(saveToGalleryEnabled);
    }

    /**
     * Turning the setting on sends nothing to the upload service. Only the false case starts
     * MultipleUploadService with the "action_setting_changed" action.
     */
    protected void updateUploadOnWifiText() {
        uploadOnWifiValueView.setText(uploadOnWifiEnabled ? 
                R.string.settings_switch_on : R.string.settings_switch_off);
        FlickrApplication.getInstance().setUploadOnWifi(uploadOnWifiEnabled);
        
        //notify the upload service when upload on wifi is turned off
        if (!uploadOnWifiEnabled) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), MultipleUploadService.class);
            intent.setAction("action_setting_changed");
            getActivity().startService(intent);
        }
    }
    
    /**
     * Unlike the other toggle renderers, this one only updates the text and does not write the
     * value to the application.
     */
    protected void updateImportExifText() {
        importExifStatusView.setText(importExifEnabled ?
                R.string.settings_switch_on : R.string.settings_switch_off);
    }

    /**
     * Maps an item position 0 to 2 onto an upload size value: for example, position 1 gives
     * "large". Any other position leaves param null.
     */
    private String getUploadSizeParam(int position) {
        String param = null;
        switch (position) {
            case 0:
                param = "original";
                break;
            case 1:
                param = "large";
                break;
            case 2:
                param = "medium";
                break;
        }
        
        return param;
    }
    
    /**
     * Positions 0 to 4 map to photo privacy values. Any other position returns null.
     */
    final String getPhotoPrivacyParam(int position) {
        String param = null;
        switch (position) {
            case 0:
                param = "public";
                break;
            case 1:
                param = "ff";
                break;
            case 2:
                param = "friends";
                break;
            case 3:
                param = "family";
                break;
            case 4:
                param = "me";
        }      
        
        return param;
    }
    
    /**
     * Six positions here against five for photo privacy, because position 1 is "contact". The same
     * position therefore differs between the two maps: position 2 is "friends" for photos but "ff"
     * for location.
     */
    final String getLocationPrivacyParam(int position) {
        String param = null;
        
        switch (position) {
            case 0:
                param = "public";
                break;
            case 1:
                param = "contact";
                break;
            case 2:
                param = "ff";
                break;
            case 3:
                param = "friends";
                break;
            case 4:
                param = "family";
                break;
            case 5:
                param = "me";
        }
        
        return param;
    }
    
    /**
     * Positions 0 to 2 map to safety levels, for example 1 gives "moderate". Any other position
     * returns null.
     */
    final String getSafetyLevelParam(int position) {
        String param = null;
        
        switch (position) {
            case 0:
                param = "safe";
                break;
            case 1:
                param = "moderate";
                break;
            case 2:
                param = "restricted";
        }
        
        return param;
    }
    
    /**
     * Converts a toggle state to "on" or "off".
     */
    private String getOnOffParam(boolean enabled) {
        return enabled ? "on" : "off";
    }
    
    /**
     *  Methods for getting labels from the setting string arrays
     */
    final String getPhotoPrivacyLabel(int index) {
        String label = null;
        Resources resources = getResources();
        // A stored index is used only when it falls within 0 to length minus 1. Anything else,
        // such as -1, shows the "all" string instead of an array entry.
        if (index <= resources.getStringArray(R.array.setting_photo_privacy).length - 1 &&
                index >= 0) {
            label = resources.getStringArray(R.array.setting_photo_privacy)[index];
        } else {
            label = resources.getString(R.string.photo_additionalinfo_photo_privacy_all);
        }
        return label;
    }

    final String getLocationPrivacyLabel(int index) {
        String label = null;
        Resources resources = getResources();
        // Same bounds rule as the photo privacy label, with the location "all" string as the
        // fallback.
        if (index <= resources.getStringArray(R.array.setting_location_privacy).length - 1 &&
                index >= 0) {
            label = resources.getStringArray(R.array.setting_location_privacy)[index];
        } else {
            label = resources.getString(R.string.photo_additionalinfo_location_privacy_all);
        }
        return label;
    }
    
    final String getSafetyLevelLabel(int index) {
        String label = null;
        Resources resources = getResources();
        // An index outside the array falls back to the safe-level label.
        if (index <= resources.getStringArray(R.array.setting_photo_safety_level).length - 1 &&
                index >= 0) {
            label = resources.getStringArray(R.array.setting_photo_safety_level)[index];
        } else {
            label = resources.getString(R.string.edit_info_safety_level_safe);
        }
        
        return label;
    }
    
    final String getSafesearchFilterLabel(int index) {
        String label = null;
        Resources resources = getResources();
        // An index outside the array falls back to the same safe-level string that the safety
        // label uses.
        if (index <= resources.getStringArray(R.array.setting_safesearch_filter).length - 1 && 
                index >= 0) {
            label = resources.getStringArray(R.array.setting_safesearch_filter)[index];
        } else {
            label = resources.getString(R.string.edit_info_safety_level_safe);
        }
        
        return label;
    }
    
    final String getUploadSizeLabel(int index) {
        String label;
        Resources resources = getResources();
        // Index 0 shows a separate "original" string rather than the array's first entry. Every
        // other index reads the array entry directly.
        if (index == 0) {
            label = resources.getString(R.string.settings_upload_photo_original);
        } else {
            label = resources.getStringArray(R.array.setting_upload_photo_size)[index];
        }
        return label;
    }
    
    /**
     * update the value of Upload Size Setting
     */
    private void updateUploadSizeValue() {

        FlickrApplication app = FlickrApplication.getInstance();
        //get upload photo size pref
        int position = app.getUploadPhotoSizePref();
        // The stored preference is used directly as the index into the upload size labels.
        String sizeValue = getUploadSizeLabel(position);
        uploadSizeValueView.setText(sizeValue);
    }
    
    private void updatePhotoPrivacyValue() {
        FlickrApplication app = FlickrApplication.getInstance();
        int pos = app.getPrivacy();
        photoPrivacyValueView.setText(getPhotoPrivacyLabel(pos));
    }
    
    private void updateLocationPrivacyValue() {
        FlickrApplication app = FlickrApplication.getInstance();
        int pos = app.getLocationPrivacy();
        locationPrivacyValueView.setText(getLocationPrivacyLabel(pos));
    }
    
    private void updateSafetyLevelValue() {
        FlickrApplication app = FlickrApplication.getInstance();
        int pos = app.getSafetyLevelPref();
        photoSafetyLevelValueView.setText(getSafetyLevelLabel(pos));
    }
    
    private void updateSafesearchFilterValue() {
        FlickrApplication app = FlickrApplication.getInstance();
        int pos = app.getSafeSearch();
        safesearchFilterValueView.setText(getSafesearchFilterLabel(pos));
    }
    
    private void loadImportExifSetting() {
        FlickrApplication app = FlickrApplication.getInstance();
        // The setting is stored as an int, and any nonzero value counts as enabled: for example, 2
        // shows "on".
        importExifEnabled = app.getImportExif() != 0;
        updateImportExifText();         
    }

    /**
     * method to show upload photo size dialog
     */
    protected void showUploadSizeDialog() {
        // The five show methods share one pattern: a custom inflated title, the setting's string
        // array as items, and a listener that receives the tapped item's position.
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        
        LayoutInflater inflater = getActivity()
                .getLayoutInflater();
        // Inflated with a null parent, because the builder, not a view hierarchy, takes ownership
        // of the title view.
        TextView titleView = (TextView) inflater.inflate(R.layout.custom_dialog_title, null);
        titleView.setText(R.string.settings_upload_size_dialog_title);
        
        alertbox.setCustomTitle(titleView);
        
        alertbox.setItems(R.array.setting_upload_photo_size, new UploadSizeDialogListener(this));
        
        // show() builds and displays the dialog in one step; the result is kept so onDestroyView
        // can dismiss it.
        dialog = alertbox.show();
    }
    
    protected void showPhotoPrivacyDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        
        LayoutInflater inflater = getActivity()
                .getLayoutInflater();
        TextView titleView = (TextView) inflater.inflate(R.layout.custom_dialog_title, null);
        titleView.setText(R.string.settings_photo_privacy_dialog_title);
        
        alertbox.setCustomTitle(titleView);

        
        // Items come from the same setting_photo_privacy array that getPhotoPrivacyLabel indexes,
        // so a dialog position and a stored label index line up.
        alertbox.setItems(R.array.setting_photo_privacy, new PhotoPrivacyDialogListener(this));
        
        dialog = alertbox.show();
    }
    
    protected void showLocationPrivacyDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        
        LayoutInflater inflater = getActivity()
                .getLayoutInflater();
        TextView titleView = (TextView) inflater.inflate(R.layout.custom_dialog_title, null);
        titleView.setText(R.string.settings_location_privacy_dialog_title);
        
        alertbox.setCustomTitle(titleView);
        
        // Uses the six-entry location array that getLocationPrivacyLabel also reads.
        alertbox.setItems(R.array.setting_location_privacy, new LocationPrivacyDialogListener(this));
        
        dialog = alertbox.show();
    }
    
    protected void showSafetyLevelDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        
        LayoutInflater inflater = getActivity()
                .getLayoutInflater();
        TextView titleView = (TextView) inflater.inflate(R.layout.custom_dialog_title, null);
        titleView.setText(R.string.settings_photo_safety_level_dialog_title);
        
        alertbox.setCustomTitle(titleView);
        
        alertbox.setItems(R.array.setting_photo_safety_level, new SafetyLevelDialogListener(this));
        
        // Stored in the same field as the other dialogs, replacing any earlier reference.
        dialog = alertbox.show(); 
    }
    
    protected void showSafesearchFilterDialog() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(getActivity());
        
        LayoutInflater inflater = getActivity()
                .getLayoutInflater();
        TextView titleView = (TextView) inflater.inflate(R.layout.custom_dialog_title, null);
        titleView.setText(R.string.settings_safesearch_filter_dialog_title);
        
        alertbox.setCustomTitle(titleView);
        
        // The safesearch dialog lists setting_safesearch_filter, the array
        // getSafesearchFilterLabel indexes.
        alertbox.setItems(R.array.setting_safesearch_filter, new SafesearchFilterDialogListener(this));
        
        dialog = alertbox.show();
    }
    
    @Override
    public void onDestroyView() {
        // The field is null until a dialog has been shown. Dismissing here keeps a shown dialog
        // from outliving the fragment's view.
        if (dialog != null) {
            dialog.dismiss();
        }
        
        super.onDestroyView();
    }
    
    public void showClearHistoryDialog() {
        // Passes the activity field, which onActivityCreated has set by the time any click can
        // reach here.
        ClearHistoryDialog clearHistoryDialog = new ClearHistoryDialog(this, activity);
        clearHistoryDialog.show();
        dialog = clearHistoryDialog;
    }

    final void sendSignOutBroadcast() {
        
        // The activity is read now and handed to the delayed task, rather than being looked up
        // when the task runs.
        FragmentActivity fragmentActivity = getActivity(); 
        Logger.debug(TAG, "signout broadcast send out");
        // The analytics event is sent with a null parameter map.
        Analytics.trackEvent("sign_out", (Map) null);
        
        // finish the sign out after a short delay
        handler.postDelayed(new SignOutDelayedTask(this, fragmentActivity), 100);
    }

    protected void performSignOut() {
        //clear notification drawer
        NotificationManager notificationManager = (NotificationManager) 
                getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted.
        notificationManager.cancelAll();
        
        //remove device pushAppToken
        String pushAppToken = FlickrApplication.getInstance().getPushAppToken();
        Logger.debug(TAG, "signout-pushapptoken - " + pushAppToken);
        // The push token read above is passed to the removal task, and the result arrives through
        // PushTokenCallback bound to this fragment.
        final PushTokenRemovalTask task = PushTokenRemovalTask.create(new PushTokenCallback(this), null, pushAppToken);
        TaskDispatcher.getInstance().addTask(task);
        // Shows the progress view while the removal task is queued.
        loadingProgress.setVisibility(View.VISIBLE);
    }

    /** Handler used to delay the sign out */
    private Handler handler = new Handler();
    
    
    
    /** load stored settings */
    private void loadSettings(View view){
        // Each toggle field is set from the stored value and then rendered. The render step also
        // writes the value back, so loading itself saves the same values again.
        FlickrApplication app = FlickrApplication.getInstance();
        
        filtersEnabled = app.isPhotoFiltersEnabled();
        updateFiltersText();
        
        saveToGalleryEnabled = app.isSaveToGalleryEnabled();
        updateSaveToGalleryText();
        
        uploadOnWifiEnabled = app.isUploadOnWifi();
        updateUploadOnWifiText();
    }
    
    @Override
    public void onStop() {
        
        // Settings are written back only while the user is signed in; after sign-out nothing is
        // saved here.
        FlickrApplication app = FlickrApplication.getInstance();

        //save all settings that can be altered in SettingsFragment here
        if (app.isSignedIn()) {
            app.setPhotoFiltersEnabled(filtersEnabled);
            app.setSaveToGalleryEnabled(saveToGalleryEnabled);
            app.setUploadOnWifi(uploadOnWifiEnabled);
        }

        super.onStop();
    }
    
    @Override
    public void onActivityCreated(Bundle sIS) {
        super.onActivityCreated(sIS);

        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // FlickrHomeActivity2.
        this.activity = (FlickrHomeActivity2) getActivity();
    }
}
