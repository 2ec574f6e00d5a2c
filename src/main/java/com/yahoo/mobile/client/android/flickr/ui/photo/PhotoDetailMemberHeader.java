/*
 * Shows a member profile header on the photo detail screen, reusing MemberProfileHeaderView and
 * changing only the layout it inflates.
 */
package com.yahoo.mobile.client.android.flickr.ui.photo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.member.MemberProfileHeaderView;

public class PhotoDetailMemberHeader extends MemberProfileHeaderView {
    //MARK: Constructor

    public PhotoDetailMemberHeader(Context context) {
        this(context, null);
    }

    public PhotoDetailMemberHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inflates photo_detail_member_header into this view, using the superclass's context field,
     * instead of the parent's layout.
     */
    @Override
    protected void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.photo_detail_member_header, this, true);
    }
}
