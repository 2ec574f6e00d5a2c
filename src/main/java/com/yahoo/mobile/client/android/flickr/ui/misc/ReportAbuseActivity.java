/*
 * Shows a form for reporting a photo and sends the chosen report as a background API task. A
 * caller starts it through createInstance, which puts the photo and owner ids into the intent.
 * onCreate reads those ids, shows the photo summary, links the radio group to the extra panels and
 * enables the report button only for options that can be sent. When the report button is tapped,
 * onClick builds a report record from the active account, the photo id and the selected option. It
 * queues the record on the shared TaskDispatcher and closes the activity without waiting for the
 * result.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.BaseAPITask;
import com.yahoo.mobile.client.android.flickr.task.api.HelpTask;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.util.PhotoInfo;
import com.yahoo.mobile.client.android.flickr.ui.widget.PhotoInfoView;
import com.yahoo.mobile.client.share.logging.Log;

public class ReportAbuseActivity extends FlickrBaseActivity implements View.OnClickListener
{
	private static final String LOG_TAG = "ReportAbuseActivity";

    /**
     * Photo being reported, read from the "photo_id" extra; it is -1 when the extra is missing.
     */
    protected long mPhotoId;
    
	private LinearLayout mLayoutMyPhotoExplanation;
	private LinearLayout mLayoutOtherConcern;
	private RadioGroup mOptionGroup;
	private TextView mTvMyPhotoExplanation;
	private Button mButtonReport;
	
    /**
     * Both ids travel as long extras under "photo_id" and "people_id"; onCreate and showPhotoInfo
     * read them back with -1 as the default.
     */
    public static void createInstance(
        final Context ctx,
        final long photoId,
        final long peopleId
        ) {
    	
        final Intent intent = new Intent();
        
        intent.putExtra("photo_id", photoId);
        intent.putExtra("people_id", peopleId);
        
        intent.setClass(ctx, ReportAbuseActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_abuse);

        mPhotoId = getIntent().getLongExtra("photo_id", -1L);
        
        mLayoutMyPhotoExplanation = (LinearLayout)findViewById(R.id.report_abuse_my_photo_layout);
        mLayoutOtherConcern = (LinearLayout)findViewById(R.id.report_abuse_other_concern_layout);
        mOptionGroup = (RadioGroup)findViewById(R.id.report_abuse_option_group);        
        mTvMyPhotoExplanation = (TextView)findViewById(R.id.report_abuse_my_photo_explanation);
        mButtonReport = (Button)findViewById(R.id.report_abuse_button_report);
        
        showPhotoInfo();
        
        // set automatic scroll up
        ScrollForEditText.CreateInstance(this, R.id.report_abuse_scroll_view, R.id.report_abuse_scroll_view_inner, R.id.report_abuse_other_concerns);
        
        // The listener is attached before the first check() so that selecting the default
        // "violate" option runs it once, which hides both extra panels and sets the button state.
        mOptionGroup.setOnCheckedChangeListener(mCheckedChangeListener);
        mOptionGroup.check(R.id.report_abuse_option_violate);
        
        String baseCopyrightUrl = getString(R.string.report_abuse_text_my_photo_explanation_2);
        String url = String.format(baseCopyrightUrl, getString(R.string.report_abuse_copyright_url));
        // A leading "#:" in the formatted text is removed before HTML parsing, so those two
        // characters never appear in the view.
        if (url.startsWith("#:")) {
        	url = url.substring(2);
        }
        
        mTvMyPhotoExplanation.setText(Html.fromHtml(url));
        mTvMyPhotoExplanation.setMovementMethod(new LinkMovementMethod());

        // other concerns
        EditText editText = (EditText)findViewById(R.id.report_abuse_other_concerns);
        // Hides the soft keyboard on every focus change of the concern box, whether it gains or
        // loses focus.
        editText.setOnFocusChangeListener(
        		new View.OnFocusChangeListener() {
        			
        			@Override
					public void onFocusChange(View v, boolean hasFocus) {
        				InputMethodManager input = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						input.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
        		}
        );
        
        // button - cancel
        Button buttonCancel = (Button)findViewById(R.id.button_cancel);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        mButtonReport.setOnClickListener(this);
        // Sets the button state again after wiring; the result matches the one already set when
        // "violate" was checked.
        setReportButtonEnabled();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.report_abuse_button_report:
			String type = "";
			String desc = "";
			// The report is tied to the signed-in account taken from the application object.
			long accountId = ((FlickrApplication)getApplication()).getActiveAccountId();
			
			int id = mOptionGroup.getCheckedRadioButtonId();
			// For "violate", desc stays the empty string, so only the subject text identifies the
			// report.
			if (id == R.id.report_abuse_option_violate) {
				// violate
				type = getString(R.string.report_abuse_text_violate_subject);
				
			} else if (id == R.id.report_abuse_option_other_concerns) {
				// other concerns
				
				type = getString(R.string.report_abuse_text_other);
				EditText etOtherConcerns = (EditText)findViewById(R.id.report_abuse_other_concerns);
				// Free text is read at send time and is not checked, so an empty description is
				// sent as is.
				desc = etOtherConcerns.getText().toString();
			} else {
				// Any other selection, including "my photo", sends nothing; the button is disabled
				// for those options anyway.
				Log.e(LOG_TAG, "Should only send abuse report for violation or other concern.");
				return;
			}
			
			// The category is derived from the same radio id that chose the subject text, so the
			// two always agree.
			DatabaseIdentity.PhotoReportAbuseIdentity.AbuseCategoryType categoryType = DatabaseIdentity.PhotoReportAbuseIdentity.AbuseCategoryType.fromReportAbuseRadioId(id);
			DatabaseIdentity.PhotoReportAbuseIdentity reportAbuseIdentity = DatabaseIdentity.PhotoReportAbuseIdentity.create(
	    			accountId,
	    			mPhotoId,
	    			categoryType,
	    			type,
	    			desc
			);
			
			// Send the report in the background
			BaseAPITask baseAPITask = HelpTask.AbuseTask.ReportTask.create(
					ReportAbuseActivity.this,
					new ReportAbuseAPITaskListener(),
					null,
					reportAbuseIdentity
			);
	        // The task runs asynchronously and reports back to ReportAbuseAPITaskListener, not to
	        // this activity.
	        TaskDispatcher.getInstance().addAsyncTask(baseAPITask);
			
	        // Closes the screen right after queueing the report, before the request has finished.
	        finish();
			break;

		default:
			break;
		}
		
	}
    
    private void showPhotoInfo() {
        final Intent intent = getIntent();

        // The photo id is read again here rather than taken from mPhotoId, because this method
        // runs before mPhotoId is needed elsewhere.
        final long photoId = intent.getLongExtra("photo_id", -1L);
        final long peopleId = intent.getLongExtra("people_id", -1L);

        PhotoInfo photoInfo = new PhotoInfo(this, photoId, peopleId);

        final PhotoInfoView photoInfoView = (PhotoInfoView)findViewById(R.id.photo_info_view);
        photoInfoView.show(photoInfo); 
    }

    @Override
    public int getMenuResId() {
        return 0;
    }
    
    private RadioGroup.OnCheckedChangeListener mCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			switch (checkedId) {
			case R.id.report_abuse_option_violate:
				mLayoutMyPhotoExplanation.setVisibility(View.GONE);
				mLayoutOtherConcern.setVisibility(View.GONE);
				break;
			case R.id.report_abuse_option_my_photo:
				mLayoutMyPhotoExplanation.setVisibility(View.VISIBLE);
				mLayoutOtherConcern.setVisibility(View.GONE);
				break;
			case R.id.report_abuse_option_other_concerns:
				mLayoutOtherConcern.setVisibility(View.VISIBLE);
				mLayoutMyPhotoExplanation.setVisibility(View.GONE);
				
				break;
			}
			
			setReportButtonEnabled();
		}
	};
	
	/**
	 * Enables the button only for "violate" or "other concerns". For example, checking "my photo"
	 * disables it and sets the second, disabled text color.
	 */
	private void setReportButtonEnabled()
	{
		if ((mOptionGroup.getCheckedRadioButtonId() == R.id.report_abuse_option_violate)
				|| (mOptionGroup.getCheckedRadioButtonId() == R.id.report_abuse_option_other_concerns)
		) {
			mButtonReport.setEnabled(true);
			mButtonReport.setTextColor(0xffff0084);
		} else {
			mButtonReport.setEnabled(false);
			mButtonReport.setTextColor(0xff999999);
		}
	}
    
}
