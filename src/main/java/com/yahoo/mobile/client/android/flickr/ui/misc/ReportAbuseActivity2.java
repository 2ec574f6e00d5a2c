/*
 * Shows a report-abuse form for one photo. start() packs the photo's common and detail data as
 * Serializable extras, and onCreate unpacks them to fill the thumbnail, title, owner name and page
 * link. It then attaches click listeners for the link, report and cancel controls; each listener
 * is given this activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.misc;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.app.data.DataItem;
import com.yahoo.mobile.client.android.flickr.task.api.FlickrAPIConstants.PhotoSize;
import com.yahoo.mobile.client.android.flickr.task.loader.ActivityFeedLoader;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;

import java.io.Serializable;

public class ReportAbuseActivity2 extends FlickrBaseActivity {

    /**
     * Required: onCreate reads its title and owner name and passes it to the thumbnail loader
     * without a null check.
     */
    DataItem.PhotoCommonDataItem photoData;
    /**
     * Optional: when absent, the photo link text is left as the layout sets it.
     */
    DataItem.PhotoDetailDataItem photoDetailData;
    TextView linkView;
    ImageView thumbnailView;
    TextView photoNameView;
    TextView authorView;
    EditText messageView;
    TextView photoLinkView;
    TextView reportButton;
    TextView cancelButton;
    /**
     * Held in a field so the loader stays referenced for as long as the activity lives.
     */
    ActivityFeedLoader thumbnailLoader;
    
    /**
     * Both items are cast to Serializable, so callers must pass objects that implement it or the
     * cast throws.
     */
    public static void start(Context context, DataItem.PhotoCommonDataItem photoData, DataItem.PhotoDetailDataItem photoDetailData) {
        
        Intent intent = new Intent();
        intent.putExtra("photo_common_data", (Serializable) photoData);
        intent.putExtra("photo_detail_data", (Serializable) photoDetailData);
        intent.setClass(context, ReportAbuseActivity2.class);
        
        context.startActivity(intent);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.photo_detail_reportabuse);
        
        Intent intent = this.getIntent();
        this.photoData = (DataItem.PhotoCommonDataItem) intent.getSerializableExtra("photo_common_data");
        this.photoDetailData = (DataItem.PhotoDetailDataItem) intent.getSerializableExtra("photo_detail_data");
        
        this.linkView = (TextView) this.findViewById(R.id.photo_detail_reportabuse_link);
        this.linkView.setOnClickListener(new ReportLinkClickListener(this));
        
        this.thumbnailView = (ImageView) this.findViewById(R.id.photo_detail_reportabuse_thumbnail);
        this.thumbnailLoader = new ActivityFeedLoader(this);
        // Loads the SmallSquare size into the thumbnail view.
        this.thumbnailLoader.load(this.thumbnailView, this.photoData, false, PhotoSize.SmallSquare);
        
        this.photoNameView = (TextView) this.findViewById(R.id.photo_detail_reportabuse_photo_name);
        this.photoNameView.setText(photoData.title);
        
        this.authorView = (TextView) this.findViewById(R.id.photo_detail_reportabuse_photo_author);
        this.authorView.setText(photoData.owner.name);
        
        this.messageView = (EditText) this.findViewById(R.id.photo_detail_reportabuse_message);
        
        this.photoLinkView = (TextView) this.findViewById(R.id.photo_detail_reportabuse_photo_link);
        if (this.photoDetailData != null) {
            this.photoLinkView.setText(this.photoDetailData.pageUrl);
        }
        
        this.reportButton = (TextView) this.findViewById(R.id.photo_detail_reportabuse_report);
        // Like the link and cancel listeners, it receives the activity instance, through which it
        // can reach messageView and the photo data.
        this.reportButton.setOnClickListener(new ReportClickListener(this));
        
        this.cancelButton = (TextView) this.findViewById(R.id.photo_detail_reportabuse_cancel);
        this.cancelButton.setOnClickListener(new CancelClickListener(this));

    }
    
    
}
