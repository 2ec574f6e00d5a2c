/*
 * Static shortcuts to the FileManager singleton for the photo path and the external-storage check,
 * plus relative directory names for self and other photos, photo icons and people icons.
 */
package com.yahoo.mobile.client.android.flickr.util;

import com.yahoo.mobile.client.android.flickr.cache.FileManager;

/**
 * File util. 
 *
 */
public class FileUtil {
	
	private static final String LOG_TAG = "FileUtil";
	
	public static final String DIR_SEPARATOR = "/"; 
	/**
	 * Each directory name ends with "/" so that a file name can be appended directly.
	 */
	public static final String DIR_SELF_PHOTO = "selfphoto/";
	public static final String DIR_SELF_PHOTOICON = "selfphotoicon/"; 
	public static final String DIR_SELF_PEOPLEICON = "selfpeopleicon/";
	public static final String DIR_OTHER_PHOTO = "otherphoto/";
	public static final String DIR_OTHER_PHOTOICON = "otherphotoicon/";
	public static final String DIR_OTHER_PEOPLEICON = "otherpeopleicon/";
	
	/**
	 * Calls FileManager.getInstance() on every use, so no state is held here.
	 */
	public static String getPhotoPath() {
		return FileManager.getInstance().getPhotoPath();  
	}
	
	public static boolean checkExternalStorage() {
		return FileManager.getInstance().checkExternalStorage();  
	}

	
}
