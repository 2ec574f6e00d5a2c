/*
 * Holds an UploadService client together with the ProxyConfigurator account it is bound to, as two
 * final fields set once at construction.
 */
package com.yahoo.mobile.client.android.flickr.upload;

import com.yahoo.mobile.client.android.flickr.auth2.ProxyConfigurator;

final class ClientBinding {
    final UploadService client;
    final ProxyConfigurator account;

    public ClientBinding(UploaderService service, UploadService client,
            ProxyConfigurator account) {
        this.client = client;
        this.account = account;
    }
}
