/*
 * Shows the about overlay for one user's profile and offers actions that depend on whether that
 * user is the signed-in one and a contact: editing and storage, friend and family checkboxes, and
 * block and report. On attach it reads the user id argument and registers as a contact listener
 * with the user's data hub. It then takes any cached person and requests a fresh one when fields
 * are missing. bindProfile merges the person with pending contact operations and toggles the
 * action sections; onViewCreated and onContactUpdateAt call it. Friend, family and block changes
 * are queued on the contact manager, and onDetach unregisters everything.
 */
package com.yahoo.mobile.client.android.flickr.fragment.overlay;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.activity.ActivityResultListener;
import com.yahoo.mobile.client.android.flickr.activity.MainActivity;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.ContactListener;
import com.yahoo.mobile.client.android.flickr.cache.ContactOperation;
import com.yahoo.mobile.client.android.flickr.cache.RelationshipType;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.PersonInfoCache;
import com.yahoo.mobile.client.android.flickr.cache.ResultListener;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;

import java.util.Date;

import org.json.JSONObject;

public class ProfileAboutOverlayFragment extends FlickrOverlayFragment implements ContactListener {

    //Active user actions
    private LinearLayout activeUserActions;
    private TextView editBuddyIconView;
    private TextView editCoverPhotoView;
    /**
     * The storage section is hidden for other users; the text inside it is filled only for the
     * active user.
     */
    private LinearLayout storageSection;
    private TextView storageInfoView;

    /**
     * Friend and family checkboxes, shown only when the viewed user is a contact and not the
     * active user.
     */
    private LinearLayout contactActions;

    private CheckBox friendCheckBox;
    private CheckBox familyCheckBox;

    /**
     * Block and report actions, shown for every user other than the active one; the divider above
     * them is shown only for contacts.
     */
    private LinearLayout otherActions;
    private TextView blockUserView;
    private TextView reportUserView;
    private View   othersDivider;

    /**
     * The last person bound or taken from the cache; it stays null until a cached copy or a load
     * supplies one.
     */
    private FlickrPerson profile;
    /**
     * Handle of the pending load, kept so it can be unregistered before a new request or on
     * detach.
     */
    private ResultListener<FlickrPerson> profileRequest;

    /**
     * True when the viewed user id equals the data hub's user id; set in onAttach.
     */
    private boolean isActiveUser;

    /**
     * Relationship flags, taken from a pending contact operation when one exists and otherwise
     * from the person's 0/1 fields.
     */
    boolean isFriend = false;
    boolean isFamily = false;
    private boolean isContact = false;
    boolean isIgnored = false;

    /**
     * Null before attach, after detach, and when no loader exists for the user; the contact
     * callbacks check it before use.
     */
    FlickrDataHub dataStore;
    String userId;

    /**
     * The host activity when it implements ActivityResultListener, otherwise null.
     */
    ActivityResultListener hostActivity;

