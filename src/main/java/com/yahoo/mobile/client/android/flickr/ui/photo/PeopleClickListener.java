/*
 * Starts the people tagging screen for the photo with request code 103. It passes the photo, its
 * current tags and whether the signed-in account owns it.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.util.AccountUtils;

/** Opens the people in the photo; the owner may edit them (result 103). */
class PeopleClickListener implements View.OnClickListener {
    private final PhotoInfoView view;

    PeopleClickListener(PhotoInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        if (view.photoData == null || view.photoData.commonData == null) {
            return;
        }
        Intent intent = new Intent(view.getContext(), PeopleTagActivity.class);
        intent.putExtra("photo", (Parcelable) view.photoData.commonData);
        intent.putExtra("intent_people_detail_result", (Parcelable) view.photoData.peopleTagInfo);
        // The owner must be present, as it is not checked, and the view's context must be an
        // Activity or the cast below throws ClassCastException.
        intent.putExtra("intent_has_edit_authority",
                AccountUtils.isCurrentUser(view.photoData.commonData.owner.id));
        ((Activity) view.getContext()).startActivityForResult(intent, 103);
    }
}
