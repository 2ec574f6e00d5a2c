package com.yahoo.mobile.client.android.flickr.task.api;

/**
 * Told when a {@link GroupsTask} has ended.
 */
public interface GroupsTaskListener extends APITaskListener {
}
