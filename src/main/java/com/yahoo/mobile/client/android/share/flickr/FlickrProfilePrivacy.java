/*
 * Holds six int privacy settings given at construction and read back through getters; there are no
 * setters, though code in the same package can write the fields directly.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrProfilePrivacy
{
	int mEmailPrivacy;
	int mNamePrivacy;
	int mLocationPrivacy;
	int mHideProfilePrivacy;
	int mHideExifPrivacy;
	int mPopularPrivacy;
	
	/**
	 * Stores the arguments as given, with no range check on the values.
	 */
	public FlickrProfilePrivacy(int email, int name, int location, int hideProfile, int hideExif, int popular)
	{
		mEmailPrivacy = email;
		mNamePrivacy = name;
		mLocationPrivacy = location;
		mHideProfilePrivacy = hideProfile;
		mHideExifPrivacy = hideExif;
		mPopularPrivacy = popular;
	}

	public int getEmailPrivacy() { return mEmailPrivacy; }
	public int getNamePrivacy() { return mNamePrivacy; }
	public int getLocationPrivacy() { return mLocationPrivacy; }
	public int getHideProfilePrivacy() { return mHideProfilePrivacy; }
	public int getHideExifPrivacy() { return mHideExifPrivacy; }
	public int getPopularPrivacy() { return mPopularPrivacy; }
	
}
