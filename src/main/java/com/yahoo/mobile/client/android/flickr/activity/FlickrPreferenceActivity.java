/*
 * Shows the signed-in user's settings screen. onCreate finishes at once when there is no session.
 * Otherwise it points the preference manager at that user's own preferences file, inflates the
 * preference XML, and wires listeners onto the logout, feedback, find-friends and show-bug
 * entries. It removes the feedback entry half a year after first launch and the show-bug entry in
 * release builds. onResume re-enables feedback and syncs the native video camera checkbox from the
 * account settings loaded in onCreate.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;
import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.share.apps.ApplicationBase;

import java.util.Date;

public class FlickrPreferenceActivity extends FlickrBaseSherlockPreferenceActivity {

    private static final String logTag = FlickrPreferenceActivity.class.getName();

    /**
     * Application settings for current user.
     */
    private AppPreferences accountSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AuthManager sessionHolder = AuthManager.getInstance(this);
        FlickrSession session = sessionHolder.getSession();
        if (session == null) {
            finish();
        } else {
            accountSettings = ProfileStoreRegistry.getStore(this, session.getUserId());
            PreferenceManager preferenceManager = getPreferenceManager();
            if (preferenceManager != null) {
                // Must come before addPreferencesFromResource so that the inflated preferences
                // read and write this user's file rather than the default one.
                preferenceManager.setSharedPreferencesName(accountSettings.getPreferencesName());
            }

            // Load the preferences from an XML resource
            addPreferencesFromResource(R.xml.preferences);

            Preference logout = findPreference(getString(R.string.preference_logout));
            if (logout != null) {
                logout.setSummary(session.getUserName());
                // The summary shows the current user's name.
                logout.setOnPreferenceClickListener(new LogoutClickListener(this, sessionHolder));
            }
            Preference feedback = findPreference(getString(R.string.preference_feedback));
            if (feedback != null) {
                Date now = new Date();
                long nowTime = now.getTime();
                long firstLaunchTime = FlickrApplication.getFirstLaunchTime();
                // half a year after the first launch the feedback entry is hidden
                if (firstLaunchTime > 0 && nowTime - firstLaunchTime >= 1000L * 60 * 60 * 12 * 365) {
                    String prefSupportCategory = getResources().getString(R.string.preference_category_key_support);
                    if (prefSupportCategory != null) {
                        // The entry is removed through its parent support category.
                        PreferenceCategory preferenceCategory = (PreferenceCategory)findPreference(prefSupportCategory);
                        if (null != preferenceCategory) {
                            preferenceCategory.removePreference(feedback);
                        }
                    }
                } else {
                    feedback.setOnPreferenceClickListener(new FeedbackClickListener(this,feedback));
                }

            }
            Preference findFriends = findPreference(getString(R.string.preference_find_friends));
            if (findFriends != null) {
                findFriends.setOnPreferenceClickListener(new FindFriendsClickListener(this));
            }
            CheckBoxPreference showBug = (CheckBoxPreference) findPreference(getString(R.string.preference_show_bug));
            if (showBug != null) {
                // Release builds drop the toggle entirely; other builds react to its changes.
                boolean isRelease = ApplicationBase.getBooleanConfig("IS_RELEASE");
                if(isRelease) {
                    String prefCategory = getResources().getString(R.string.preference_category_key_preferences);
                    if(null != prefCategory) {
                        PreferenceCategory preferenceCategory = (PreferenceCategory)findPreference(prefCategory);
                        if(null != preferenceCategory) {
                            preferenceCategory.removePreference(showBug);
                        }
                    }
                }
                else {
                    showBug.setOnPreferenceChangeListener(new BugToggleChangeListener(this));
                }
            }
            ActionBar actionBar = getSupportActionBar();
            // Up navigation is shown with the home icon hidden; selecting it is handled in
            // onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // The home item finishes the screen and reports the event as consumed; other items go to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Preference feedback = findPreference(getString(R.string.preference_feedback));
        if  (feedback != null) {
            // Re-enabled on each resume, whatever state it was left in.
            feedback.setEnabled(true);
        }
        CheckBoxPreference preferenceCheckbox = (CheckBoxPreference) findPreference(getString(R.string.preference_use_native_video_camera));
        if (null != preferenceCheckbox) {
           // The checkbox is overwritten from the account settings each time the screen resumes.
           preferenceCheckbox.setChecked(accountSettings.isNativeVideoCamera());
        }
    }
}
