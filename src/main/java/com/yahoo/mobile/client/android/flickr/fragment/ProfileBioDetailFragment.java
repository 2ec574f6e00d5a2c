/*
 * Shows one profile bio entry either read-only or as an editable field, using the arguments stored
 * by one of the two factory methods. onCreate reads those arguments and, for a signed-in account,
 * looks up the data hub used later to send changes. onViewCreated sets up the header, text field
 * and visibility row by mode and item type, and hands listener objects this fragment and the item.
 * The header action button's label doubles as state: "Edit" starts editing, while an enabled
 * "Done" rebuilds the whole profile from every bio item, queues it for sync and closes the
 * activity. setupForEdit is kept in saved state so that a recreated view goes back to editing.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.ProfileAdapter;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.application.CommentPermission;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.BioEditInfo;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayVerticalPosition;
import com.yahoo.mobile.client.android.flickr.ui.CustomFontEditText;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrProfile;

import java.util.ArrayList;

/**
 * Fragment used to display the title description of a bio selected by the user
 */
public class ProfileBioDetailFragment extends FlickrBaseFragment {

    /**
     * Argument keys; newInstanceFromList fills the list and index, newInstanceFromText fills the
     * title and content, and both store the mode.
     */
    private static final String EXTRAS_BIO_ARRAY_LIST = "extras_bio_array_list";
    private static final String EXTRAS_BIO_ITEM_INDEX = "extras_bio_item_index";
    private static final String EXTRAS_BIO_TITLE = "extras_bio_title";
    private static final String EXTRAS_BIO_CONTENT = "extras_bio_content";
    private static final String EXTRAS_MODE = "extras_mode";

    /**
     * Saved-state key under which setupForEdit is kept across recreation.
     */
    private static final String IS_SETUP_FOR_EDIT = "isSetupForEdit";

    /**
     * All bio items from the list factory, null when built from text; onHeaderActionClicked walks
     * every element to build the profile it sends.
     */
    ArrayList<ProfileAdapter.ProfileBioText> bioTexts;

    /**
     * Position of the shown item within bioTexts; it reads as 0 when the text factory was used.
     */
    private int itemIndex;

    private RelativeLayout visibilitySection;

    private String title;
    private SpannableString content;

    FlickrHeaderView headerView;

    TextView privacyText;

    CustomFontEditText editText;

    /* package */ FlickrDataHub dataHub;
    /**
     * Set by showPrivacyOverlay and kept on the fragment, which then sets up and shows it.
     */
    @SuppressWarnings("FieldCanBeLocal")
    /* package */ OptionsOverlayFragment privacyOverlay;

    /**
     * Becomes true in enterEditMode and false once a Done click saves; onViewCreated uses it to
     * choose between the Edit label and re-entering edit mode.
     */
    boolean setupForEdit = false;

    /**
     * onViewCreated's switch acts on READ and EDIT; READ uses title and content, while EDIT uses
     * the list item.
     */
    private EditMode mode;

