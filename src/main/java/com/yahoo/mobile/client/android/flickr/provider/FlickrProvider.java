package com.yahoo.mobile.client.android.flickr.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import com.yahoo.mobile.client.share.logging.Logger;

/**
 * FlickrProvider, opens the local database 
 * 
 */
public class FlickrProvider extends ContentProvider {

    
    //local database
    private FlickrDb cacheDatabase = null;
    
    //context
    private Context context = null;
    




    //not implemented
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    	throw new UnsupportedOperationException();
    }


    //not implement
    @Override
    public int delete(Uri url, String s, String[] as) {
    	throw new UnsupportedOperationException();
    }

    //not implement
    @Override
    public Uri insert(Uri uri, ContentValues values) {
    	throw new UnsupportedOperationException();
    }

    
    
    /*
     * @see android.content.ContentProvider#onCreate()
     */
	@Override
	public boolean onCreate() {
        Logger.debug("FlickrProvider","Initializing flickr database");
	    
	    //open the database
	    if (context == null) {
	    	context = getContext();
	    }
	    cacheDatabase = FlickrDb.getInstance();
	    // An SQLiteException on open is swallowed and onCreate still returns true, so the provider
	    // loads even with no usable database.
	    try {
	    	cacheDatabase.getWritableDatabase();
	    	
	    }
	    catch(SQLiteException se) {
	    	/*
	    	 * ignored
	    	 */
	    }
    
        return true;

    }
	
    //not implement
    @Override
    public String getType(Uri url) {
    	// Throws NullPointerException, not UnsupportedOperationException like the other
    	// unsupported methods.
    	throw new NullPointerException();
    }

    //not implement
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		throw new UnsupportedOperationException();
	}

	
}
