/*
 * Lets the user build a tag list for an upload. onCreate parses the comma list from the intent
 * extra into tags, which TagAdapter presents in the list view. The add button calls addTag,
 * removeTag deletes by position, and after each change the empty-state view and the adapter are
 * refreshed. The Done action is handled by DoneClickListener.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrOverlapTopBarActivity;
import com.yahoo.mobile.client.android.flickr.util.Analytics;
import com.yahoo.mobile.client.android.flickr.util.CommaListBuilder;

import java.security.InvalidParameterException;
import java.util.List;

public class AddTagsActivity extends FlickrOverlapTopBarActivity implements View.OnClickListener {

    private EditText tagsEdit;
    private ImageView addButton;
    private ListView tagsListView;
    private PreviewImageView previewImage;
    private View tagsListWrapper;
    private View noSetView;
    
    private View.OnKeyListener keyListener = new TagKeyListener(this);
    
    private TextView.OnEditorActionListener editorActionListener = new TagEditorActionListener(this);
    
    List<String> tags;
    CommaListBuilder tagParser;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_tags_layout);
        
        Intent myIntent = getIntent();
        
        // With no launching intent the activity throws at once. A missing extra is handed to
        // CommaListBuilder as null.
        if (myIntent == null) throw new InvalidParameterException("intent should not be null");
        
        String operationList = myIntent.getStringExtra("intent_para_addtag_operation_list");
        
        tagParser = new CommaListBuilder(operationList);
        
        // tags is the list edited in place; addTag and removeTag change it and then notify the
        // adapter.
        tags = tagParser.getTags();
        
        setupViews();
        
        Analytics.trackView(this, tagsEdit);
        Analytics.trackEvent("addtag");
    }

    private void setupViews() {
        tagsEdit = (EditText) findViewById(R.id.tags_edit);
        tagsEdit.setOnKeyListener(keyListener);
        tagsEdit.setOnEditorActionListener(editorActionListener);
        addButton = (ImageView) findViewById(R.id.tags_add);
        addButton.setOnClickListener(this);
        tagsListView = (ListView)findViewById(R.id.tags_listview);
        tagsListWrapper = findViewById(R.id.tags_listview_wrapper);
        tagsListView.setAdapter(new TagAdapter(this));
        noSetView = findViewById(R.id.no_set_view);
        previewImage =(PreviewImageView)findViewById(R.id.edit_info_image_preview);
        // The preview image comes from the same launching intent.
        previewImage.setPreviewImage(getIntent());
        
        setActionTitle(R.string.add_tags_add_title);
        setActionButton(R.string.button_text_done, new DoneClickListener(this));
        
        // Runs once here so the empty view matches the parsed tags before any edit.
        updateEmptyView();
    }
    
    /**
     * Only VISIBLE is tested; any other value, GONE or INVISIBLE, shows the list and hides the
     * empty view.
     */
    private void setEmptyViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            noSetView.setVisibility(View.VISIBLE);
            tagsListWrapper.setVisibility(View.GONE);
        }
        else {
            noSetView.setVisibility(View.GONE);
            tagsListWrapper.setVisibility(View.VISIBLE);
        }
    }
    
    private void updateEmptyView() {
        if (tags.size() > 0) {
            setEmptyViewVisibility(View.GONE);
        }
        else {
            setEmptyViewVisibility(View.VISIBLE);
        }
    }
    
    final void addTag () {
        // Example: typing  "sun"  with spaces and quotes gives sun after trimming and quote
        // removal, and that cleaned text is written back into the field.
        String tag = tagsEdit.getText().toString().trim();
        
        tag = tag.replace("\"", "");
        
        tagsEdit.setText(tag);
        
        // There are three outcomes. A new tag that passes isValidTag is appended and the field
        // cleared. A new tag that fails stays in the field and a toast is shown. A duplicate is
        // dropped and the field cleared. Empty input leaves the list unchanged.
        if (tag != null && tag.length() > 0 && ! tags.contains(tag)) {
            
            if (!CommaListBuilder.isValidTag(tag)) {
                // The message is a format string with the rejected tag filled in.
                Toast error = Toast.makeText(this, String.format(getResources().getString(R.string.add_tags_invalid_tag), tag), Toast.LENGTH_SHORT);
             
                error.show();
                
            } else {
            
                tagsEdit.getText().clear();
                tags.add(tag);
                
                updateEmptyView();

                ((TagAdapter)tagsListView.getAdapter()).notifyDataSetChanged();
                
            }
        } else if (tag != null && tag.length() > 0 && tags.contains(tag)) {
            tagsEdit.getText().clear();
            
        }
    }  
    
    final void removeTag(int position) {
        
        // Removes by index, so position must lie within the list or List.remove throws.
        tags.remove(position);
        
        updateEmptyView();
        
        ((TagAdapter)tagsListView.getAdapter()).notifyDataSetChanged();
    } 

    @Override
    public void onClick(View v) {
        // Only the add button is handled; clicks on any other view do nothing.
        switch(v.getId()) {
            case R.id.tags_add: {
                addTag();
            }
                break;
        }
    }
}
