/*
 * Hosts the auto-upload settings fragment as the activity's whole content. It forwards the
 * EXTRA_SOURCE intent extra so the fragment knows which screen opened it; the fragment falls back
 * to SETTINGS when the extra is absent.
 */
package com.yahoo.mobile.client.android.flickr.activity.preference;

import android.os.Bundle;

import com.yahoo.mobile.client.android.flickr.R;

public class FlickrAutoUploadPreferenceActivity extends FlickrBasePreferenceActivity {
    static
    {
        FlickrAutoUploadPreferenceActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FlickrAutoUploadPreferenceFragment fragment = new FlickrAutoUploadPreferenceFragment();
        final Bundle args = new Bundle();
        // pass the source along to the fragment
        args.putSerializable("EXTRA_SOURCE", getIntent().getSerializableExtra("EXTRA_SOURCE"));
        fragment.setArguments(args);
        // Replacing the content container keeps a single fragment there, even when onCreate runs
        // again after recreation.
        getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public final String getActionBarTitle() {
        return getString(R.string.preference_auto_upload_title);
    }
}
