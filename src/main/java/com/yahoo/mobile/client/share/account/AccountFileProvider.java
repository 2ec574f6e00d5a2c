/*
 * Registers the platform FileProvider under this library's own class name and adds no behavior.
 */
package com.yahoo.mobile.client.share.account;

import android.support.v4.content.FileProvider;

/**
 * File provider of the account library.
 */
public class AccountFileProvider extends FileProvider {
    public AccountFileProvider() {
        super();
    }
}
