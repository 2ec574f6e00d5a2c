/*
 * Navigation bar for the home screens: it inflates its buttons from home_actionbar, highlights the
 * current screen and turns button clicks into intents. The selected index is a static field, so it
 * is shared by every instance and outlives any one bar. setScreenId stores the enum ordinal and
 * repaints, showArrow toggles three arrow markers, and onClick, which the hosting activity
 * forwards clicks to, opens FlickrHomeActivity2 with an extra_screenid or opens the camera.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.ui.FlickrHomeActivityBase.EScreens;
import com.yahoo.mobile.client.android.flickr.ui.camera.CameraActivity;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.util.Util;

public class HomeActionBar extends LinearLayout {
    /**
     * Static, so there is one selection for all bars in the process.
     */
    private static int mSelected = EScreens.YOUACTIVITY.ordinal();
    private static final String TAG = "HomeActionBar";
    private View mArrowActivity = null;
    private View mArrowContacts = null;
    private View mArrowYou = null;
    
    public HomeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.home_actionbar, this, true);
        
        // showArrow uses these three views, so the layout must contain all of them.
        mArrowActivity = this.findViewById(R.id.home_btn_activity_arrow);
        mArrowYou = this.findViewById(R.id.home_btn_you_arrow);
        mArrowContacts = this.findViewById(R.id.home_btn_contacts_arrow);
    }

    public HomeActionBar(Context context) {
        this(context, null);
    }
    
    /**
     * 0 shows the activity arrow, 1 the you arrow, 2 the contacts arrow; any other value hides all
     * three.
     */
    public void showArrow(int screenid) {
        switch (screenid) {
        case 0:
            mArrowActivity.setVisibility(View.VISIBLE);
            mArrowYou.setVisibility(View.GONE);
            mArrowContacts.setVisibility(View.GONE);
            break;
        case 1:
            mArrowActivity.setVisibility(View.GONE);
            mArrowContacts.setVisibility(View.GONE);
            mArrowYou.setVisibility(View.VISIBLE);
            break;
        case 2:
            mArrowActivity.setVisibility(View.GONE);
            mArrowYou.setVisibility(View.GONE);
            mArrowContacts.setVisibility(View.VISIBLE);
            break;
        default:
            mArrowActivity.setVisibility(View.GONE);
            mArrowYou.setVisibility(View.GONE);
            mArrowContacts.setVisibility(View.GONE);
            break;
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    public void setScreenId(EScreens id){
        mSelected = id.ordinal();
        updateHighlight();
    }
    
    /**
     * Walks the children of the inflated root in order and compares each index with mSelected, so
     * button order in the layout must follow EScreens order; for example EXPLORE, ordinal 4, marks
     * the fifth child. A child is either the ImageView itself or a LinearLayout whose second child
     * is the ImageView.
     */
    private void updateHighlight() {
        LinearLayout root = (LinearLayout) getChildAt(0);
        
        int childs = root.getChildCount();
        
        for( int i = 0; i < childs; i++){
            View v = root.getChildAt(i);
            if(i != mSelected){
                ImageView iv;
                if (v instanceof LinearLayout) {
                    iv = (ImageView)((LinearLayout) v).getChildAt(1);
                } else 
                    iv = (ImageView)v;

                iv.setEnabled(true);
                iv.setBackgroundResource(R.drawable.bottombar);
            } else { //the foreground
                ImageView iv;
                if (v instanceof LinearLayout) {
                    iv = (ImageView)((LinearLayout) v).getChildAt(1);
                } else 
                    iv = (ImageView)v;
                
                // The current button is disabled and painted black; all others are enabled with
                // the bottombar background.
                iv.setEnabled(false);
                iv.setBackgroundColor(Color.BLACK);
            }
            v.invalidate();
        }
    }   


    /**
     * Not a listener override; FlickrHomeActivityBase calls it with the clicked view. Each branch
     * sets extra_screenid for FlickrHomeActivity2, and only search also sets the application's
     * real-search flag before launching.
     */
    public void onClick(View v) {
        Log.d(TAG, "onClick:"+v);
        Intent i = null;
        switch(v.getId()){
            case R.id.home_btn_contacts:
                i = new Intent(getContext(), FlickrHomeActivity2.class);
                i.putExtra("extra_screenid", 2);
        
                break;
            case R.id.home_btn_explore:
                i = new Intent(getContext(), FlickrHomeActivity2.class);
                i.putExtra("extra_screenid", 3);
                break;
            case R.id.home_btn_search:
                i = new Intent(getContext(), FlickrHomeActivity2.class);
                i.putExtra("extra_screenid", 4);
                FlickrApplication.setIsRealSearchIntent(getContext(), true);
                break;
            case R.id.home_btn_you:
                i = new Intent(getContext(), FlickrHomeActivity2.class);
                i.putExtra("extra_screenid", 1);
                break;
            case R.id.home_btn_camera:
                i = new Intent(getContext(), CameraActivity.class);
                break;
            case R.id.home_btn_activity:
                i = new Intent(getContext(), FlickrHomeActivity2.class);
                i.putExtra("extra_screenid", 0);
                break;
        }

        Util.startActivitySafely(getContext(), i);
    }
    
}