    /**
     * Stores the user id under EXTRA_USER_ID, which onAttach reads back and requires.
     */
    public static ProfileAboutOverlayFragment newInstance(String userId){
        Bundle args = new Bundle();
        args.putString("EXTRA_USER_ID", userId);

        ProfileAboutOverlayFragment fragment = new ProfileAboutOverlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected final View onCreateOverlayView(LayoutInflater inflater, @Nullable ViewGroup container,
                                             @Nullable Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_profile_about_overlay, container, false);

        if (container != null){
            container.setBackgroundResource(R.color.transparent);
        }

        activeUserActions = (LinearLayout)rootView.findViewById(R.id.profile_about_actions_active_user);
        contactActions = (LinearLayout)rootView.findViewById(R.id.profile_about_actions_contact);
        otherActions = (LinearLayout)rootView.findViewById(R.id.profile_about_actions_others);

        editBuddyIconView = (TextView)rootView.findViewById(R.id.profile_about_edit_buddy_icon);
        editCoverPhotoView = (TextView)rootView.findViewById(R.id.profile_about_edit_cover_photo);

        storageSection = (LinearLayout)rootView.findViewById(R.id.profile_about_storage_section);
        storageInfoView = (TextView)rootView.findViewById(R.id.profile_about_storage_info_disk);

        friendCheckBox = (CheckBox)rootView.findViewById(R.id.profile_about_change_relation_friend);
        familyCheckBox = (CheckBox)rootView.findViewById(R.id.profile_about_change_relation_family);

        blockUserView = (TextView)rootView.findViewById(R.id.profile_about_block_user);
        reportUserView = (TextView)rootView.findViewById(R.id.profile_about_report_user);
        othersDivider = rootView.findViewById(R.id.profile_about_actions_others_divider);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // onAttach runs before the view is created and may already have found a cached person, so
        // binding here fills the views looked up above.
        if (profile != null){
            bindProfile(profile);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        // Requires the argument set by newInstance, because userId is dereferenced in the equals
        // call below.
        userId = args.getString("EXTRA_USER_ID");

        // When this returns null, no listener is registered, no cache read happens and no load
        // starts.
        dataStore = FlickrConfig.getLoaderForUser(activity);
        if (dataStore != null) {
            // Registered here and removed in onDetach, so contact updates arrive only while the
            // fragment is attached.
            dataStore.contactManager.addListener(this);
            isActiveUser = userId.equals(dataStore.getUserId());

            profile = dataStore.personInfoCache.getCachedPerson(userId);
        }

        if (activity instanceof ActivityResultListener){
            hostActivity = (ActivityResultListener)activity;
        }

        // A load starts when nothing is cached, or when the cached copy lacks follower or
        // following counts (-1), a creation date, or, for the active user only, a storage total.
        // Example: a cached person with follower 12 and following -1 triggers a load.
        if (dataStore != null && (profile == null || profile.getFollower() == -1 || profile.getFollowing() == -1
                || profile.getDateCreate() == null
                || (isActiveUser && profile.getStorageTotal() < 0)))
        {
            requestProfile(true);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (dataStore != null){
            // Undoes onAttach in reverse: the pending load's registration and the contact listener
            // are removed before dataStore is cleared.
            if (profileRequest != null) {
                dataStore.personInfoCache.unregister(userId, profileRequest);
                profileRequest = null;
            }
            dataStore.contactManager.removeListener(this);
            dataStore = null;
        }
    }

    private void requestProfile(boolean createResultSet){
        // Only one load is tracked, so an earlier registration is removed before the new handle
        // replaces it.
        if (profileRequest != null){
            dataStore.personInfoCache.unregister(userId, profileRequest);
            profileRequest = null;
        }
        boolean isMe = isActiveUser;
        // The request parameters differ depending on whether the viewed user is the active one.
        JSONObject params = PersonInfoCache.buildPersonParams(userId, isMe, true);
        // The returned handle is kept so that a later request or onDetach can unregister it.
        profileRequest = dataStore.personInfoCache.getOrLoad(params.toString(), true, new PersonLoadedCallback(this, true));
    }

     void bindProfile(FlickrPerson newProfile){
        // The person is stored before the checks below, so one that arrives while the fragment is
        // not added is still bound later by onViewCreated.
        this.profile = newProfile;
        if (!isAdded() || isRemoving()){
            return;
        }

        // A null person leaves the earlier flags and views unchanged.
        if (this.profile == null){
            return;
        }

        // A queued edit operation takes precedence over the person's fields, so the checkboxes
        // show a change that has not yet been applied. Example: isFriend 0 on the person plus a
        // pending edit with friend true gives isFriend true.
        ContactOperation co = dataStore.contactManager.getEditOperation(userId);
        if (null != co) {
            isFriend = co.isFriend();
            isFamily = co.isFamily();
        }
        else {
            isFriend = this.profile.getIsFriend() == 1;
            isFamily = this.profile.getIsFamily() == 1;
        }

        // The same precedence applies to block state.
        co = dataStore.contactManager.getBlockOperation(userId);
        if (null != co) {
            isIgnored = co.isBlock();
        }
        else {
            isIgnored = this.profile.getIsIgnored() == 1;
        }

        // The same precedence applies to follow state, which then selects the contact or the
        // non-contact layout below.
        co = dataStore.contactManager.getFollowOperation(userId);
        if (co != null){
            isContact = co.isFollow();
        }
        else{
            isContact = this.profile.getIsContact() == 1;
        }

        if (profile != null && storageInfoView != null) {
            if (isActiveUser && storageInfoView != null) {
                storageInfoView.setVisibility(View.VISIBLE);
                long storageUsed = this.profile.getStorageUsed();
                long storageTotal = this.profile.getStorageTotal();
                // Multiplying by 100f makes the product a float before the division by the long
                // total, so the result keeps its fraction: 250 used of 1000 gives 25.0.
                float usagePercent = 100f * storageUsed / storageTotal;
                Resources res = getResources();
                // The percent and the total, formatted by TextUtil.formatBillions, fill the format
                // string's two arguments.
                String storageInfo = res.getString(R.string.profile_about_storage_usage, usagePercent, TextUtil.formatBillions(storageTotal));
                storageInfoView.setText(storageInfo);
            }
        }

        // The active user gets no contact, block or report actions, and the edit actions are wired
        // only when the host is MainActivity.
        if (isActiveUser){
            contactActions.setVisibility(View.GONE);
            otherActions.setVisibility(View.GONE);

            if (getActivity() instanceof MainActivity) {
                activeUserActions.setVisibility(View.VISIBLE);
                //Buddy icon
                editBuddyIconView.setOnClickListener(new BuddyIconClickListener(this));

                //Cover photo
                editCoverPhotoView.setOnClickListener(new CoverPhotoClickListener(this));
            }
        }
        else {
            // Contact layout: the checkboxes plus block and report, with the divider.
            if (isContact) {
                activeUserActions.setVisibility(View.GONE);
                storageSection.setVisibility(View.GONE);

                contactActions.setVisibility(View.VISIBLE);
                othersDivider.setVisibility(View.VISIBLE);
                otherActions.setVisibility(View.VISIBLE);

                // On the first bind no change listener is attached yet, so setting the checked
                // states here does not queue a relationship change.
                familyCheckBox.setChecked(isFamily);
                friendCheckBox.setChecked(isFriend);
                friendCheckBox.setOnCheckedChangeListener(new FriendCheckedListener(this));
                familyCheckBox.setOnCheckedChangeListener(new FamilyCheckedListener(this));

                bindBlockButton();
                bindReportButton();
            } else {
                activeUserActions.setVisibility(View.GONE);
                storageSection.setVisibility(View.GONE);
                contactActions.setVisibility(View.GONE);

                otherActions.setVisibility(View.VISIBLE);
                othersDivider.setVisibility(View.GONE);
                bindBlockButton();
                bindReportButton();
            }
        }
    }

    private void bindBlockButton(){
        // The label is the unblock or the block text, chosen by isIgnored, filled with the first
        // non-blank of the real name and the user name.
        blockUserView.setText(getString(isIgnored ? R.string.change_relation_unblock : R.string.change_relation_block, TextUtil.firstNonBlank(profile.getRealName(), profile.getUserName())));
        blockUserView.setOnClickListener(new BlockUserClickListener(this));
    }

    private void bindReportButton(){
        reportUserView.setOnClickListener(new ReportUserClickListener(this));
    }

    @Override
    public final void onContactUpdateAt(ContactOperation operation, int status) {
        // Updates are ignored once the fragment has lost its data hub or its activity.
        if (dataStore == null || getActivity() == null){
            return;
        }
        // Only status 0 refreshes the view: the cached person is rebound if present, and otherwise
        // a new load is requested.
        if (status == 0){
            FlickrPerson profile = dataStore.personInfoCache.getCachedPerson(userId);
            if (profile != null){
                bindProfile(profile);
            }
            else{
                requestProfile(true);
            }
        }
    }

    @Override
    public final void onContactUpdate(ContactOperation operation) {
        if (dataStore == null || getActivity() == null){
            return;
        }
        // Only the local flags change, and only for this user; views keep their current state
        // until the next bindProfile.
        if (TextUtil.objectsEqual(operation.getUserId(), userId)){
            if (operation.isEditRelationship()) {
                isFriend = operation.isFriend();
                isFamily = operation.isFamily();
            }
            else if (operation.isBlock() || operation.isUnblock()) {
                isIgnored = operation.isBlock();
            }
        }
    }

    //Queues a friend/family relationship change for this user.
    void editRelationship(boolean friend, boolean family) {
        // Uses dataStore without a check, so it must only be called while the fragment is
        // attached.
        ContactOperation operation = new ContactOperation(RelationshipType.EDIT_RELATIONSHIP, new Date(), userId, friend, family, true);
        dataStore.contactManager.enqueueOperation(operation);
    }

    //Queues a block or unblock of this user.
    void setBlocked(boolean block) {
        RelationshipType type = block ? RelationshipType.BLOCK : RelationshipType.UNBLOCK;
        // Like editRelationship, this requires dataStore, so it must only be called while
        // attached.
        dataStore.contactManager.enqueueOperation(new ContactOperation(type, new Date(), userId));
    }
}
