/*
 * Shows a first-time tips dialog whose texts and layout are picked by the preference key given to
 * setPreference. On close with the checkbox ticked, it writes false under that key in the private
 * "flickr" shared preferences. The constructor inflates the layout and looks up every view.
 * setPreference must be called before a close with the box ticked, since the close handler writes
 * under mSettingKey. The back key finishes the hosting activity instead of only dismissing the
 * dialog.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * first-time user guide dialog for the photo detail, member profile, lightbox and multi-picker screens
 *
 */
public class UserGuideDialog extends Dialog implements View.OnClickListener {
    public static final String LOG_TAG = "UserGuideDialog";
    
    private LinearLayout mLlTap;
    private LinearLayout mLlSwipe;
    private CheckBox mCbNeverShow;
    private TextView mTvSwipeTitle;
    private TextView mTvSwipeDesc;
    private Button mBtClose;
    private ImageView mIVSwipe;
    private ImageView mIVTap;
    
    
    /**
     * Kept for string lookups, shared preferences and, on back, the cast to Activity.
     */
    private Context mCtx;
    /**
     * Key chosen by setPreference; the close handler writes false under it when the checkbox is
     * ticked.
     */
    private String mSettingKey;
    
    public UserGuideDialog(Context context) {
        super(context, R.style.no_title_dialog);
        mCtx = context;
        this.setContentView(R.layout.user_guide_dialog);
        
        mLlTap = (LinearLayout)findViewById(R.id.user_guide_tap_container);
        mLlSwipe = (LinearLayout)findViewById(R.id.user_guide_swipe_container);
        mCbNeverShow = (CheckBox)findViewById(R.id.user_guide_never_show);
        mTvSwipeTitle = (TextView)findViewById(R.id.user_guide_swipe_title);
        mTvSwipeDesc = (TextView)findViewById(R.id.user_guide_swipe_desc);
        mBtClose = (Button)findViewById(R.id.user_guide_ok);
        // The close label is a format string filled with two spaces.
        mBtClose.setText(mCtx.getString(R.string.photo_detail_ftu_close, "  "));
        mBtClose.setOnClickListener(this);
        
        mIVSwipe = (ImageView)findViewById(R.id.user_guide_swipe_iv);
        mIVTap = (ImageView)findViewById(R.id.user_guide_tap_iv);
    }
    
    public void hideTap() {
        mLlTap.setVisibility(View.GONE);
    }
    
    /**
     * Picks texts and layout by exact key match; the key must not be null, and an unknown key
     * leaves every view as the layout set it.
     */
    public void setPreference(String preference) {
        mSettingKey = preference;
        if (mSettingKey.equals("show_detail_guide")) {
        	mTvSwipeTitle.setText(mCtx.getString(R.string.photo_detail_ftu_swipe_title));
        	mTvSwipeDesc.setText(mCtx.getString(R.string.photo_detail_ftu_swipe_desc));
        } else if (mSettingKey.equals("show_profile_guide")) {
            mTvSwipeTitle.setText(mCtx.getString(R.string.member_profile_ftu_swipe_title));
            mTvSwipeDesc.setText(mCtx.getString(R.string.member_profile_ftu_swipe_desc));
        } else if (mSettingKey.equals("show_lightbox_guide")) {
            // re-arrange the dialog view
            mTvSwipeTitle.setText(mCtx.getString(R.string.lightbox_ftu_pinch2zoom_title));
            mTvSwipeDesc.setText(mCtx.getString(R.string.lightbox_ftu_pinch2zoom_desc));
        	// The lightbox tip is text only, so both images and the tap section are hidden and the
        	// button reads OK instead of the close label.
        	mIVSwipe.setVisibility(View.GONE);
        	mIVTap.setVisibility(View.GONE);
        	
        	mBtClose.setText(R.string.ok);
        	mBtClose.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        	
        	hideTap();
        	
        	// Title goes to 18sp and description to 16sp, and both lose their left margin through
        	// their own layout params, edited in place.
        	mTvSwipeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        	LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)mTvSwipeTitle.getLayoutParams();
        	p.leftMargin = 0;
        	
        	mTvSwipeDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        	p = (LinearLayout.LayoutParams)mTvSwipeDesc.getLayoutParams();
        	p.leftMargin = 0;
        	
        	mBtClose.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        	p = (LinearLayout.LayoutParams)mCbNeverShow.getLayoutParams();
        	p.gravity = Gravity.LEFT;
        	p.width = LinearLayout.LayoutParams.MATCH_PARENT;
        	mBtClose.setLayoutParams(p);
        } else if(mSettingKey.equals("show_multipicker_guide")) {
        	// Same text-only arrangement as the lightbox branch, but the close button keeps the
        	// label set in the constructor.
        	mTvSwipeTitle.setText(mCtx.getString(R.string.picker_ftu_selectmore_title));
        	mTvSwipeDesc.setText(mCtx.getString(R.string.picker_ftu_selectmore_desc));
        	
        	mIVSwipe.setVisibility(View.GONE);
        	mIVTap.setVisibility(View.GONE);
        	
        	hideTap();
        	
        	mTvSwipeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        	LinearLayout.LayoutParams p = (LinearLayout.LayoutParams)mTvSwipeTitle.getLayoutParams();
        	p.leftMargin = 0;
        	
        	mTvSwipeDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        	p = (LinearLayout.LayoutParams)mTvSwipeDesc.getLayoutParams();
        	p.leftMargin = 0;
        	
        	mBtClose.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        	p = (LinearLayout.LayoutParams)mCbNeverShow.getLayoutParams();
        	p.gravity = Gravity.LEFT;
        	p.width = LinearLayout.LayoutParams.MATCH_PARENT;
        	mBtClose.setLayoutParams(p);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Only a click on the close button with the box ticked stores the choice; dismiss runs
        // after every click this listener gets.
        if (v == mBtClose) {
            if (mCbNeverShow.isChecked()) {
                Log.d(LOG_TAG, "never show it again");
                SharedPreferences preference = mCtx.getSharedPreferences("flickr", Context.MODE_PRIVATE);
                // commit writes synchronously and returns whether the write succeeded, which is
                // ignored here.
                preference.edit().putBoolean(mSettingKey, false).commit();
            }
        }
        
        this.dismiss();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This needs the context to be an Activity, or the cast throws ClassCastException.
        if(keyCode == KeyEvent.KEYCODE_BACK ) {
            // close activity when dialog is open
            if(mCtx != null) {
                ((Activity)mCtx).finish();
                return true;
            } 
        }
        
        // Other keys, and back with a null context, get the default dialog handling.
        return super.onKeyDown(keyCode, event);
    }
    
    
}
