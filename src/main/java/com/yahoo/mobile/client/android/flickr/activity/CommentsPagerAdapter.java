/*
 * Backs a two-page pager on the comments screen: page 0 shows the photo's faves and page 1 its
 * comments. The comments fragment is stored on the activity's commentsFragment field both when
 * getItem creates it and when instantiateItem returns it, so PhotoInfoCallback can push the photo
 * into that same instance. Tab titles read the activity's counts and choose a singular, counted or
 * default string.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.fragment.CommentsFragment;
import com.yahoo.mobile.client.android.flickr.fragment.FavesFragment;

/**
 * View pager adapter
 */
final class CommentsPagerAdapter extends FragmentPagerAdapter {
    private CommentsActivity activity;

    public CommentsPagerAdapter(CommentsActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
        case 0:
            // A new faves fragment is built on each call. FragmentPagerAdapter calls getItem only
            // when no fragment exists yet for the position.
            return FavesFragment.newInstance(this.activity.photoId,
                    this.activity.photoGpOwner, this.activity.photoGpCode,
                    this.activity.fromScreen);
        case 1:
            // Reuses the fragment already held by the activity, so a second call does not replace
            // it.
            if (this.activity.commentsFragment == null) {
                this.activity.commentsFragment = CommentsFragment.newInstance(
                        this.activity.photoId, this.activity.photoGpOwner,
                        this.activity.photoGpCode,
                        this.activity.showKeyboard, this.activity.fromScreen);
            }
            return this.activity.commentsFragment;
        default:
            return null;
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int positon) {
        // The superclass hands back an existing fragment if the FragmentManager already has one.
        // The cast at position 1 therefore keeps the activity field pointing at the fragment that
        // is actually shown.
        final Object obj = super.instantiateItem(container, positon);
        if (positon == 1) {
            this.activity.commentsFragment = (CommentsFragment) obj;
            // If photo info arrived before this page was attached, it is passed on here.
            // PhotoInfoCallback covers the opposite order.
            if (this.activity.photo != null) {
                this.activity.commentsFragment.setPhoto(this.activity.photo);
            }
        }

        return obj;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (position) {
        case 0:
            final int faves = CommentsActivity.getFavesCount(this.activity);
            // A count of 1 gives the singular string, 2 or more the counted string with the number
            // as argument, and 0 or less the default title.
            if (faves == 1) {
                return this.activity.getString(R.string.comments_view_faves_one);
            } else if (faves > 0) {
                return this.activity.getString(
                        R.string.comments_view_faves_count, faves);
            } else {
                return this.activity.getString(R.string.comments_view_faves_default);
            }

        case 1:
            final int comments = CommentsActivity
                    .getCommentsCount(this.activity);
            if (comments == 1) {
                return this.activity
                        .getString(R.string.comments_view_comments_one);
            } else if (comments > 0) {
                return this.activity.getString(
                        R.string.comments_view_comments_count, comments);
            } else {
                return this.activity
                        .getString(R.string.comments_view_comments_default);
            }
        default:
            return null;
        }
    }

    @Override
    public final int getCount() {
        // Must match getItem, which returns null for position 2 and up.
        return 2;
    }
}
