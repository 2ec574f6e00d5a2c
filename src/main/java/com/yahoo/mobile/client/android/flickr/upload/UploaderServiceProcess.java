package com.yahoo.mobile.client.android.flickr.upload;

/**
 * An upload service running in its own process.
 *
 */
public class UploaderServiceProcess extends UploaderService {
}
