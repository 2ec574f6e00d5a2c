package com.yahoo.mobile.client.share.account.controller.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.yahoo.mobile.client.share.account.Defaults;

public class BaseAccountActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // If a Theme was set in Defaults change it before the super sets the View
        int theme = Defaults.getDefaultValue();
        if (theme != 0) {
            setTheme(theme);
        }

        super.onCreate(savedInstanceState);
    }
}
