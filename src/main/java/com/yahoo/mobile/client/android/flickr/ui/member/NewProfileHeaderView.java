/*
 * Variant of the member header for the new profile layout. It hides the item count, joins the
 * relation phrase to the real name, appends the member's item count to the username and handles
 * container clicks with its own listener.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * A Header view for Flickr's new profile page.
 */
public class NewProfileHeaderView extends MemberProfileHeaderView {
    public NewProfileHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowItemCount(false);
        setShowRelationshipWithRealName(true);
        showRelationWithCount = true;

        // Replaces the ContainerClickListener that initViews set on the container.
        headerContainer.setOnClickListener(new NewContainerClickListener(this));
    }

    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.new_profile_header, this, true);
    }
}
