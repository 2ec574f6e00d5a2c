/*
 * Marker type for API task listeners that adds nothing to BaseTaskListener.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.BaseTaskListener;

public interface APITaskListener extends BaseTaskListener {
}
