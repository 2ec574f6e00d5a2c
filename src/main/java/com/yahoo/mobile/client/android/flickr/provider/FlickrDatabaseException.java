/*
 * Wraps database failures in a checked exception whose constructors also log: the message goes to
 * the debug log, and a cause has its stack trace printed.
 */
package com.yahoo.mobile.client.android.flickr.provider;

import android.util.Log;

public class FlickrDatabaseException extends Exception {
	
	private static final String LOG_TAG = "FlickrDatabaseException";
	
	public FlickrDatabaseException(String detailMessage, Throwable throwable)
	{
		super(detailMessage, throwable);
		Log.d(LOG_TAG, detailMessage);
		throwable.printStackTrace();
	}
	
	public FlickrDatabaseException(String detailMessage)
	{
		super(detailMessage);
		Log.d(LOG_TAG, detailMessage);
	}

	/**
	 * This constructor prints the cause's stack trace but logs no message.
	 */
	public FlickrDatabaseException(Throwable throwable){
		super(throwable);
		throwable.printStackTrace();
	}
}
