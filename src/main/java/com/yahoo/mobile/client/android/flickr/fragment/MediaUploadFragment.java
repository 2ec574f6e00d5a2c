/*
 * Collects upload options for one or more selected items (album ids, a location, a privacy level,
 * and Facebook, Twitter or Tumblr share choices with their tokens) on a form with a
 * stacked-thumbnail preview. onAttach takes the optional host, onCreate gets the auth store and
 * restores or creates the option state, onCreateView binds the views, and onResume loads the
 * session, a default privacy and every click listener. Picker callbacks write into the shared
 * option fields, and updatePrivacyUi, updateShareButtonText and updateUploadMetrics then re-derive
 * the buttons, header label and share counts from them. onSaveInstanceState writes the fields
 * under the keys onCreate reads back.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.AppPreferences;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.application.PrivacyLevel;
import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.auth.FlickrSession;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.data.LocationInfo;
import com.yahoo.mobile.client.android.flickr.data.ShareAccountInfo;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OptionsOverlayFragment;
import com.yahoo.mobile.client.android.flickr.fragment.overlay.OverlayViewProvider;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.PeopleListFilterView;
import com.yahoo.mobile.client.android.flickr.ui.richtext.MentionEditText;
import com.yahoo.mobile.client.android.share.flickr.FlickrFactory;

/**
 * Upload options screen: description, albums, location, privacy and sharing.
 */
