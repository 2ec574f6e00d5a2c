/*
 * Base activity that sets up an optional shared header each time it starts. It looks up the header
 * and four navigation buttons by id and gives each button a listener: one goes back, two finish
 * the activity, and one ignores taps. It also consumes the search key on both press and release,
 * so the system search never opens from these screens.
 */
package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.yahoo.mobile.client.android.flickr.R;

public class BaseSharedActivity extends Activity
{
    private View headerRoot = null;
    
    public BaseSharedActivity()
    {
        super();
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        // The lookups run in onStart, so the layout must already be set by then; any view missing
        // from the layout is skipped.
        headerRoot = this.findViewById(R.id.HeaderRoot);
        if (headerRoot != null) {
            headerRoot.requestLayout();
        }

        Button leftButton = (Button) findViewById(R.id.leftNavButton);
        if (leftButton != null) {
            leftButton.setOnClickListener(new BackClickListener(this));
        }
        
        // Both cancel buttons end the activity through finish, bypassing any onBackPressed
        // override; the right navigation button gets a listener that does nothing.
        Button leftCancelButton = (Button) findViewById(R.id.leftCancelButton);
        if (leftCancelButton != null) {
            leftCancelButton.setOnClickListener(new FinishClickListener(this));
        }
        
        Button rightNavButton = (Button) findViewById(R.id.rightNavButton);
        if (rightNavButton != null) {
            rightNavButton.setOnClickListener(new NoOpClickListener(this));
        }

        Button rightCancelButton = (Button) findViewById(R.id.rightCancelButton);
        if (rightCancelButton != null) {
            rightCancelButton.setOnClickListener(new CancelClickListener(this));
        }
    }
    
    // Consume the search key
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
