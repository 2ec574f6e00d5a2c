/*
 * Shows a confirmation screen with allow and cancel choices before contacts are used to find
 * friends. onCreate loads the layout, paints the description and button sections white, and gives
 * each choice a listener that holds this activity.
 */
package com.yahoo.mobile.client.android.flickr.ui.findfriends;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.FlickrBaseActivity;

public class FindContactsFriendsConfirmActivity extends FlickrBaseActivity {

    TextView allowTextView;
    TextView cancelTextView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);      
        setContentView(R.layout.findfriends_contacts_confirmation);
        ((LinearLayout)findViewById(R.id.findfriends_contacts_confirm_description)).setBackgroundColor(getResources().getColor(R.color.white));        
        ((LinearLayout)findViewById(R.id.findfriends_contacts_confirm_buttons)).setBackgroundColor(getResources().getColor(R.color.white));   
        
        allowTextView = (TextView) this.findViewById(R.id.findfriends_contacts_confirmation_allow);
        allowTextView.setOnClickListener(new AllowClickListener(this));
        
        cancelTextView = (TextView) this.findViewById(R.id.findfriends_contacts_confirmation_cancel);
        cancelTextView.setOnClickListener(new CancelClickListener(this));
    }
      
}