public class MediaUploadFragment extends Fragment
        implements BitmapLoader, SelectionListener,
                   LocationSelectionListener, ShareAccountListener,
                   AlbumChooserListener, PrivacySelectionListener{
    static final String className = MediaUploadFragment.class.getName();
    /**
     * Album ids from the album chooser; null or empty both mean no album, which leaves the album
     * button unselected.
     */
    String[] albumIds;
    /**
     * Null until onCreate restores it or onResume loads the profile default; updatePrivacyUi
     * switches on it, so it must be set before that runs.
     */
    PrivacyLevel privacy;
    LocationInfo location;
    //whether or not the media should be shared on other platforms
    boolean facebookSelected, tumblrSelected, twitterSelected;
    //Share tokens
    String facebookToken, twitterToken, tumblrToken;
    /**
     * Set in onResume from the session's user id and used there to pick the loader and the profile
     * store.
     */
    String accountId;
    FlickrDataHub flickrSession;
    AuthManager accountStore;
    /**
     * Created in onCreate or restored from the saved state; updateUploadMetrics writes the share
     * count and the last counted service type into it.
     */
    UploadState uploadMetrics;
    OptionsOverlayFragment optionsOverlay;
    /**
     * currentServiceType is compared with the service type returned for request 200 in
     * onActivityResult.
     */
    int unusedCount, currentServiceType;
    MediaUploadHost host;
    /**
     * Handed to the options overlay as its listener in onViewCreated, with overlayListener as its
     * anchor provider.
     */
    final PrivacyPickerListener overlayCallback = new PrivacyPickerListener(this);
    /**
     * Holds the last dialog built by showLocationDialog.
     */
    private ListDialogFragment locationDialog;
    //First thumbnail of the stack, handed out through loadBitmap
    private Bitmap thumbnail;
    /**
     * Set by loadBitmap and cleared right after setThumbnail calls it for stack position 0.
     */
    private BitmapCallback pendingThumbnailCallback = null;

    private ImageButton addLocationButton, albumButton;
    ImageButton privacyButton, facebookButton, tumblrButton, twitterButton;
    private View shareContainer, belowTextView, privacyContainer;
    //Header holding the upload/share button
    private FlickrHeaderView headerView;
    //Used for editing the description of the photo/video
    MentionEditText descriptionEditText;
    //Shows which privacy level is being used
    TextView privacyText;
    //locked and unlocked
    private Drawable lockOnIcon, lockOffIcon;
    OverlayViewProvider overlayListener = new PrivacyButtonViewProvider(this);
    private PeopleListFilterView peopleListFilter;
    private ImageView firstStackImage, secondStackImage, thirdStackImage;
    /**
     * Header labels looked up on first use in updateShareButtonText and reused afterwards.
     */
    private String uploadButtonText, shareButtonText;

    /**
     * Returns no view when there is no session; otherwise every view field read by onResume and
     * the update methods is bound here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        //Ensure we are logged into Flickr, otherwise there is nothing this screen can do.
        if(accountStore.getSession() != null){
            View view = inflater.inflate(R.layout.fragment_media_upload, null);
            //Thumbnail stack, used to symbolize multiple selection
            firstStackImage = (ImageView)view.findViewById(R.id.activity_media_upload_first_stack_image);
            secondStackImage = (ImageView)view.findViewById(R.id.activity_media_upload_second_stack_image);
            thirdStackImage = (ImageView)view.findViewById(R.id.activity_media_upload_third_stack_image);
            albumButton = (ImageButton)view.findViewById(R.id.activity_media_upload_album);
            addLocationButton = (ImageButton)view.findViewById(R.id.activity_media_upload_add_location);
            privacyContainer = view.findViewById(R.id.activity_media_upload_privacy_container);
            privacyButton = (ImageButton)view.findViewById(R.id.activity_media_upload_privacy);
            facebookButton = (ImageButton)view.findViewById(R.id.activity_media_upload_facebook);
            tumblrButton = (ImageButton)view.findViewById(R.id.activity_media_upload_tumblr);
            twitterButton = (ImageButton)view.findViewById(R.id.activity_media_upload_twitter);
            shareContainer = view.findViewById(R.id.activity_media_upload_share_container);
            headerView = (FlickrHeaderView)view.findViewById(R.id.activity_media_upload_title_container);
            descriptionEditText = (MentionEditText)view.findViewById(R.id.activity_media_upload_description);
            belowTextView = view.findViewById(R.id.view_below_edit_text);
            privacyText = (TextView)view.findViewById(R.id.activity_media_upload_privacy_text);
            peopleListFilter = (PeopleListFilterView)view.findViewById(R.id.activity_media_upload_people_list_filter);
            peopleListFilter.setMentionEditText(descriptionEditText);
            // Both lock icons are loaded once here and swapped by updatePrivacyUi.
            lockOnIcon = getResources().getDrawable(R.drawable.icn_upload_lock_on);
            lockOffIcon = getResources().getDrawable(R.drawable.icn_upload_lock_off);
            // host is set in onAttach, which runs before this. It stays null when the activity
            // does not implement MediaUploadHost.
            if(host != null){
                // Thumbnails are requested only after the three stack views are bound;
                // setThumbnail ignores any position whose view is still null.
                host.refreshThumbnails();
            }
            return view;
        }
        return null;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        //hook up to the overlay if it is already shown
        optionsOverlay = (OptionsOverlayFragment)getFragmentManager().findFragmentByTag(
                "EditPhotosOverlayFragment");
        // The overlay is found by tag in the fragment manager, so after a recreation it can
        // outlive the previous instance; it is given this instance's anchor provider and callback
        // again.
        if(optionsOverlay != null){
            optionsOverlay.setAnchorProvider(overlayListener);
            optionsOverlay.setListener(overlayCallback);
        }
    }

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        // host stays null when the activity is not a MediaUploadHost; showLocationDialog relies on
        // it.
        if(activity instanceof MediaUploadHost){
            host = (MediaUploadHost)activity;
        }
    }

    /**
     * Does nothing until the header is bound. Private uploads label the action button with the
     * upload text, every other level with the share text; switching from PRIVATE to FRIENDS swaps
     * upload for share.
     */
    private void updateShareButtonText(){
        if(headerView != null){
            if(uploadButtonText == null){
                uploadButtonText = getResources().getString(R.string.upload_button);
            }
            if(shareButtonText == null){
                shareButtonText = getResources().getString(R.string.share_button);
            }
            if(privacy == PrivacyLevel.PRIVATE){
                headerView.setActionButtonText(uploadButtonText);
            }else{
                headerView.setActionButtonText(shareButtonText);
            }
        }
    }

    /**
     * Requires host to be set, since getLocation is called without a check. With no
     * location fix the dialog gets latitude and longitude 0.0, 0.0. An existing location's name is
     * passed as the starting query.
     */
    final void showLocationDialog(){
        String query = location != null ? location.getName() : null;
        Location currentLocation = host.getLocation();
        double lat = 0.0, lon = 0.0;
        if(currentLocation != null){
            lat = currentLocation.getLatitude();
            lon = currentLocation.getLongitude();
        }
        locationDialog = ListDialogFragment.newLocationInstance(query, lat, lon);
        showDialog(locationDialog);
    }

    /**
     * Private hides the share row and disables, deselects and dims to 25% all three share buttons,
     * but leaves the facebookSelected, twitterSelected and tumblrSelected flags alone; any other
     * level re-applies those flags, so a choice made before going private comes back when privacy
     * is opened again.
     */
    private void updatePrivacyUi(){
        if(privacy == PrivacyLevel.PRIVATE){
            privacyButton.setImageDrawable(lockOnIcon);
            facebookButton.setEnabled(false);
            facebookButton.setSelected(false);
            facebookButton.setAlpha(0.25f);
            twitterButton.setEnabled(false);
            twitterButton.setSelected(false);
            tumblrButton.setAlpha(0.25f);
            tumblrButton.setEnabled(false);
            tumblrButton.setSelected(false);
            twitterButton.setAlpha(0.25f);
            shareContainer.setVisibility(View.GONE);
        }else{
            privacyButton.setImageDrawable(lockOffIcon);
            facebookButton.setSelected(facebookSelected);
            facebookButton.setEnabled(true);
            facebookButton.setAlpha(1.0f);
            tumblrButton.setSelected(tumblrSelected);
            tumblrButton.setEnabled(true);
            tumblrButton.setAlpha(1.0f);
            twitterButton.setSelected(twitterSelected);
            twitterButton.setEnabled(true);
            twitterButton.setAlpha(1.0f);
            shareContainer.setVisibility(View.VISIBLE);
        }
        // -1 marks no matching level, in which case the previous label stays.
        int privacyTextId = -1;
        switch(privacy){
            case PUBLIC:
                privacyTextId = R.string.media_privacy_public;
                break;
            case FRIENDS:
                privacyTextId = R.string.media_privacy_friends;
                break;
            case FAMILY:
                privacyTextId = R.string.media_privacy_family;
                break;
            case FAMILY_FRIENDS:
                privacyTextId = R.string.media_privacy_friends_family;
                break;
            case PRIVATE:
                privacyTextId = R.string.media_privacy_private;
                break;
            default:
                break;
        }
        if(privacyTextId != -1){
            privacyText.setText(privacyTextId);
        }
    }

     /**
      * Keeps at most one dialog under the tag "uploadDialogFragment": an earlier one is removed in
      * the same transaction that shows the new one. Setting this fragment as target, with request
      * code 0, lets the dialog reach its caller through getTargetFragment.
      */
     void showDialog(DialogFragment dialog){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        Fragment prev = fragmentManager.findFragmentByTag("uploadDialogFragment");
        if(prev != null && prev instanceof DialogFragment){
            ft.remove(prev);
        }
        dialog.setTargetFragment(this, 0);
        dialog.show(ft, "uploadDialogFragment");
    }

    /**
     * Each share button gets its own listener carrying that button's service type.
     */
    private View.OnClickListener createShareClickListener(int serviceType){
        return new ShareTargetClickListener(this, serviceType);
    }

    /**
     * Counts selected share services, ignoring all of them while privacy is PRIVATE. The checks
     * run Twitter, Tumblr, Facebook, so the last selected one sets shareServiceType: with Twitter
     * and Facebook on under PUBLIC, shareCount is 2 and shareServiceType 128. When nothing counts,
     * only shareCount is reset to 0.
     */
    private void updateUploadMetrics(){
        //check the number of share services selected
        int shareCount = 0;
        boolean isPrivate = privacy == PrivacyLevel.PRIVATE;
        if(twitterSelected && !isPrivate){
            uploadMetrics.shareServiceType = 9;
            shareCount++;
        }
        if(tumblrSelected && !isPrivate){
            shareCount++;
            uploadMetrics.shareServiceType = 12;
        }
        if(facebookSelected && !isPrivate){
            shareCount++;
            uploadMetrics.shareServiceType = 128;
        }
        uploadMetrics.shareCount = shareCount;
    }

     /**
      * Stores one service's flag and token, then refreshes metrics and buttons; for example (12,
      * token, true) sets tumblrSelected and tumblrToken. An unknown service type changes no field
      * but still runs both refreshes.
      */
     void applyShareSelection(int serviceType, String token, boolean enabled){
        //service types: 128 Facebook, 9 Twitter, 12 Tumblr
        switch(serviceType){
            case 128:
                facebookSelected = enabled;
                facebookToken = token;
                break;
            case 9:
                twitterSelected = enabled;
                twitterToken = token;
                break;
            case 12:
                tumblrSelected = enabled;
                tumblrToken = token;
                break;
        }
        updateUploadMetrics();
        updatePrivacyUi();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    /**
     * Skipped while the activity finishes. Listeners, session token, loader and profile store are
     * set again on every resume, and none of them is set up without a session.
     */
    @Override
    public void onResume(){
        super.onResume();
        if(getActivity().isFinishing()){
            return;
        }
        FlickrSession account = accountStore.getSession();
        if(account != null){
            accountId = account.getUserId();
            flickrSession = FlickrConfig.getLoader(getActivity(), accountId);
            FlickrFactory.getFlickr().setToken(account.getToken(), account.getTokenSecret());
            AppPreferences profileStore = ProfileStoreRegistry.getStore(getActivity(), accountId);
            // Only fills privacy when neither onCreate's restore nor a picker has set it, so a
            // chosen level survives returning to this screen.
            if(privacy == null){
                privacy = profileStore.getPhotoPrivacy();
            }
            privacyContainer.setOnClickListener(new PrivacyClickListener(this));
            albumButton.setOnClickListener(new AlbumClickListener(this));
            belowTextView.setOnClickListener(new BelowTextClickListener(this));
            addLocationButton.setOnClickListener(new LocationClickListener(this));
            updateShareButtonText();
            headerView.setBackClickListener(new KeyboardBackListener(this));
            headerView.setOnDoneListener(new UploadSubmitListener(this));
            headerView.setBackLongClickListener(new HeaderLongClickListener(this));
            //service types: 128 Facebook, 12 Tumblr, 9 Twitter
            facebookButton.setOnClickListener(createShareClickListener(128));
            tumblrButton.setOnClickListener(createShareClickListener(12));
            twitterButton.setOnClickListener(createShareClickListener(9));
            // Button selection is redrawn from state that onCreate may have restored.
            albumButton.setSelected(albumIds != null && albumIds.length > 0);
            addLocationButton.setSelected(location != null);
            updatePrivacyUi();
        }
    }

    /**
     * Runs before onCreateView and onResume, which both read accountStore. uploadMetrics comes
     * from the saved bundle or is created fresh.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        accountStore = AuthManager.getInstance(getActivity());
        FlickrSession account = accountStore.getSession();
        if(account != null){
            FlickrFactory.getFlickr().setToken(account.getToken(), account.getTokenSecret());
        }
        if(savedInstanceState != null){
            albumIds = savedInstanceState.getStringArray("EXTRA_ALBUM_IDS");
            location = savedInstanceState.getParcelable("EXTRA_LOCATION_INFO");
            // With no saved privacy the key is missing and fromIndex gets 0, so privacy is
            // non-null after any restore and onResume will not replace it with the profile
            // default.
            privacy = PrivacyLevel.fromIndex(savedInstanceState.getInt("EXTRA_PRIVACY_VALUE", 0));
            facebookSelected = savedInstanceState.getBoolean("EXTRA_FACEBOOK_SELECTION", false);
            // Tokens are read only for services saved as selected, matching what
            // onSaveInstanceState writes.
            if(facebookSelected){
                facebookToken = savedInstanceState.getString("EXTRA_FACEBOOK_TOKEN");
            }
            twitterSelected = savedInstanceState.getBoolean("EXTRA_TWITTER_SELECTION", false);
            if(twitterSelected){
                twitterToken = savedInstanceState.getString("EXTRA_TWITTER_TOKEN");
            }
            tumblrSelected = savedInstanceState.getBoolean("EXTRA_TUMBLR_SELECTION", false);
            if(tumblrSelected){
                tumblrToken = savedInstanceState.getString("EXTRA_TUMBLR_TOKEN");
            }
            uploadMetrics = (UploadState)savedInstanceState.getSerializable("EXTRA_UPLOAD_METRICS_DATA");
        }else{
            uploadMetrics = new UploadState();
        }
    }

    /**
     * Privacy is stored as its ordinal and turned back with PrivacyLevel.fromIndex in onCreate, so
     * both must use the same order.
     */
    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        if(albumIds != null){
            outState.putStringArray("EXTRA_ALBUM_IDS", albumIds);
        }
        if(privacy != null){
            outState.putInt("EXTRA_PRIVACY_VALUE", privacy.ordinal());
        }
        if(location != null){
            outState.putParcelable("EXTRA_LOCATION_INFO", location);
        }
        outState.putBoolean("EXTRA_FACEBOOK_SELECTION", facebookSelected);
        outState.putBoolean("EXTRA_TWITTER_SELECTION", twitterSelected);
        outState.putBoolean("EXTRA_TUMBLR_SELECTION", tumblrSelected);

        // A token is written only for a selected service that has one.
        if(facebookSelected && facebookToken != null){
            outState.putString("EXTRA_FACEBOOK_TOKEN", facebookToken);
        }
        if(twitterSelected && twitterToken != null){
            outState.putString("EXTRA_TWITTER_TOKEN", twitterToken);
        }
        if(tumblrSelected && tumblrToken != null){
            outState.putString("EXTRA_TUMBLR_TOKEN", tumblrToken);
        }
        outState.putSerializable("EXTRA_UPLOAD_METRICS_DATA", uploadMetrics);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // For request 200 the result counts only when it is RESULT_OK, carries data and reports
        // the same service type as currentServiceType; then its connected flag and service_id
        // token are applied. In every other case that service is switched off with no token, e.g.
        // a cancelled result with currentServiceType 9 clears twitterSelected and twitterToken.
        if(requestCode == 200){
            int currentType = currentServiceType;
            if(resultCode == Activity.RESULT_OK && data != null){
                int type = data.getIntExtra("service_type_id", 0);
                if(type == currentType){
                    boolean enabled = data.getBooleanExtra("service_is_connected", false);
                    String token = data.getStringExtra("service_id");
                    applyShareSelection(type, token, enabled);
                    return;
                }
            }
            //cancelled or failed, so just set selection to false
            applyShareSelection(currentType, null, false);
        }else if(requestCode == 300){
            showLocationDialog();
        }
    }

    /**
     * Stack positions 0 to 2 go to the first, second and third image, other positions to none.
     * Position 0 also becomes the cached thumbnail and answers a waiting loadBitmap callback once,
     * after which the callback is dropped.
     */
    public final void setThumbnail(Bitmap image, int stack){
        switch(stack){
            case 0:
                if(firstStackImage != null){
                    firstStackImage.setImageBitmap(image);
                }
                break;
            case 1:
                if(secondStackImage != null){
                    secondStackImage.setImageBitmap(image);
                }
                break;
            case 2:
                if(thirdStackImage != null){
                    thirdStackImage.setImageBitmap(image);
                }
                break;
            default:
        }
        if(stack == 0){
            thumbnail = image;
            if(pendingThumbnailCallback != null){
                pendingThumbnailCallback.onBitmapLoaded(thumbnail);
                pendingThumbnailCallback = null;
            }
        }
    }

    /**
     * Focuses the description and asks the input method to show the keyboard implicitly; does
     * nothing before the view is bound or after detach.
     */
    public final void showKeyboard(){
        if(descriptionEditText != null){
            descriptionEditText.requestFocus();
            Context context = getActivity();
            if(context != null){
                Object inputMethod = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if(inputMethod instanceof InputMethodManager){
                    ((InputMethodManager)inputMethod).showSoftInput(descriptionEditText, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        }
    }

    /**
     * Only counts 1 to 3 change anything: the first count images are visible and the rest GONE,
     * e.g. 2 shows first and second. Other counts, or unbound views, leave visibility as it is.
     */
    public final void setStackCount(int count){
        if(firstStackImage != null && secondStackImage != null && thirdStackImage != null){
            switch(count){
                case 3:
                    firstStackImage.setVisibility(View.VISIBLE);
                    secondStackImage.setVisibility(View.VISIBLE);
                    thirdStackImage.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    firstStackImage.setVisibility(View.VISIBLE);
                    secondStackImage.setVisibility(View.VISIBLE);
                    thirdStackImage.setVisibility(View.GONE);
                    break;
                case 1:
                    firstStackImage.setVisibility(View.VISIBLE);
                    secondStackImage.setVisibility(View.GONE);
                    thirdStackImage.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Skipped when detached. The dialog's change-settings button is wired to a PrivacyLinkListener
     * on this fragment.
     */
    public final void showRestrictedVideoError(){
        if(getActivity() != null){
            FavesDialogs.showDialog(
                    getActivity(), R.string.upload_error,
                    R.string.upload_error_restricted_video_message,
                    0,
                    R.string.change_settings_button,
                    R.string.ok,
                    new PrivacyLinkListener(this)).show();
        }
    }

    /**
     * Only the ids are kept; the album button shows as selected while at least one id is held.
     */
    @Override
    public final void onSelectionChanged(int currentPosition, String[] ids, String[] names){
        albumIds = ids;
        albumButton.setSelected(albumIds != null && albumIds.length > 0);
    }

    /**
     * privacyButton is marked selected only for PRIVATE; header label, buttons and metrics are
     * then redrawn from the new level.
     */
    @Override
    public final void onPrivacySelected(PrivacyLevel privacy){
        this.privacy = privacy;
        privacyButton.setSelected(this.privacy == PrivacyLevel.PRIVATE);
        updateShareButtonText();
        updatePrivacyUi();
        updateUploadMetrics();
    }

    /**
     * A null info clears the location and deselects the button.
     */
    @Override
    public final void onLocationSelected(LocationInfo info){
        location = info;
        addLocationButton.setSelected(location != null);
    }

    /**
     * An account change always turns the service on, using its service id as the token.
     */
    @Override
    public final void onShareAccountChanged(ShareAccountInfo info){
        applyShareSelection(info.getServiceType(), info.getServiceId(), true);
    }

    /**
     * Hides the people filter and resets mention state in the description field.
     */
    @Override
    public void onStop(){
        super.onStop();
        if(peopleListFilter != null){
            peopleListFilter.setVisibility(View.GONE);
        }
        if(descriptionEditText != null){
            descriptionEditText.resetMention();
        }
    }

    /**
     * Returns whatever position 0 last set, null before that, and keeps the callback so the next
     * position-0 thumbnail is delivered to it as well.
     */
    @Override
    public final Bitmap loadBitmap(BitmapCallback callback){
        pendingThumbnailCallback = callback;
        return thumbnail;
    }
}
