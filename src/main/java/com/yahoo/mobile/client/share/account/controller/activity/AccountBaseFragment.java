/*
 * Base fragment that, when attached, keeps the host activity's application context in a protected
 * field for subclasses to use.
 */
package com.yahoo.mobile.client.share.account.controller.activity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

public class AccountBaseFragment extends Fragment {
    protected Context context;

    public AccountBaseFragment() {
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        this.context = activity.getApplicationContext();
    }
}
