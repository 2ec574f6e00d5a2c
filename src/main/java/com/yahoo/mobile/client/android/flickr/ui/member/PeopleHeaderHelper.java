package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleCommonDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem.PeopleExtendDataItem;
import com.yahoo.mobile.client.android.flickr.app.data.ExtendCache;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.api.PeopleExtendRequest;
import com.yahoo.mobile.client.android.flickr.task.image.AvatarLoader;

/**
 * Fills the views of a person's header that belong to an outer layout (the action bar): the
 * buddy icon, the names and the number of photos, which is fetched with the person's extend data.
 * Each view may be null.
 */
public class PeopleHeaderHelper {

    private final Context context;
    private final PeopleCommonDataItem person;
    private final TextView photoCountView;

    /**
     * @param container the header's own container, left as it is; null when the views sit in
     *     another layout
     * @param coverView the person's cover photo, left as it is; may be null
     * @param actionView the header's first action button; a person's header has no action there
     * @param action2View the header's second action button; a person's header has no action there
     */
    public PeopleHeaderHelper(Context context, PeopleCommonDataItem person, View container,
            ImageView avatarView, ImageView coverView, TextView nameView, TextView usernameView,
            TextView photoCountView, ImageView actionView, ImageView action2View) {
        this.context = context;
        this.person = person;
        this.photoCountView = photoCountView;

        new AvatarLoader<PeopleCommonDataItem>(context).load(avatarView, person, false, PhotoSize.SmallSquare);
        if (nameView != null) {
            nameView.setText(person.name);
        }
        if (usernameView != null) {
            usernameView.setText(person.username);
        }
        if (actionView != null) {
            actionView.setVisibility(View.GONE);
        }
        if (action2View != null) {
            action2View.setVisibility(View.GONE);
        }

        showPhotoCount(ExtendCache.getInstance().get(PeopleExtendDataItem.class, person.id));
        loadPhotoCount();
    }

    private void loadPhotoCount() {
        if (photoCountView == null || person.id == null) {
            return;
        }
        PeopleExtendRequest request = PeopleExtendRequest.create(new APITaskListener() {
            @Override
            public void onAllFinish(final BaseTask task) {
                if (task.getResult() != null && task.getResult().isSuccessful()) {
                    photoCountView.post(new Runnable() {
                        @Override
                        public void run() {
                            showPhotoCount(((PeopleExtendRequest) task).getExtendData());
                        }
                    });
                }
            }

            @Override
            public void onElementFinish(BaseTask task) {
            }

            @Override
            public void onCancel() {
            }
        }, person.id);
        TaskDispatcher.getInstance().submit(request);
    }

    /** An unknown count (no extend data, or -1) leaves the count hidden. */
    private void showPhotoCount(PeopleExtendDataItem extendData) {
        if (photoCountView == null) {
            return;
        }
        if (extendData == null || extendData.itemCount < 0) {
            photoCountView.setVisibility(View.INVISIBLE);
            return;
        }
        photoCountView.setText(extendData.itemCount == 1
                ? context.getString(R.string.member_profile_photo_count)
                : context.getString(R.string.member_profile_photo_counts, extendData.itemCount));
        photoCountView.setVisibility(View.VISIBLE);
    }
}
