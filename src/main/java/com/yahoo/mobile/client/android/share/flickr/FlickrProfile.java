/*
 * Plain holder for a user's profile text: names, an id, contact and social links, join date and
 * showcase set. Values arrive through one of three constructors, through setters for the core
 * fields, or through copyProfile from another profile. The name, id and showcase fields have
 * getters but no setters, so from outside the package only the 17-argument constructor or
 * copyProfile can fill them.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrProfile
{
	/**
	 * These three start as explicit nulls, and only the 17-argument constructor and copyProfile
	 * change them.
	 */
	String mFirstName=null;
	String mLastName=null;
	String mNsId=null;
	
	String mDescription;
	String mOccupation;
	String mCurrentCity;
	String mHomeTown;	
	String mEmail;
	String mWebsite;
	String mTumblr;
	String mFacebook;
	String mTwitter;
	String mInstagram;
	String mPinterest;
	/**
	 * Kept as a String, with no parsing or format check.
	 */
	String mDateJoined;
	/**
	 * Filled only by the 17-argument constructor or copyProfile; the 12-argument constructor
	 * leaves both fields null.
	 */
	String mShowcaseSetId;
	String mShowcaseTitle;

	/**
	 * Sets the 12 descriptive fields, while first name, last name, id and both showcase fields
	 * stay null.
	 */
	public FlickrProfile(String description, String occupation, String currentCity, String hometown, String email,
				String website, String tumblr, String facebook, String twitter, String instagram, String pinterest,
				String dateJoined) {
		this.mDescription = description;
		this.mOccupation = occupation;
		this.mCurrentCity = currentCity;
		this.mHomeTown = hometown;
		this.mEmail = email;
		this.mWebsite = website;
		this.mTumblr = tumblr;
		this.mFacebook = facebook;
		this.mTwitter = twitter;
		this.mInstagram = instagram;
		this.mPinterest = pinterest;
		mDateJoined = dateJoined;
	}

	/**
	 * Sets all 17 fields, in the same order as they are declared.
	 */
	public FlickrProfile(String firstName, String lastName, String nsid, String description, String occupation,
				String currentCity, String hometown, String email, String website, String tumblr, String facebook,
				String twitter, String instagram, String pinterest, String dateJoined, String showcaseSetId, String showcaseTitle) {
		this.mFirstName = firstName;
		this.mLastName = lastName;
		this.mNsId = nsid;

		this.mDescription = description;
		this.mOccupation = occupation;
		this.mCurrentCity = currentCity;
		this.mHomeTown = hometown;
		this.mEmail = email;
		this.mWebsite = website;
		this.mTumblr = tumblr;
		this.mFacebook = facebook;
		this.mTwitter = twitter;
		this.mInstagram = instagram;
		this.mPinterest = pinterest;
		this.mDateJoined = dateJoined;
		this.mShowcaseSetId = showcaseSetId;
		this.mShowcaseTitle = showcaseTitle;
	}

	/**
	 * Leaves every field null, so callers fill it with setters or copyProfile.
	 */
	public FlickrProfile() {
	}

	public String getDescription() {
		return mDescription;
	}

	public void setDescription(String description) {
		this.mDescription = description;
	}

	public String getOccupation() {
		return mOccupation;
	}

	public void setOccupation(String occupation) {
		this.mOccupation = occupation;
	}

	public String getCurrentCity() {
		return mCurrentCity;
	}

	public void setCurrentCity(String currentCity) {
		this.mCurrentCity = currentCity;
	}

	public String getHomeTown() { return mHomeTown; }

	public void setHomeTown(String hometown) {
		this.mHomeTown = hometown;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		this.mEmail = email;
	}

	public String getWebsite() {
		return mWebsite;
	}

	public void setWebsite(String website) {
		this.mWebsite = website;
	}

	public String getTumblr() {
		return mTumblr;
	}

	public void setTumblr(String tumblr) {
		this.mTumblr = tumblr;
	}

	public String getFacebook() {
		return mFacebook;
	}

	public void setFacebook(String facebook) {
		this.mFacebook = facebook;
	}

	public String getTwitter() {
		return mTwitter;
	}

	public void setTwitter(String twitter) {
		this.mTwitter = twitter;
	}

	public String getInstagram() {
		return mInstagram;
	}

	public void setInstagram(String instagram) {
		this.mInstagram = instagram;
	}

	public String getPinterest() {
		return mPinterest;
	}

	public void setPinterest(String pinterest) {
		this.mPinterest = pinterest;
	}

	public String getDateJoined() {
		return mDateJoined;
	}

	public void setDateJoined(String dateJoined) {
		this.mDateJoined = dateJoined;
	}

	/**
	 * These four getters have no matching setters.
	 */
	public String getShowcaseSetId() { return mShowcaseSetId; }
	public String getFirstName() { return mFirstName; }
	public String getLastName() { return mLastName; }
	public String getNsid() { return mNsId; }

	/**
	 * Overwrites all 17 fields with the argument's values through its getters, so the two profiles
	 * end up equal field by field. The String references are shared, not duplicated. A null
	 * argument throws NullPointerException at the first getter call.
	 */
	public void copyProfile(FlickrProfile flickrProfile) {
		mFirstName = flickrProfile.getFirstName();
		mLastName = flickrProfile.getLastName();
		mNsId = flickrProfile.getNsid();

		mDescription = flickrProfile.getDescription();
		mOccupation = flickrProfile.getOccupation();
		mCurrentCity = flickrProfile.getCurrentCity();
		mHomeTown = flickrProfile.getHomeTown();
		mEmail = flickrProfile.getEmail();
		mWebsite = flickrProfile.getWebsite();
		mTumblr = flickrProfile.getTumblr();
		mFacebook = flickrProfile.getFacebook();
		mTwitter = flickrProfile.getTwitter();
		mInstagram = flickrProfile.getInstagram();
		mPinterest = flickrProfile.getPinterest();
		mDateJoined = flickrProfile.getDateJoined();
		mShowcaseSetId = flickrProfile.getShowcaseSetId();
		mShowcaseTitle = flickrProfile.getShowcaseTitle();
	}

	public String getShowcaseTitle() { return mShowcaseTitle; }

}
