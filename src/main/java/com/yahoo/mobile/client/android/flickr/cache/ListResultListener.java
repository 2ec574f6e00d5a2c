/*
 * Callback that receives a list of pending preference entries once they are loaded.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import java.util.List;

public interface ListResultListener {
	void onListLoaded(List<PendingPrefs> list);
}
