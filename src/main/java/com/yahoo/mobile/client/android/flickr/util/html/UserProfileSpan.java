/*
 * Clickable text span drawn in one fixed color without underline. A tap opens the people screen
 * with the person and account id last given to setPeopleData.
 */
package com.yahoo.mobile.client.android.flickr.util.html;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseData;
import com.yahoo.mobile.client.android.flickr.util.StartActivityUtil;

public class UserProfileSpan extends ClickableSpan{
    private DatabaseData.PeopleCommonItemData mPeople = null;
    /**
     * Passed as is when setPeopleData was never called, along with a null person.
     */
    private long mAccountId = -1;
    
    @Override
    public void updateDrawState(TextPaint ds) {
        // make it blue
        ds.setColor(0xFF0062DD);
        // remove the underline
        ds.setUnderlineText(false);
    }
    
    @Override
    public void onClick(View view) {
        Context view_context = view.getContext();
            // The view's context starts the activity, so the span needs no stored context.
            StartActivityUtil.startPeopleActivity(view_context, mAccountId, mPeople);
    }

    public void setPeopleData(DatabaseData.PeopleCommonItemData people, long act_id){
        mPeople = people;
        mAccountId = act_id;
    }    
}
