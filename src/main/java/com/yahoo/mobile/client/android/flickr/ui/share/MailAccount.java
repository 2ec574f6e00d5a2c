/*
 * Mail share destination, with fixed values and a description that reflects how many contacts the
 * caller has selected through setSelectedCount.
 */
package com.yahoo.mobile.client.android.flickr.ui.share;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.util.Util;

class MailAccount implements AccountInterface{
    private int mSelectedCount = 0;
    
    @Override
    public String getType() {        
        return FlickrApplication.getInstance().getString(R.string.share_item_share_via_mail);
    }
    
    @Override
    public int getTypeID() {
        // mail account type id
        return 130;
    }
    
    @Override
    public boolean isNeedPassword() {
        return false;
    }
    
    @Override
    public boolean isActivityUpdate() {
        return false;
    }

    public void setSelectedCount(int count) {
        mSelectedCount = count;
    }
    
    @Override
    public CharSequence getDescription() {
        CharSequence description;
        // Zero contacts shows the empty-contact prompt. Any other count, e.g. 3, is formatted into
        // the people-count string and passed through Util.makeBlueText, so this returns styled
        // text rather than a plain String.
        if (mSelectedCount == 0) {
            description = FlickrApplication.getInstance().getString(R.string.share_item_empty_mail_contact);
        } else {
            String context = FlickrApplication.getInstance().getString(
                    R.string.share_item_people_count, mSelectedCount);
            description = Util.makeBlueText(context);
        }       
        return description;
    }
}
