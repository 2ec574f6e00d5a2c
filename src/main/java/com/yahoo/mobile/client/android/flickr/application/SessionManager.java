/*
 * Lazily built process-wide singleton. The constructor passes AuthManager's current session to
 * SessionUpdateListener, then subscribes it, and that listener points the user's FlickrDataHub at
 * sessionCallback, which fills session and fans out events.
 */
package com.yahoo.mobile.client.android.flickr.application;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.auth.AuthListener;
import com.yahoo.mobile.client.android.flickr.auth.AuthManager;
import com.yahoo.mobile.client.android.flickr.cache.NetworkState;
import com.yahoo.mobile.client.android.flickr.cache.RequestListener;

import java.util.concurrent.CopyOnWriteArrayList;

public final class SessionManager {
    private static SessionManager instance;
    /**
     * Later calls ignore their context.
     */
    public static SessionManager getInstance(final Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        
        return instance;
    }
    
    private SessionManager(final Context context) {
        // Must come before the next line, because onSessionChanged reads manager.appContext.
        appContext = context.getApplicationContext();
        final AuthManager authManager = AuthManager.getInstance(context);
        sessionListener.onSessionChanged(authManager.getSession());
        authManager.addListener(sessionListener);
    }
    
	NetworkState session;
	final CopyOnWriteArrayList<RequestListener> listeners = new CopyOnWriteArrayList<RequestListener>();
    /**
     * Field initializers run before the constructor body, so this is set when the constructor uses
     * it.
     */
    private final AuthListener sessionListener = new SessionUpdateListener(this);
    final RequestListener sessionCallback = new SessionEventDispatcher(this);
    final Context appContext;
	
	public final NetworkState getSession() {
		return session;
	}
    	    
	public final void addListener(RequestListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
	}
	
	public final void removeListener(RequestListener listener) {
		if (listener != null) {
			listeners.remove(listener);
		}
	}
}
