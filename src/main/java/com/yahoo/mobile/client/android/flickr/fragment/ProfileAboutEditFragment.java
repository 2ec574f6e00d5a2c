/*
 * Shows a full-screen dialog for editing a user's profile description and website. onCreate reads
 * the user id and looks up the data manager, and onCreateView fills the fields from a cached
 * person or starts a fetch whose callback calls applyPerson. showPerson saves the loaded values as
 * a baseline, and saveProfile submits an update only when a trimmed field differs from it. A host
 * activity that implements ProfileEditCallback is told when the dialog is dismissed, and onDetach
 * cancels any person fetch that is still running.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.AppComponents;
import com.yahoo.mobile.client.android.flickr.data.DataManager;
import com.yahoo.mobile.client.android.flickr.data.PendingRequest;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.util.TextUtils2;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.share.util.StringUtils;

public class ProfileAboutEditFragment extends DialogFragment {

    String userId;
    DataManager dataManager;

    /**
     * Baseline values from the last loaded person; they start empty, so an empty field counts as
     * unchanged when no value was loaded.
     */
    String descriptionText = "";
    String websiteText = "";

    private FlickrHeaderView headerView;
    EditText descriptionField;
    EditText websiteField;
    FlickrDotsView loadingDots;

    private InputMethodManager inputMethodManager;

    private ProfileEditCallback host;

    /**
     * Kept only so onDetach can cancel a fetch that is still running.
     */
    private PendingRequest<FlickrPerson> personRequest;

    static void saveProfile(ProfileAboutEditFragment fragment) {
        // Does nothing until onCreateView has created the fields.
        if (fragment.descriptionField != null && fragment.websiteField != null) {
            String description = fragment.descriptionField.getText().toString().trim();
            String website = fragment.websiteField.getText().toString().trim();
            // If neither trimmed value differs from the baseline, nothing is sent.
            if (!StringUtils.equals(fragment.descriptionText, description)
                    || !StringUtils.equals(fragment.websiteText, website)) {
                String lowerWebsite = website.toLowerCase();
                // Prefix a scheme when the address has none
                String url = !TextUtils2.isEmpty(lowerWebsite) && !lowerWebsite.startsWith("http://")
                        && !lowerWebsite.startsWith("https://") ? "http://" + website : website;
                // The dots stay visible while ProfileUpdateCallback waits for the result.
                fragment.loadingDots.show();
                fragment.dataManager.profileUpdater.update(url, description, fragment.userId,
                        new ProfileUpdateCallback(fragment));
            }
        }
    }

    static void applyPerson(ProfileAboutEditFragment fragment, FlickrPerson person) {
        fragment.showPerson(person);
    }

    public static ProfileAboutEditFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("user-id", userId);
        ProfileAboutEditFragment frag = new ProfileAboutEditFragment();
        frag.setArguments(args);

        return frag;
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        // No frame, with the light theme, so the dialog fills the screen like a normal page.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FlickrTheme_Light);

        Bundle args = getArguments();
        if (args != null) {
            userId = args.getString("user-id");
        }

        Context context = getActivity();
        // onCreate runs after onAttach, so getActivity returns the attached activity here.
        dataManager = AppComponents.getDataManager(context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View fragmentView = inflater.inflate(R.layout.fragment_profile_about_edit, container, false);

        headerView = (FlickrHeaderView) fragmentView.findViewById(R.id.profile_about_edit_header);
        descriptionField = (EditText) fragmentView.findViewById(R.id.profile_about_edit_desc);
        websiteField = (EditText) fragmentView.findViewById(R.id.profile_about_edit_website_url);
        loadingDots = (FlickrDotsView) fragmentView.findViewById(R.id.profile_about_edit_loading_dots);

        headerView.setBackListener(new HeaderBackListener(this));
        headerView.setSaveListener(new HeaderSaveListener(this));

        // A cached person fills the fields at once; otherwise the dots show until
        // PersonLoadCallback delivers the fetched person.
        FlickrPerson person = dataManager.people.getCached(userId);
        if (person != null) {
            showPerson(person);
        } else {
            loadingDots.show();
            personRequest = dataManager.people.fetch(userId, true, new PersonLoadCallback(this));
        }

        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (loadingDots != null) {
            loadingDots.hide(true);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host stays null when the activity does not implement ProfileEditCallback, and
        // dismiss then skips the notification.
        if (activity instanceof ProfileEditCallback) {
            host = (ProfileEditCallback) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (dataManager != null && personRequest != null) {
            dataManager.people.cancel(userId, personRequest);
        }
        host = null;
    }

    @Override
    public void dismiss() {
        if (inputMethodManager != null) {
            // Hides the keyboard before the window goes away; this relies on descriptionField
            // having been created.
            inputMethodManager.hideSoftInputFromWindow(descriptionField.getWindowToken(), 0);
        }

        super.dismiss();

        if (host != null) {
            host.onProfileEditDismissed();
        }
    }

    private void showPerson(FlickrPerson person) {
        String personDesc = StringUtils.normalize(person.getDescription());
        if (!TextUtils2.isEmpty(personDesc)) {
            // Entities are replaced case-insensitively and one after another, so "&amp;lt;"
            // becomes "&lt;" and then "<".
            personDesc = personDesc.replaceAll("(?i)&amp;", "&").replaceAll("(?i)&lt;", "<").replaceAll("(?i)&gt;", ">")
                    .replaceAll("(?i)&quot;", "\"");
        }

        // An empty description leaves both the field and the baseline unchanged.
        if (descriptionField != null && !TextUtils2.isEmpty(personDesc)) {
            descriptionText = personDesc;
            descriptionField.setText(descriptionText);
            descriptionField.setSelection(descriptionText.length());
        }

        // The website is shown as stored, without the decoding applied to the description.
        if (websiteField != null && !TextUtils2.isEmpty(person.getWebsiteUrl())) {
            websiteText = person.getWebsiteUrl();
            websiteField.setText(websiteText);
        }
    }
}
