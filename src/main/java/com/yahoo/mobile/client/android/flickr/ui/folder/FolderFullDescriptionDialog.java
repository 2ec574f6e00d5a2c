/*
 * Shows an album's full description, passed in the "description" extra and rendered from Flickr
 * HTML, as tappable text.
 */
package com.yahoo.mobile.client.android.flickr.ui.folder;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.util.html.FlickrHtmlParser;

public class FolderFullDescriptionDialog extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.folder_full_description_dialog);

        // The text comes from the "description" extra and goes through FlickrHtmlParser before
        // display.
        String description = getIntent().getStringExtra("description");

        TextView descriptionView = (TextView) findViewById(R.id.folder_full_description_text);
        descriptionView.setText(FlickrHtmlParser.parse(description, descriptionView, true));
        // LinkMovementMethod makes the link spans produced by the parser respond to taps.
        descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        descriptionView.setLinksClickable(true);
    }
}
