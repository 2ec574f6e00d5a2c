/*
 * Flag listener that, when reported progress is zero, clears the push-registered setting in the
 * store for the user it was built with.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

final class DisablePushCallback implements FlagListener {
	private Context context;
	private String userId;
	
	
	DisablePushCallback(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}
	
	
    @Override
    public final void onFlagProgress(int progress) {
    	// Other progress values leave the store unchanged.
    	if (progress == 0) {
    		ProfileStoreRegistry.getStore(context, userId).setPushRegistered(false);
    	}
    }
}
