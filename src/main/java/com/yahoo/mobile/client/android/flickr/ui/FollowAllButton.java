/*
 * Follow button whose only addition is passing the follow-all label string to the BaseFollowButton
 * constructor.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Follow button labelled to follow all.
 */
public class FollowAllButton extends BaseFollowButton {

    public FollowAllButton(Context context, AttributeSet attrs) {
        super(context, attrs, R.string.find_friends_follow_all);
    }
}
