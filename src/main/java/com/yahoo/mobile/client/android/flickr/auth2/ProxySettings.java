/*
 * Plain holder for one proxy's host, port and SSL-verification flag.
 */
package com.yahoo.mobile.client.android.flickr.auth2;

public final class ProxySettings {
    String host;
    int port;
    boolean disableSslVerify;
}
