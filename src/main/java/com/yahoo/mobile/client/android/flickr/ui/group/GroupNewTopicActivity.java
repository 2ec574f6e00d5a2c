/*
 * Lets the user compose a new discussion topic for a group and sends it as a background request.
 * onCreate builds the views and records a view event, and the OK and Cancel buttons get listener
 * objects that hold this activity. submitNewTopic reads the two text fields and the group value
 * taken from the launching intent, then queues a CreateTopicRequest with a TopicCallback, shows
 * the loading overlay and records a create event. The views and groupItem are set only in
 * initViews, so submitNewTopic relies on onCreate having run first.
 */
package com.yahoo.mobile.client.android.flickr.ui.group;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.task.api.CreateTopicRequest;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;
import com.yahoo.mobile.client.android.flickr.ui.widget.ScrollForEditText;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.uda.yi13n.AnalyticsParams;

public class GroupNewTopicActivity extends FlickrBaseActivity {
	EditText subjectInput = null;
	EditText contentInput = null;
	LinearLayout loadingProgress;
	/**
	 * Group value passed by the launching activity under the "group_item" extra. getStringExtra
	 * leaves it null when the extra is absent, and it is handed on unchanged to the request.
	 */
	private String groupItem = null;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.put("type", "groupTopic");
        Analytics.trackEvent("View", analyticsParams);
	}
	
	private void initViews() {
		setContentView(R.layout.group_new_topic);
		
		ScrollForEditText.install(this, R.id.group_new_topic_scroll_view,
				R.id.group_new_topic_bottom_view, R.id.group_new_topic_content);
		
		subjectInput = (EditText) findViewById(R.id.group_new_topic_subject);
		contentInput = (EditText) findViewById(R.id.group_new_topic_content);
		loadingProgress = (LinearLayout)findViewById(R.id.loading_progress);

		final Button okButton = (Button) findViewById(R.id.group_new_topic_ok);
        okButton.setOnClickListener(new OkClickListener(this));

        final Button cancelButton = (Button) findViewById(R.id.group_new_topic_cancel);
        cancelButton.setOnClickListener(new CancelClickListener(this));
        
        // Get the group item from calling activity.
        groupItem = getIntent().getStringExtra("group_item");
	}
	
	/**
	 * Subject and body are trimmed first, so whitespace-only input goes out as empty strings;
	 * nothing here checks for that.
	 */
	public void submitNewTopic() {
		final String subject = subjectInput.getText().toString().trim();
		final String content = contentInput.getText().toString().trim();
		
		final CreateTopicRequest task = CreateTopicRequest.create(
				new TopicCallback(this), groupItem, subject, content);
		// The request runs through the shared dispatcher, so this method returns at once. Nothing
		// in this class hides the loading overlay shown next.
		TaskDispatcher.getInstance().submit(task);
		loadingProgress.setVisibility(View.VISIBLE);
		
        AnalyticsParams analyticsParams = new AnalyticsParams();
        analyticsParams.put("type", "groupTopic");
        Analytics.trackEvent("Create", analyticsParams);
	}
}
