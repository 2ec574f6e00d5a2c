/*
 * Hosts a group-picker dialog fragment for one photo and carries out what follows a choice. When a
 * group is picked, it loads the photo through a listener; static helpers then check group access,
 * warn about private groups, post the photo to the group pool and report errors. Those helpers
 * take the activity as their first argument and use its package-private fields. The dialog they
 * show is stored in the dialog field so that onPause can dismiss it. Dismissing the picker without
 * a choice finishes the activity; after a choice, it shows a progress bar instead.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ProgressBar;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.data.Account;
import com.yahoo.mobile.client.android.flickr.application.SessionProvider;
import com.yahoo.mobile.client.android.flickr.fragment.GroupPostListener;
import com.yahoo.mobile.client.android.flickr.fragment.UploadDialogFragment;
import com.yahoo.mobile.client.android.flickr.analytics.AnalyticsTracker;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;
import com.yahoo.mobile.client.android.flickr.ui.AlertDialogBuilder;
import com.yahoo.mobile.client.android.flickr.util.UiUtils;
import com.yahoo.mobile.client.android.share.flickr.FlickrGroup;
import com.yahoo.mobile.client.android.share.flickr.FlickrPhoto;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UploadDialogFragmentActivity extends FlickrBaseFragmentActivity implements GroupPostListener {

	/*
	 * Whether a group was selected before the group dialog was dismissed.
	 */
	private boolean groupChosen = false;

	/**
	 * Account for the current session, taken in onCreate; its photos, groups and groupPoolService
	 * do the loading and posting.
	 */
	Account component;

	AlertDialog dialog;

    String photoId;

    boolean inviteMode;

    boolean resumed;

	private ProgressBar progressBar;

	/**
	 * Ignores the passed dialog, clears the activity's dialog field and always returns null.
	 */
	static AlertDialog clearDialog(final UploadDialogFragmentActivity activity, final AlertDialog dialog) {
		activity.dialog = null;
		return null;
	}

	/*
	 * Asks the user to confirm posting to a private group.
	 */
	static void showPrivateGroupWarning(final UploadDialogFragmentActivity activity, final FlickrGroup group) {
		final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
		builder.setStyle(1);
		// A null group gives an empty name; otherwise the name goes through Html.fromHtml, which
		// decodes any markup or entities in it.
		builder.setMessage(activity.getString(R.string.group_private_item_warning,
				group == null ? "" : Html.fromHtml(group.getName())));
		builder.addButton(activity.getString(R.string.ok), new PrivateGroupConfirmListener(activity, group));
		builder.addButton(activity.getString(R.string.cancel), new PrivateGroupCancelListener(activity));
		// Stored on the activity so that onPause dismisses it.
		activity.dialog = builder.create();
		activity.dialog.show();
	}

	static void checkGroupAccess(final UploadDialogFragmentActivity activity, final FlickrGroup group, final FlickrPhoto photo) {
		// Without both a group and a photo there is nothing to check, so the activity closes.
		if (group != null && photo != null) {
			activity.component.groups.getOrLoad(group.getId(), false, new GroupAccessCallback(activity, photo, group));
		} else {
			activity.finish();
		}
	}

	static void showGroupPostingError(final UploadDialogFragmentActivity activity) {
		UiUtils.showToast(activity, R.string.group_posting_generic_error, 0);
	}

	static void postPhotoToGroup(final UploadDialogFragmentActivity activity, final FlickrGroup group) {
		// A one-element list holding the same photo id goes to the callback, and the telemetry
		// count of 1 matches it.
		final List<String> photoIds = new ArrayList<String>(1);
		photoIds.add(activity.photoId);
		AnalyticsTracker.logAddToGroupAttempt(TelemetryScreen.SHARE, 1);
		activity.component.groupPoolService.fetchList(activity.photoId, Collections.singletonList(group.getId()), new PhotoPostCallback(activity, photoIds));
	}

	/**
	 * onCreate reads the extras back under the same keys.
	 */
	public static Intent createIntent(final Context context, final String photoId, final boolean isInviteMode) {
		final Intent intent = new Intent(context, UploadDialogFragmentActivity.class);
		intent.putExtra("EXTRA_PHOTO_ID", photoId);
        intent.putExtra("EXTRA_IS_INVITE", isInviteMode);
		return intent;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_dialog);
		component = SessionProvider.getAccount(this);

		progressBar = (ProgressBar) findViewById(R.id.activity_upload_dialog_loader);
		progressBar.setIndeterminate(true);
		photoId = getIntent().getStringExtra("EXTRA_PHOTO_ID");
		// A missing invite extra defaults to false.
		inviteMode = getIntent().getBooleanExtra("EXTRA_IS_INVITE", false);

		final UploadDialogFragment dialog = UploadDialogFragment.newGroupInstance(photoId, inviteMode);
    	dialog.show(getSupportFragmentManager(), "GROUPS");
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    // Tracks whether the activity is in the foreground; onPause clears it again.
	    resumed = true;
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    resumed = false;
		if(dialog != null) {
			// Dismissed here so that no dialog outlives the paused window.
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public final void onGroupSelected(final FlickrGroup group) {
		// Set before the load starts, even when there is no account, so that a later dismissal
		// shows progress instead of finishing.
		groupChosen = true;
		if(component != null) {
			component.photos.getOrLoad(photoId, false, new GroupSelectedListener(this, group));
		}
	}

	@Override
	public final void onGroupDismissed() {
		if(!groupChosen) {
			finish();
		} else {
			// A group was chosen, so the activity stays open and shows the progress bar.
			progressBar.setVisibility(View.VISIBLE);
		}
	}

}
