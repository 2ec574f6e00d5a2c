/*
 * Shows a people list in one fragment built from the type and id extras of the launching intent.
 * start() puts those two extras on the intent.
 */
package com.yahoo.mobile.client.android.flickr.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.yahoo.mobile.client.android.flickr.fragment.PeopleListFragment;

public class PeopleListActivity extends FlickrBaseFragmentActivity {

    public static final String EXTRA_PEOPLE_TYPE = "EXTRA_PEOPLE_TYPE";
    public static final String EXTRA_PEOPLE_ID = "EXTRA_PEOPLE_ID";

    private static final String LOG_TAG = PeopleListActivity.class.getSimpleName();

    public static void start(final Activity activity, final int peopleType, final String id) {
        final Intent intent = new Intent(activity, PeopleListActivity.class);
        intent.putExtra(EXTRA_PEOPLE_TYPE, peopleType);
        intent.putExtra(EXTRA_PEOPLE_ID, id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enforcePortrait();
        setSessionFlag(true);

        // Without extras there is nothing to build the fragment from, so the activity closes.
        if (getIntent().getExtras() == null) {
            finish();
            return;
        }

        // On recreation the fragment manager brings back the existing fragment, so adding it only
        // on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            final Bundle arguments = getIntent().getExtras();
            // A missing type reads as 0 and a missing id as null.
            final PeopleListFragment fragment =
                PeopleListFragment.newInstance(arguments.getInt(EXTRA_PEOPLE_TYPE),
                    arguments.getString(EXTRA_PEOPLE_ID));
            final FragmentManager fragmentManger = getSupportFragmentManager();
            final FragmentTransaction transaction = fragmentManger.beginTransaction();
            transaction.add(android.R.id.content, fragment);
            transaction.show(fragment);
            transaction.commit();
        }
    }
}
