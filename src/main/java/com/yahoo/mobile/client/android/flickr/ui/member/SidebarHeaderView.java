/*
 * Member header for the sidebar that always shows the signed-in member. The constructor unwraps
 * the given context to an Activity, inflates the sidebar layout through the overridden
 * inflateLayout, and then binds people id 1 through setPeopleId.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * A Header view for Flickr's sidebar.
 */
public class SidebarHeaderView extends MemberProfileHeaderView {

    public SidebarHeaderView(Context context) {
        this(context, null);
    }

    public SidebarHeaderView(Context context, AttributeSet attrs) {
        // The unwrapped Activity becomes this.context, so inflation and the edit dialog use it. A
        // context that is not an Activity throws before the view is built.
        super(toActivity(context), attrs);
        // The sidebar's header shows the signed-in member (people id 1).
        setPeopleId(1);
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.sidebar_header, this, true);
    }

    /*
     * Unwraps a ContextThemeWrapper and requires the resulting context to be an Activity.
     */
    private static Activity toActivity(Context context) {
        Context maybeActivity;
        // Only one wrapper level is removed, so a theme wrapper around another non-Activity
        // wrapper still fails the check below.
        if (context instanceof ContextThemeWrapper && !(context instanceof Activity)) {
            maybeActivity = ((ContextThemeWrapper) context).getBaseContext();
        } else {
            maybeActivity = context;
        }
        if (maybeActivity instanceof Activity) {
            return (Activity) maybeActivity;
        } else {
            throw new IllegalStateException("We're expecting an Activity context here");
        }
    }
}
