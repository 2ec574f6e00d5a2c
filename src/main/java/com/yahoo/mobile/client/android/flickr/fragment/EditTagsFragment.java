package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrConfig;
import com.yahoo.mobile.client.android.flickr.cache.FlickrDataHub;
import com.yahoo.mobile.client.android.flickr.cache.GroupResultListener;
import com.yahoo.mobile.client.android.flickr.cache.TagResultListener;
import com.yahoo.mobile.client.android.flickr.cache.TagsCallback;
import com.yahoo.mobile.client.android.flickr.ui.FavesDialogs;
import com.yahoo.mobile.client.android.flickr.ui.FlickrDotsView;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.cover.TagUtils;
import com.yahoo.mobile.client.android.flickr.util.TextUtil;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

/**
 * Dialog allowing users to view and edit tags on a photo.
 */
public class EditTagsFragment extends DialogFragment implements View.OnClickListener {
	
	static final String TAG = "EditTagsFragment";
	
	/** ID of the photo the tags are applied to */
	String photoId;
	
	/** Whether the current user is the photo's owner */
	boolean isOwner;
	
	/** ID of the currently logged in user */
	String currentUserId;
	
	/** Name of the new tag */
	private String newTag;
	
	/** The user who owns the current item. */
	private String ownerId;
	
	/** Confirmation dialog shown before a tag is deleted. */
	AlertDialog dialog;
	
	/** Loader app container for Flickr logic. */
	FlickrDataHub app;
	
	ImageView addButton;
	
	/** List of editable tags */
	ListView tagList;
	
	/**
	 * Input field for inserting tags. Will display auto-completed tags.
	 */
	AutoCompleteTextView tagInput;
	
	/**
	 * An adapter bridging between {@link #tagInput} and
	 * the list of autocomplete suggestions.
	 */
	ArrayAdapter<String> suggestionAdapter;
	
	/**
	 * An adapter holding the tags on Flickr and displaying the
	 * tags inside a {@link #tagList}.
	 */
	TagListAdapter tagAdapter;
	
	FlickrDotsView loadingDots;
	
	/**
	 * Tags on the current item.
	 */
	FlickrTag[] tags;
	
	/** Callback that receives tags for the currently displayed item.
	 */
	private TagsCallback addTagListener = new TagsLoadedCallback(this);
	
	/**
	 * Callback returning tag results for the current user.
	 */
	TagResultListener tagsCallback = new TagSetCallback(this);
	
	/** Callback for the request that adds a tag. */
	private TagsCallback removeTagListener = new AddTagsCallback(this);
	
	GroupResultListener contactCallback = new RemoveTagCallback(this);
	
	private TextWatcher inputWatcher = new TagInputWatcher(this);
	
    /**
     * Returns a new instance of this fragment for the given photo.
     * @param photoId ID of the photo the tags are applied to.
     */
    public static final EditTagsFragment newInstance(String photoOwner, String photoId) {
        EditTagsFragment f = new EditTagsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_DIALOG_PHOTO_ID", photoId);
        args.putString("EXTRA_DIALOG_OWNER_ID", photoOwner);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
    	super.onAttach(activity);
    	
		// The loader is tied to the signed-in user; without one the host activity is closed and
		// every later step that dereferences app is skipped.
		app = FlickrConfig.getLoaderForUser(activity);
		if (app == null) {
			activity.finish();
			return;
		}
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		Bundle args = getArguments();
		// Both IDs come only from the arguments set by newInstance, so a fragment created without
		// them has no arguments bundle to read.
		this.photoId = args.getString("EXTRA_DIALOG_PHOTO_ID");
		this.ownerId = args.getString("EXTRA_DIALOG_OWNER_ID");
		
		currentUserId = app != null ? app.getUserId() : null;
		// Ownership holds only for a signed-in user whose ID equals the owner passed to
		// newInstance; a null current user is never the owner.
		isOwner = currentUserId != null && currentUserId.equals(ownerId);
		
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FlickrTheme_Light_NoFullscreen);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
		View v = inflater.inflate(R.layout.fragment_edit_tags, container, false);
		
		//Setup title header
		FlickrHeaderView header = (FlickrHeaderView)v.findViewById(R.id.fragment_edit_tags_header);
		header.setOnBackClickListener(new DismissDialogListener(this));
		
