/*
 * Shows one member's profile inside a LinearLayout. It inflates the layout at construction, and on
 * the first draw it queries a content provider for the active account and the chosen person. It
 * then fills the screen name, real name, location and gender rows from the cursor's first row. A
 * ContentObserver on that cursor requeries on change and posts a refill through the view's
 * Handler. Call setPeopleId before the first draw, because the query runs once per view; cleanup
 * releases the observer and cursor.
 */
package com.yahoo.mobile.client.android.flickr.ui.member;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;

public class MemberProfileView extends LinearLayout {
    private static final String LOG_TAG = "MemberProfileView";

    /**
     * These gender labels are static, but each instance reassigns them from its own context in
     * initLayout.
     */
    private static String GENDER_OTHER;
	
	private static String GENDER_FEMALE;

	private static String GENDER_MALE;

	private static String GENDER_RATHER;
	
    /**
     * Column order must match the IDX_ constants below, since fillAuthorInfo reads values by
     * position.
     */
    private static final String[] PROJECTION_PROFILE = new String[] {
    		"iconpath", "username",
            "realname", "gender", "location","sid", "iconserver",
  "iconfarm"
    };
    
	private static final int IDX_ICONPATH = 0;
	private static final int IDX_USERNAME = 1;
	private static final int IDX_REALNAME = 2;
	private static final int IDX_GENDER = 3;
	private static final int IDX_LOCATION = 4;	
	private static final int IDX_SID = 5;
	private static final int IDX_ICONSERVER = 6;
	private static final int IDX_ICONFARM = 7;
	
	private Cursor mCursor = null;
	private ContentObserver mObserver = null;
	private Handler mHandler = new Handler();
	private FlickrApplication mApp = FlickrApplication.getInstance();
	private long mAccountId;
	
	private long mPeopleId;
	
	/**
	 * Set after the first load so that later draws never query again.
	 */
	private boolean mbDataInited = false;
	
	private Context mCtx = null;
	
