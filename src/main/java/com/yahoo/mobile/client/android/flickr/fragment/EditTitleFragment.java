/*
 * A full-screen dialog for editing a photo title that can contain @-mentions and hashtags.
 * newInstance stores the existing title as an AtMentionInfo argument, and onCreate reads it back.
 * onCreateView then rebuilds the text with its mention spans in the MentionEditText and links the
 * people filter to that field. onStop hides the filter and resets the field's mention state, so a
 * reopened dialog starts clean. hideFilterIfShown reports whether it hid a visible filter, so a
 * caller can tell whether the call consumed anything.
 */
package com.yahoo.mobile.client.android.flickr.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Spanned;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.data.AtMentionInfo;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHeaderView;
import com.yahoo.mobile.client.android.flickr.ui.PeopleListFilterView;
import com.yahoo.mobile.client.android.flickr.ui.cover.HashtagParser;
import com.yahoo.mobile.client.android.flickr.ui.richtext.AtMentionSpan;
import com.yahoo.mobile.client.android.flickr.ui.richtext.MentionEditText;

import java.util.Map;

public class EditTitleFragment extends DialogFragment {
	
	@SuppressWarnings("unused")
	private static final String TAG = EditTitleFragment.class.getSimpleName();

	/**
	 * Existing title text and mention positions from the arguments; when it is null the input
	 * starts empty.
	 */
	private AtMentionInfo titleInfo;
	private PeopleListFilterView peopleFilter;
	MentionEditText titleInput;
	
	/**
	 * Returns a new instance of this fragment for the given title.
	 */
	public static final EditTitleFragment newInstance(AtMentionInfo titleInfo) {
		EditTitleFragment f = new EditTitleFragment();
		Bundle args = new Bundle();
		// Storing the info in the argument bundle lets the framework restore it when it recreates
		// the fragment; onCreate reads it under the same key.
		args.putParcelable("EXTRA_DIALOG_OLD_TITLE", titleInfo);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle args = getArguments();

		titleInfo = (AtMentionInfo) args.getParcelable("EXTRA_DIALOG_OLD_TITLE");
		setStyle(DialogFragment.STYLE_NO_FRAME, R.style.FlickrTheme_Light_NoFullscreen);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_edit_title, container, false);
		
		//Setup title header
		FlickrHeaderView header = (FlickrHeaderView)v.findViewById(R.id.fragment_edit_title_header);
		// Both header listeners hold this fragment, so they can reach the input and the dialog.
		header.setOnDoneClickListener(new EditTitleDoneListener(this));
		header.setOnBackClickListener(new EditTitleCancelListener(this));
		
		// Setup title input field
		titleInput = (MentionEditText)v.findViewById(R.id.fragment_edit_title_input);
		//Initialize at mention
		if (titleInfo != null) {
			//Sets the textview with the previous mention
			setDescriptionWithMention(titleInput, titleInfo);
		}
		peopleFilter = (PeopleListFilterView)v.findViewById(R.id.fragment_edit_title_people_list_filter);
		// Binds the filter to the input field it works with; onStop and hideFilterIfShown rely on
		// peopleFilter being set here.
		peopleFilter.setMentionEditText(titleInput);
		
		getDialog().setOnKeyListener(new EditTitleKeyListener(this));
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		return v;
	}

	/** Puts the text of the given info into the edit text and restores its mention spans. */
	private static void setDescriptionWithMention(MentionEditText editText, AtMentionInfo info) {
		// The raw text is set first so the Editable exists. Each AtMentionSpan then goes over its
		// [first, second) range with SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge stays
		// outside the mention; for a span at (0, 5), a character typed at index 5 is not part of
		// it. Each range must lie within the raw text, or setSpan throws
		// IndexOutOfBoundsException.
		if (info != null) {
			String title = info.getRawText();
			editText.setText(title);
			Editable text = editText.getText();
			Map<AtMentionSpan, Pair<Integer, Integer>> mentions = info.getMentionPositions();
			if (mentions != null && mentions.size() > 0) {
				for (Map.Entry<AtMentionSpan, Pair<Integer, Integer>> entry : mentions.entrySet()) {
					AtMentionSpan span = entry.getKey();
					Pair<Integer, Integer> range = entry.getValue();
					text.setSpan(span, range.first, range.second, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
			HashtagParser.linkHashtags(text, null);
			editText.setText(text);
			// Puts the cursor after the last character; for "Hi @ann" the selection is 7.
			editText.setSelection(title.length());
		}
	}
	
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		super.onViewCreated(v, savedInstanceState);
		Dialog d = getDialog();
		if (d != null) {
			d.setCanceledOnTouchOutside(true);
		}
	}
	@Override
	public void onStop() {
		super.onStop();
        // These views exist only after onCreateView, so both are null-checked.
        if (peopleFilter != null) {
        	//When the dialog is closed gets rid of the people filter.
        	peopleFilter.setVisibility(View.GONE);
        }
        if (titleInput != null) {
        	//When the dialog is closed gets rid of the mention in the edit text.
        	titleInput.resetMention();
        }
	}
	/**
	 * Returns true only when the filter and its ancestors were visible and the filter is now
	 * hidden. It must be called after onCreateView, because peopleFilter is read without a null
	 * check.
	 */
	public final boolean hideFilterIfShown() {
		if (peopleFilter.isShown()) {
			peopleFilter.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
}
