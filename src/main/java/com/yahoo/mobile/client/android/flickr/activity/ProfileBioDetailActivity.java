/*
 * Hosts a ProfileBioDetailFragment for one bio entry, chosen by the mode extra. start always sends
 * EDIT mode with the entry list and an index, and launches for a result with request code 101.
 * READ mode builds the fragment from a title extra and a styled-text extra instead. The fragment
 * replaces the container's content only on first creation; after a restore the fragment manager
 * keeps the existing one.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.SpannableString;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.adapter.ProfileAdapter.ProfileBioText;
import com.yahoo.mobile.client.android.flickr.fragment.EditMode;
import com.yahoo.mobile.client.android.flickr.fragment.ProfileBioDetailFragment;

import java.util.ArrayList;

/**
 * Activity to show profile bio 
 *
 */
public class ProfileBioDetailActivity extends FlickrBaseFragmentActivity {

	public static void start(Activity activity, ArrayList<ProfileBioText> infoList, int index) {
		Intent intent = new Intent(activity, ProfileBioDetailActivity.class);
		intent.putExtra("extras_bio_array_list", infoList);
		intent.putExtra("extras_bio_item_index", index);
		intent.putExtra("extras_mode", EditMode.EDIT);
		((FragmentActivity) activity).startActivityForResult(intent, 101);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_profile_bio_edit);

		if (savedInstanceState == null) {
			EditMode mode = (EditMode) getIntent().getSerializableExtra("extras_mode");
			Fragment f = null;
			FragmentManager fm = getSupportFragmentManager();
			// The mode extra must be present, because switching on a null enum throws
			// NullPointerException; start always sets it.
			switch (mode) {
			case READ:
				String bioTitle = getIntent().getStringExtra("extras_bio_title");
				// The cast needs the extra to be a SpannableString, not just any CharSequence.
				SpannableString bioContent = (SpannableString) getIntent().getCharSequenceExtra("extras_bio_content");
				f = ProfileBioDetailFragment.newInstanceFromText(bioTitle, bioContent, mode);
				fm.beginTransaction().replace(R.id.activity_profile_edit_container, f).commit();
				break;
			case EDIT:
				ArrayList<ProfileBioText> bioInfoList = (ArrayList<ProfileBioText>) getIntent().getExtras().getSerializable("extras_bio_array_list");
				// A missing index reads as 0, the first entry.
				int index = getIntent().getExtras().getInt("extras_bio_item_index");
				f = ProfileBioDetailFragment.newInstanceFromList(bioInfoList, index, mode);
				fm.beginTransaction().replace(R.id.activity_profile_edit_container, f).commit();
				break;
			}
		}
	}
}