	public MemberProfileView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCtx = getContext();
		initLayout();
	}

	public MemberProfileView(Context context) {
		this(context, null);
	}

	public void cleanup() {
		if (mObserver!=null) {
			// mObserver is only created when mCursor is non-null, so this call has a cursor to act
			// on.
			mCursor.unregisterContentObserver(mObserver);
			mObserver = null;
		}
		if (mCursor!=null && !mCursor.isClosed())
			mCursor.close();
		// With mCursor null, any later fillAuthorInfo call returns at its first check.
		mCursor = null;
	}
	
	private void initLayout() {
		LayoutInflater inflater = (LayoutInflater) mCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    inflater.inflate(R.layout.member_profile_profile_layout, this, true);
	    // The account id is captured once here and is used in every later query URI.
	    mAccountId = mApp.getActiveAccountId();
	    
	    GENDER_FEMALE = mCtx.getString(R.string.member_profile_gender_female);
	    GENDER_MALE = mCtx.getString(R.string.member_profile_gender_male);
	    GENDER_OTHER = mCtx.getString(R.string.member_profile_gender_other);
	    GENDER_RATHER = mCtx.getString(R.string.member_profile_gender_notsay);
	}
	
	public void setPeopleId(long a_peopleId) {
		mPeopleId = a_peopleId;
		// An id of -1 is replaced by 1, so the query asks for people id 1.
		if (a_peopleId==-1)
			mPeopleId =1;
	}
	
	@Override
	public void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		// Load the profile lazily on the first draw
		if (!mbDataInited) {
			// Runs after the first frame has drawn, so that frame shows the layout without profile
			// data.
			loadAuthorInfo();
			mbDataInited = true;
		}
	}

	private void loadAuthorInfo() {
		
		// For example, account 5 and person 42 give .../accounts/5/peopleinfo/42, because %s
		// prints the longs in decimal.
		Uri uri = Uri.parse(String.format("content://com.yahoo.mobile.client.android.flickr.provider/accounts/%s/peopleinfo/%s",
    			mAccountId, mPeopleId));
		// If the query returns null, no observer is registered and fillAuthorInfo leaves the
		// layout as inflated.
		mCursor = mCtx.getContentResolver().query(uri, PROJECTION_PROFILE, null, null, null);
		if (mCursor != null) {
			mObserver = new UpdateObserver(mHandler, mCursor);
			mCursor.registerContentObserver(mObserver);
		}
		
		
		fillAuthorInfo();
	}

	
	private String getGenderString(String gender) {
		String retVal = GENDER_RATHER;
		
		if (gender==null)
			return retVal;
		
		gender = gender.trim();
		
    	// Only trimmed one-letter codes map to labels: " F " gives female, while "female", "Q" or
    	// null fall back to the not-say label.
    	if (gender.length()==1) {
    		if (gender.equals("M"))
    			retVal = GENDER_MALE;
    		if (gender.equals("F"))
    			retVal = GENDER_FEMALE;
    		if (gender.equals("O"))
    			retVal = GENDER_OTHER;
    		if (gender.equals("X"))
    			retVal = GENDER_RATHER;
    	}
        
    	return retVal;
	}
	
	private void fillAuthorInfo() {
		// An empty cursor leaves every row at its inflated state.
		if (mCursor==null || mCursor.getCount()<=0)
			return;
		
		String userName="";
        String realName="";
        String iconPath="";
        String strGender = "";
        String currently="";
        String sid="";        
        String iconserver="";
        String iconfarm="";
        
        // Only the first row is read, even if the provider returns more.
        mCursor.moveToFirst();
        iconPath = mCursor.getString(IDX_ICONPATH);
        userName = mCursor.getString(IDX_USERNAME);
        realName = mCursor.getString(IDX_REALNAME);
        strGender = mCursor.getString(IDX_GENDER);        
        currently = mCursor.getString(IDX_LOCATION);
        sid = mCursor.getString(IDX_SID);
        iconserver = mCursor.getString(IDX_ICONSERVER);
        iconfarm = mCursor.getString(IDX_ICONFARM);

        TextView tvScreenName = (TextView) findViewById(R.id.member_profile_screen_name);
        tvScreenName.setText(userName);        
        
        // Rows are only switched to visible here, never hidden, so a refill with a now-blank value
        // keeps the earlier text showing.
        if (realName != null && realName.trim().length() > 0) {
        	LinearLayout rowRealName = (LinearLayout) findViewById(R.id.member_profile_row_realname);
        	TextView tvRealName = (TextView) findViewById(R.id.member_profile_real_name);
        	tvRealName.setText(realName);
        	rowRealName.setVisibility(View.VISIBLE);
        }

        if (currently != null && currently.trim().length() > 0) {
        	LinearLayout rowCurrently = (LinearLayout) findViewById(R.id.member_profile_row_currently);
        	TextView tvCurrently = (TextView) findViewById(R.id.member_profile_currently);
        	tvCurrently.setText(currently);
        	rowCurrently.setVisibility(View.VISIBLE);
        }
        
        if (strGender != null && strGender.trim().length() > 0) {
        	LinearLayout rowIAm = (LinearLayout) findViewById(R.id.member_profile_row_iam);
        	TextView tvIAm = (TextView) findViewById(R.id.member_profile_i_am);
        	tvIAm.setText(getGenderString(strGender));
        	rowIAm.setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Keeps its own reference to the cursor it was registered on, independent of mCursor.
	 */
	class UpdateObserver extends ContentObserver {

		private Cursor cursor;

		public UpdateObserver(Handler handler, Cursor c) {
			super(handler);
			this.cursor = c;
		}

		@Override
		public void onChange(boolean selfChange) {
			// A cursor already closed by cleanup is skipped, so late notifications do nothing.
			if (cursor != null && !cursor.isClosed()) {
				cursor.requery();

				if (mHandler != null) {
					// The refill is posted rather than called, so it runs on the handler's thread,
					// the one that created the view.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							fillAuthorInfo();
						}
					});
				}
			}
		}
	}
}
