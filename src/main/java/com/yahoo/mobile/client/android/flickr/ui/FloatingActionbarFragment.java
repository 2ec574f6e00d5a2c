package com.yahoo.mobile.client.android.flickr.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.ui.member.FlickrHomeActivity2;
import com.yahoo.mobile.client.android.flickr.ui.widget.FlickrActionBar;

public class FloatingActionbarFragment extends Fragment  {

    protected FloatingActionbarLayout layout;
    // Action bar
    protected FlickrActionBar actionBar;

    public FlickrHomeActivity2 homeActivity ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is built once and reused. On later calls it is detached from its old parent
        // if it still has one (the fragment manager may already have taken it out of the
        // container), because a view cannot be returned while it is still attached.
        if( layout == null ) {
            layout = (FloatingActionbarLayout) inflater.inflate(R.layout.content_frame, null);

            actionBar = (FlickrActionBar) layout.findViewById(R.id.flickr_action_bar);

            int titleId = getTitleRes();
            // Zero means no title, and the action bar keeps its default.
            if(titleId != 0) {
                actionBar.setTitle(titleId);
            }
            actionBar.setOnActionListener(new ActionBarListener(this));


            // A null header from the default getHeaderView is passed through unchanged.
            layout.setHeaderView(getHeaderView());
        }
        else if (layout.getParent() != null) {
            ((ViewGroup)layout.getParent()).removeView(layout);
        }

        return layout;
    }

    // Subclasses should override this method to specify the layout's title
    protected int getTitleRes() {
        return 0;
    }

    // Subclasses should override this method to specify the layout's header view
    protected View getHeaderView() {
        return null;
    }



    public void resetActionBar() {
        actionBar.showCameraOptionPopup();
    }

    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Use the fragment's Activity to get a reference to the FlickrHomeActivity2
        if(FlickrHomeActivity2.class.isInstance(getActivity())) {
        	homeActivity = (FlickrHomeActivity2) getActivity();
        }
    }
    
    /**
     * Valid only after onCreateView has built the layout.
     */
    public boolean isLayoutExpanded() {
    	return layout.isExpanded();
    }
    
    public void collapseLayout() {
    	layout.collapse();
    }
}
