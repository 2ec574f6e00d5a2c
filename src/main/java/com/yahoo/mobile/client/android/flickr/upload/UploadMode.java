/*
 * Three constants with no fields or methods, visible only within this package.
 */
package com.yahoo.mobile.client.android.flickr.upload;

enum UploadMode {
    FIRST,
    SECOND,
    THIRD
}
