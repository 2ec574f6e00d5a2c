/*
 * Flag listener that, when reported progress is zero, sets the push-registered setting in the
 * store for the user it was built with.
 */
package com.yahoo.mobile.client.android.flickr.push;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.application.ProfileStoreRegistry;
import com.yahoo.mobile.client.android.flickr.cache.FlagListener;

final class EnablePushCallback implements FlagListener {
	private Context context;
	private String userId;
    
    
	EnablePushCallback(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}
	
	
    @Override
    public final void onFlagProgress(int progress) {
    	// Any nonzero progress leaves the store as it was.
    	if (progress == 0) {
    		ProfileStoreRegistry.getStore(context, userId).setPushRegistered(true);
    	}
    }
}