    /**
     * Builds an editable screen; onViewCreated picks the item at itemIndex from texts, and that
     * same list is what a save walks through.
     */
    public static ProfileBioDetailFragment newInstanceFromList(ArrayList<ProfileAdapter.ProfileBioText> texts, int itemIndex, EditMode mode) {
        final ProfileBioDetailFragment fragment = new ProfileBioDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable(EXTRAS_BIO_ARRAY_LIST, texts);
        args.putInt(EXTRAS_BIO_ITEM_INDEX, itemIndex);
        args.putSerializable(EXTRAS_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a screen from a fixed title and content with no bio list, so only READ's setup has
     * the data it reads.
     */
    public static ProfileBioDetailFragment newInstanceFromText(String title, SpannableString content, EditMode mode) {
        final ProfileBioDetailFragment fragment = new ProfileBioDetailFragment();
        final Bundle args = new Bundle();
        args.putString(EXTRAS_BIO_TITLE, title);
        args.putCharSequence(EXTRAS_BIO_CONTENT, content);
        args.putSerializable(EXTRAS_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each factory leaves the other factory's keys unset, so these reads give null, or 0 for
        // the index, for whatever was not supplied.
        this.bioTexts = (ArrayList<ProfileAdapter.ProfileBioText>) getArguments().getSerializable(EXTRAS_BIO_ARRAY_LIST);
        this.itemIndex = getArguments().getInt(EXTRAS_BIO_ITEM_INDEX);
        this.title = getArguments().getString(EXTRAS_BIO_TITLE);
        // The cast relies on the stored CharSequence still being a SpannableString when it is read
        // back.
        this.content = (SpannableString) getArguments().getCharSequence(EXTRAS_BIO_CONTENT);
        this.mode = (EditMode) getArguments().getSerializable(EXTRAS_MODE);

        // Set the profile data store
        FlickrSession account2 = AuthManager.getInstance(getActivity()).getSession();
        // Without a signed-in account with an id, dataHub stays null.
        if (account2 != null && account2.getNsid() != null) {
            // The account id picks which data hub the loader returns; onHeaderActionClicked queues
            // profile updates through it.
            String nsid = account2.getNsid();
            dataHub = FlickrConfig.getLoader(getActivity(), nsid);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the editing flag so that a rotated or recreated screen reopens with the keyboard
        // and the Done button.
        outState.putBoolean(IS_SETUP_FOR_EDIT, setupForEdit);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Both modes use one layout; the mode switch in onViewCreated only hides, disables or
        // wires parts of it.
        return inflater.inflate(R.layout.profile_info_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // no bio list is passed when created from a title and content
        final ProfileAdapter.ProfileBioText item = bioTexts != null ? bioTexts.get(itemIndex) : null;

        // Only screens built from a list have an item, so only they log the view, labelled with
        // the item's type.
        if (item != null) {
            AnalyticsTracker.logViewProfileBioEdit(TelemetryScreen.PROFILE_BIO_EDIT_SCREEN, item.getType().getLabel());
        }

        headerView = (FlickrHeaderView) view.findViewById(R.id.info_edit_header_view);
        editText = (CustomFontEditText) view.findViewById(R.id.info_edit_text);
        privacyText = (TextView) view.findViewById(R.id.profile_bio_privacy);
        visibilitySection = (RelativeLayout) view.findViewById(R.id.info_edit_visibility_section);

        // This must run before the mode switch, because the default edit branch reads
        // setupForEdit.
        if (savedInstanceState != null) {
            setupForEdit = savedInstanceState.getBoolean(IS_SETUP_FOR_EDIT);
        } else {
            setupForEdit = false;
        }

        // Mode decides between the static text view and the item-driven edit setup.
        switch (mode) {
            case READ:
                // Read only. Show just text body
                disableEditing();
                // READ uses the title and content arguments directly, with no item, listeners or
                // visibility row.
                headerView.setTitle(title);
                editText.setEnabled(false);
                editText.setText(content);
                visibilitySection.setVisibility(View.GONE);
                break;

            case EDIT: {
                // Show edit controls
                BioEditInfo type = item.getType();
                String text = item.getText();

                switch (type) {
                    // Email is shown but not editable: header buttons hidden, field disabled and
                    // greyed, and no edit listeners attached, though the visibility row still gets
                    // its click listener below.
                    case EMAIL:
                        disableEditing();
                        editText.setEnabled(false);
                        editText.setBackgroundColor(getActivity().getResources().getColor(R.color.lighter_gray));
                        editText.setText(text);
                        break;

                    case FACEBOOK:
                    case TWITTER:
                    case TUMBLR:
                    case INSTAGRAM:
                    case PINTEREST:
                        // Social handles are formatted with TextUtil.toAtHandle for display and
                        // then fall through, with no break, into the shared edit setup; a save
                        // undoes this with stripAtHandle.
                        text = TextUtil.toAtHandle(text);
                    default:
                        // all other cases
                        if (!setupForEdit) {
                            headerView.setActionButtonText(R.string.profile_nav_edit);
                        } else {
                            enterEditMode();
                        }
                        // only setup the edit button for modes that allow editing
                        headerView.setOnActionClickListener(new ProfileBioActionListener(this, item));
                        editText.setOnTouchListener(new ProfileBioTouchListener(this, item));

                        // An empty value shows a gray prompt naming the field as real text, not as
                        // a hint; prefillEmptyText replaces it once editing starts.
                        if (TextUtils.isEmpty(text)) {
                            editText.setText(getString(R.string.about_profile_add_bio,
                                    getString(type.getLabelResId())));
                            editText.setTextColor(getResources().getColor(R.color.text_color_gray));
                        } else {
                            editText.setText(text);
                            // Puts the cursor after the last character of the existing value.
                            editText.setSelection(text.length());
                        }
                        editText.setCursorVisible(true);
                        // A watcher built for this type is attached to each editable field.
                        editText.addTextChangedListener(new ProfileBioTextWatcher(this, type));
                        break;
                }

                // In EDIT mode the header title always comes from the item's type, email included.
                headerView.setTitleRes(type.getLabelResId());

                CommentPermission privacy = item.getVisibility();
                // Items with no visibility setting hide the privacy row instead of showing a
                // label.
                if (privacy != null) {
                    privacyText.setText(TextUtil.getPrivacyLabelRes(privacy));
                } else {
                    visibilitySection.setVisibility(View.GONE);
                }

                visibilitySection.setOnClickListener(new ProfileBioClickListener(this, item));
                break;
            }
        }
        // handle back press
        headerView.setOnBackClickListener(new ProfileBioCloseListener(this));
    }

    /**
     * Hides both header buttons; used by READ mode and by the email item.
     */
    private void disableEditing() {
        headerView.setActionButtonVisible(false);
        headerView.setSecondaryButtonVisible(false);
    }

     /**
      * Starts editing and, only for an item with no saved value, swaps the gray prompt for "@" on
      * social types or an empty field otherwise; existing values stay as they are.
      */
     void prefillEmptyText(ProfileAdapter.ProfileBioText item) {
        // pre-fill bios that are part of body in edit form
        enterEditMode();
        if (TextUtils.isEmpty(item.getText())) {
            switch (item.getType()) {
                case FACEBOOK:
                case TWITTER:
                case TUMBLR:
                case INSTAGRAM:
                case PINTEREST:
                    editText.setText("@");
                    break;

                default:
                    editText.setText("");
                    break;
            }
        }
    }

    /**
     * Configure header view to edit mode and bring up the keyboard
     */
    private void enterEditMode() {
        // The flag is set first, so saved state records editing even when the keyboard step below
        // returns early.
        setupForEdit = true;
        Button saveButton = headerView.getActionButton();
        // The Done button starts disabled; onHeaderActionClicked saves only while it is enabled.
        saveButton.setEnabled(false);
        saveButton.setBackground(null);
        saveButton.setTextColor(getResources().getColor(R.color.gray));
        // This label change is what onHeaderActionClicked reads to tell a save apart from a
        // request to start editing.
        headerView.setActionButtonText(R.string.button_text_done);
        headerView.clearFocus();
        editText.requestFocus();
        editText.setTextColor(getResources().getColor(R.color.text_color_body_gray));

        // show keyboard
        final Activity activity = getActivity();
        final CustomFontEditText focusedView = editText;
        // The keyboard is only requested for a live activity that has a focused view; otherwise
        // the edit state stays but no keyboard is shown.
        final boolean activityIsValid = activity != null && !activity.isFinishing();
        if (!activityIsValid) {
            return;
        }
        final View currentFocus = activity.getCurrentFocus();
        if (currentFocus != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Forces the input method up for the focused window, then asks it to show for the edit
            // field.
            inputMethodManager.showSoftInputFromInputMethod(
                    currentFocus.getWindowToken(),
                    InputMethodManager.SHOW_FORCED);
            inputMethodManager.showSoftInput(focusedView, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Switches to edit mode, or saves the changed bio and closes the screen once done
     */
    static void onHeaderActionClicked(ProfileBioDetailFragment fragment, ProfileAdapter.ProfileBioText item) {
        // With the Edit label showing, a click only starts editing through prefillEmptyText.
        if (fragment.getString(R.string.profile_nav_edit).equals(fragment.headerView.getActionButtonText())) {
            fragment.prefillEmptyText(item);
            return;
        }
        // A save needs both the Done label and an enabled button; any other state ignores the
        // click.
        if (fragment.headerView.getActionButton().isEnabled()
                && fragment.getString(R.string.button_text_done).equals(fragment.headerView.getActionButtonText())) {
            // Editing ends here, so a later recreation shows the Edit label again.
            fragment.setupForEdit = false;
            String newText = fragment.editText.getText().toString();
            // Unchanged text sends nothing but still closes the screen. Changed text is written
            // into the item itself, which is an element of bioTexts, so the loop below picks up
            // the new value.
            if (!newText.equals(item.getText())) {
                item.setText(newText);
                AnalyticsTracker.logProfileBioEdit(TelemetryScreen.PROFILE_BIO_EDIT, item.getType().getLabel());

                // send the whole profile with all bio values
                FlickrProfile profile = new FlickrProfile();
                // Every bio item with a non-null value is copied into one profile; items whose
                // value is null leave that profile field unset.
                for (ProfileAdapter.ProfileBioText bioText : fragment.bioTexts) {
                    String value = bioText.getText();
                    if (value != null) {
                        switch (bioText.getType()) {
                            case FACEBOOK:
                                // Social values are sent with the display @-handle removed.
                                profile.setFacebook(TextUtil.stripAtHandle(value));
                                continue;
                            case TWITTER:
                                profile.setTwitter(TextUtil.stripAtHandle(value));
                                continue;
                            case TUMBLR:
                                profile.setTumblr(TextUtil.stripAtHandle(value));
                                continue;
                            case INSTAGRAM:
                                profile.setInstagram(TextUtil.stripAtHandle(value));
                                continue;
                            case PINTEREST:
                                profile.setPinterest(TextUtil.stripAtHandle(value));
                                continue;
                            case EMAIL:
                                profile.setEmail(value);
                                continue;
                            case CURRENT_CITY:
                                profile.setCurrentCity(value);
                                continue;
                            case DESCRIPTION:
                                profile.setDescription(value);
                                continue;
                            case DATE_JOINED:
                                profile.setDateJoined(value);
                                continue;
                            case OCCUPATION:
                                profile.setOccupation(value);
                                continue;
                            case HOMETOWN:
                                profile.setHomeTown(value);
                                continue;
                            case WEBSITE:
                                // The scheme check ignores case; the address keeps its own case,
                                // since a path or query may depend on it.
                                String lowerWebsite = value.toLowerCase();
                                profile.setWebsite(lowerWebsite.startsWith("http://")
                                        || lowerWebsite.startsWith("https://") ? value : TextUtil.toHttpUrl(value));
                                continue;
                            // Types not listed above are not copied into the profile.
                            default:
                                continue;
                        }
                    }
                }
                // The profile is queued on the data hub's sync manager rather than sent from this
                // method.
                fragment.dataHub.profileSyncManager.enqueueProfile(profile);
            }
            // The keyboard is hidden before the activity is finished.
            UiUtils.hideKeyboard(fragment.getActivity());
            fragment.getActivity().finish();
        }
    }

    /**
     * Shows the overlay for choosing who can see the bio item
     */
    static void showPrivacyOverlay(ProfileBioDetailFragment fragment, ProfileAdapter.ProfileBioText item) {
        // Email offers five visibility choices including private; current city offers the same
        // list without the private choice.
        switch (item.getType()) {
            case EMAIL:
                fragment.privacyOverlay = OptionsOverlayFragment.newInstance(fragment.getString(R.string.about_profile_privacy_visibile_to),
                        TextUtil.getPrivacyLabelRes(CommentPermission.ANYONE),
                        TextUtil.getPrivacyLabelRes(CommentPermission.ANY_FLICKR_MEMEBER),
                        TextUtil.getPrivacyLabelRes(CommentPermission.PEOPLE_YOU_FOLLOW),
                        TextUtil.getPrivacyLabelRes(CommentPermission.FRIENDS_AND_FAMILY),
                        TextUtil.getPrivacyLabelRes(CommentPermission.PRIVATE));
                break;
            case CURRENT_CITY:
                fragment.privacyOverlay = OptionsOverlayFragment.newInstance(fragment.getString(R.string.about_profile_privacy_visibile_to),
                        TextUtil.getPrivacyLabelRes(CommentPermission.ANYONE),
                        TextUtil.getPrivacyLabelRes(CommentPermission.ANY_FLICKR_MEMEBER),
                        TextUtil.getPrivacyLabelRes(CommentPermission.PEOPLE_YOU_FOLLOW),
                        TextUtil.getPrivacyLabelRes(CommentPermission.FRIENDS_AND_FAMILY));
                break;
            default:
                break;
        }
        // The listener gets this fragment and item to handle the chosen option.
        fragment.privacyOverlay.setListener(new ProfileBioLocationListener(fragment, item));
        fragment.privacyOverlay.setCancelable(true);
        fragment.privacyOverlay.setDismissOnItemClick(true);
        fragment.privacyOverlay.setAnchorAlignment(OverlayVerticalPosition.BOTTOM);
        // Shown through the activity's support fragment manager under a fixed tag and anchored to
        // the bio_privacy_popup view.
        UiUtils.showOverlay(fragment.getActivity().getSupportFragmentManager(), "BioPrivacyOverlayFragmentTag",
                R.id.bio_privacy_popup, fragment.privacyOverlay);
    }

}