		// Setup tag input field
		tagInput = (AutoCompleteTextView)v.findViewById(R.id.fragment_edit_tags_input);
		suggestionAdapter = new ArrayAdapter<String>(getActivity(), R.layout.tag_suggestion_item, R.id.tag_suggestion_item_text);
		tagInput.setAdapter(suggestionAdapter);
		tagInput.setOnEditorActionListener(new EditorDoneListener(this));
		tagInput.addTextChangedListener(inputWatcher);
		
		//Setup tag list
		tagList = (ListView)v.findViewById(R.id.fragment_edit_tags_list);
		tagAdapter = new TagListAdapter(this);
		tagList.setAdapter(tagAdapter);
		
		//Setup add button
		addButton = (ImageView)v.findViewById(R.id.fragment_edit_tags_add);
		addButton.setOnClickListener(this);
		
		loadingDots = (FlickrDotsView)v.findViewById(R.id.fragment_edit_tags_loading_dots);
		
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        Dialog d = getDialog();
        if (d != null) {
            d.setCanceledOnTouchOutside(true);
        }
        
		if (app == null) {
			return;
		}
		// Get tags on photo
        app.photoTagListCache.loadTagList(photoId, false, addTagListener);
        app.tagLookup.requestTags(currentUserId, false, tagsCallback);
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	
		// The target fragment is notified even when app is null, and receives null if no tags were
		// ever loaded.
		Fragment f = getTargetFragment();
		if (f instanceof OnTagsReceivedListener) {
			((OnTagsReceivedListener)f).onTagsReceived(tags);
		}
		
		if (app == null) {
			return;
		}
		
		app.photoTagListCache.removeListener(photoId, addTagListener);
		// The search loader callback is removed with a null key, since the registration is not
		// tied to a photo or user.
		app.photoTagRemover.removeListener(null, contactCallback);
		app.tagLookup.removeListener(currentUserId, tagsCallback);
		
		// The add request is keyed by photo and tag, so it can only be unregistered once a tag has
		// actually been submitted.
		if (photoId != null && newTag != null) {
			app.photoTagAdder.removeTagCallback(photoId, newTag, removeTagListener);
		}
    }
    
    @Override
    public void onPause() {
        super.onPause();
    	// The confirmation dialog is dismissed on pause so it does not outlive the fragment's
    	// window.
    	if (dialog != null) {
    		dialog.dismiss();
    	}
    }
    
    /**
     * Handles input of a new tag name and submits it to Flickr.
     */
    final void submitTag() {
		String tag = TextUtil.trimToNull(tagInput.getText().toString());

		if (tag != null) {
			// Embedded double quotes are stripped because the tag is wrapped in quotes before
			// sending, e.g. my "big" dog becomes "my big dog".
			tag = tag.replaceAll("\"", "");
			// Validity is checked on the lowercased text, but the original case is what gets sent
			// and shown in the error message.
			if (!TagUtils.isSearchableWord(tag.toLowerCase())) {
				Toast toast = Toast.makeText(getActivity(),
						getResources().getString(R.string.edit_photo_tags_invalid, tag), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// The pending tag is remembered so onDetach can drop its callback.
				newTag = tag;
				//Add tag to photo
				app.photoTagAdder.fetchTags(currentUserId, photoId, "\"" + tag + "\"", removeTagListener);
				loadingDots.show();
			}
			// The input is cleared whether the tag was accepted or rejected; an empty or
			// whitespace-only input is left untouched.
			tagInput.setText("");
		}
    }

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.fragment_edit_tags_add) {
			submitTag();
		}
	}

	/**
	 * Asks the user to confirm deleting the given tag.
	 */
	static void showDeleteTagDialog(EditTagsFragment fragment, String tag) {
		// A null tag shows no dialog and leaves any previous dialog reference in place.
		if (tag != null) {
			fragment.dialog = FavesDialogs.showDialog(fragment.getActivity(), 0,
					R.string.edit_photo_tags_delete_msg, 0, R.string.dialog_confirmation_yes,
					R.string.dialog_confirmation_no, new TagSaveCallback(fragment, tag));
			fragment.dialog.show();
		}
	}
}
