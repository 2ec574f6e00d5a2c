/*
 * Compound header for an album summary: it inflates folder_summary_layout directly into itself and
 * keeps references to the icon, name, count, description and divider views for later filling. The
 * description view uses a LinkMovementHandler tied to this header.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.task.image.FolderIconLoader;

public class FolderHeader extends LinearLayout{
    private ImageView iconView;
    private TextView nameView; 
    private TextView countInfoView;
    private TextView viewCountView;
    private TextView commentCountView;
    private TextView descriptionView;
    private ImageView dividerView;

    FolderIconLoader iconLoader = null;

    String description;

    private LinkMovementHandler linkMovementHandler;
    
	/**
	 * This two-argument form is the constructor Android calls when the header is declared in a
	 * layout XML file.
	 */
	public FolderHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The handler must exist before initViews, which installs it on the description view.
		linkMovementHandler = new LinkMovementHandler(this);
		initViews();
	}
	
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true the inflated children go under this LinearLayout itself, so the
        // findViewById calls below search them.
        inflater.inflate(R.layout.folder_summary_layout, this, true);

        iconView = (ImageView) findViewById(R.id.folder_summary_folder_icon);
        nameView = (TextView) findViewById(R.id.folder_summary_folder_name);
        countInfoView = (TextView) findViewById(R.id.folder_summary_count_info);
        viewCountView = (TextView) findViewById(R.id.folder_summary_view_count);
        commentCountView = (TextView) findViewById(R.id.folder_summary_comment_count);
        descriptionView = (TextView) findViewById(R.id.folder_summary_folder_description);
        descriptionView.setMovementMethod(linkMovementHandler);
        dividerView = (ImageView) findViewById(R.id.folder_summary_bottom_divider);        

        descriptionView.setMovementMethod(linkMovementHandler);
    }

}
