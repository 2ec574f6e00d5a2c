/*
 * Empty class in the task API package that declares no members.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

public class DatabaseDataUtil {
    
}
