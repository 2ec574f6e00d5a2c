package com.yahoo.mobile.client.android.flickr.activity;

import android.app.ActionBar;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ListView;

import com.yahoo.mobile.client.android.flickr.R;

/**
 * Screen listing git hashes through GitHashesAdapter.
 */
public class GitHashesActivity extends FlickrBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_git_hashes);

        // add a back button to the action bar
        // tapping this button has the same effect as pressing the device's back button
        ActionBar ab = getActionBar();
        // getActionBar returns null in a theme without an action bar, which would fail here.
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowHomeEnabled(false);

        ListView listView = (ListView) findViewById(R.id.activity_git_hashes_list);
        listView.setAdapter(new GitHashesAdapter(this));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //noinspection CheckStyle
        switch (item.getItemId()) {
            // The up arrow just closes this screen rather than navigating to a parent.
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
