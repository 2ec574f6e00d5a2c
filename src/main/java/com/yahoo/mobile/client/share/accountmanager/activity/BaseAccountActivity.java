/*
 * Applies the theme from Defaults.getDefaultValue() before super.onCreate, so that the views
 * created from then on use it. A value of 0 leaves the activity's own theme in place.
 */
package com.yahoo.mobile.client.share.accountmanager.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yahoo.mobile.client.share.account.Defaults;

/**
 * Base account activity class which applies the configured account theme, if any.
 */
public class BaseAccountActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        int theme = Defaults.getDefaultValue();
        if(theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);
    }
}
