/*
 * Receives the outcome of one native HTTP request and exposes its parsed results to Java. callback
 * stores the native response handle and the timing and byte-count figures, then calls
 * logTelemetry. It then dispatches to onSuccess when the request status is 0, or to onFailure with
 * the HTTP status otherwise, and clears the handle in a finally block. Every public getter
 * forwards that same handle to a private native method, so the handle they pass belongs to the
 * response only while callback runs; before and after that it is 0. Subclasses change behaviour by
 * overriding logTelemetry, onSuccess and onFailure, which all run inside that window.
 */
package com.yahoo.mobile.client.android.share.flickr;

import android.graphics.Bitmap;
import android.util.Log;

public class FlickrResponseListener {

    private static final String LOG_TAG = "flickr::response";
    /**
     * Request-mode codes numbered without gaps from 0 to 37, protected so subclasses and the
     * package can read them; the next new code would be 38.
     */
    protected static final int REQMODE_RAW = 0;
    protected static final int REQMODE_JSON = 1;
    protected static final int REQMODE_PHOTO = 2;
    protected static final int REQMODE_PHOTOLIST = 3;
    protected static final int REQMODE_IMAGE = 4;
    protected static final int REQMODE_PERSON = 5;
    protected static final int REQMODE_GROUP = 6;
    protected static final int REQMODE_RESULT = 7;
    protected static final int REQMODE_CHECKSUMINFO = 8;
    protected static final int REQMODE_PHOTOEXIFLIST = 9;
    protected static final int REQMODE_PHOTOSET = 10;
    protected static final int REQMODE_GALLERY = 11;
    protected static final int REQMODE_GALLERYLIST = 12;
    protected static final int REQMODE_COMMENT = 13;
    protected static final int REQMODE_PHOTOSETLIST = 14;
    protected static final int REQMODE_PERSONLIST = 15;
    protected static final int REQMODE_ACTIVITYCOMPOSITE = 16;
    protected static final int REQMODE_GROUPLIST = 17;
    protected static final int REQMODE_NOTIFICATIONLIST = 18;
    protected static final int REQMODE_TAGLIST = 19;
    protected static final int REQMODE_SERVICELIST = 20;
    protected static final int REQMODE_CONNECTURL = 21;
    protected static final int REQMODE_UPLOADDEDUP = 22;
    protected static final int REQMODE_VIDEOSTREAMLIST = 23;
    protected static final int REQMODE_USERPREFSGEOPERMS = 24;
    protected static final int REQMODE_USERPREFSPRIVACY = 25;
    protected static final int REQMODE_USERPREFSSAFETYLEVEL = 26;
    protected static final int REQMODE_LOCATIONLIST = 27;
    protected static final int REQMODE_USERPREFSSAFESEARCH = 28;
    protected static final int REQMODE_GUESTPASSINFO = 29;
    protected static final int REQMODE_UPLOADTICKETLIST = 30;
    protected static final int REQMODE_ERRORINFOLIST = 31;
    protected static final int REQMODE_PHOTOCONTEXT = 32;
    protected static final int REQMODE_TAGCONTENTLIST = 33;
    protected static final int REQMODE_EXPERIMENT = 34;
    protected static final int REQMODE_PIXELEDITINFO = 35;
    protected static final int REQMODE_HIDDENPHOTOSET = 36;
    protected static final int REQMODE_MEDIACHECKSUMLIST = 37;
    /**
     * Native response handle: 0 except while callback is running, because callback sets it first
     * and its finally block puts it back to 0.
     */
    private long mNativeHandle = 0L;
    /**
     * The timing and byte-count fields are written by callback before any hook runs and are never
     * reset, so they keep the last request's figures after the handle has been cleared.
     */
    protected String mServerAddr; // HTTP engine fills this member inside
    protected int mTimeDNSMs; // HTTP engine fills this member inside
    protected int mTimeConnectMs; // HTTP engine fills this member inside
    protected int mTimeSSLMs; // HTTP engine fills this member inside
    protected int mTimeFirstByteMs; // HTTP engine fills this member inside
    protected int mTimeTotalMs; // HTTP engine fills this member inside
    public int mUploadedBytes; // HTTP engine fills this member inside
    protected int mDownloadedBytes; // HTTP engine fills this member inside
    /**
     * Parameters arrive in a fixed positional order: handle, request status, request type, HTTP
     * status, five timings in milliseconds, uploaded and downloaded bytes, then server address.
     * The result is whatever the chosen hook returns, or 0 when the hook throws.
     */
    private int callback(long handle, int rqStatus, int reqType, int httpStatus,
            int timeDNSMs, int timeConnectMs, int timeSSLMs, int timeFirstByteMs, 
            int timeTotalMs, int bytesUploaded, int bytesDownloaded, String serverAddr) 
    {
        // Stored before logTelemetry and the hooks run, so that every getter they call passes this
        // response's handle rather than 0.
        mNativeHandle = handle;
        mTimeDNSMs = timeDNSMs;
        mTimeConnectMs = timeConnectMs;
        mTimeSSLMs = timeSSLMs;
        mTimeFirstByteMs = timeFirstByteMs;
        mTimeTotalMs = timeTotalMs;
        mUploadedBytes = bytesUploaded;
        mDownloadedBytes = bytesDownloaded;
        mServerAddr = serverAddr;
        // Runs before the try block, so anything an override throws here is not caught by the
        // catch below.
        logTelemetry(rqStatus, reqType, httpStatus);
        try {
            // Status 0 selects onSuccess. Any other value, say status 5 with HTTP status 404,
            // calls onFailure(404), and the hook's return value becomes callback's result.
            if (rqStatus == 0)
                return onSuccess();
            else
                return onFailure(httpStatus);
        }
        catch (Throwable t) {
            // Any Throwable from a hook, Errors included, ends up here, and control then falls
            // through to return 0.
            Log.getStackTraceString(t);
        }
        finally {
            // Runs after the hook's return value has been computed, so the handle is cleared on
            // both the normal return path and the exception path.
            mNativeHandle = 0;
        }
        return 0;
    }

    /**
     * Type code that the native layer reports for the current handle.
     */
    public int responseType() {
        return native_getType(mNativeHandle);
    }

    public boolean isRequestCancelled() {
          // The native int becomes a boolean: any nonzero result, for example 1 or -1, gives true,
          // and only 0 gives false.
          return native_isRequestCancelled(mNativeHandle) != 0;
    }

    /**
     * Uses the same nonzero-means-true conversion as isRequestCancelled.
     */
    public boolean isRequestFailedFileRead() {
        return native_isRequestFailedFileRead(mNativeHandle) != 0;
    }

    /**
     * Each getter from here on passes the current mNativeHandle to its native counterpart and
     * returns that result directly, with no caching or null check. Two calls therefore make two
     * native calls, and outside callback they pass handle 0.
     */
    public FlickrPhoto[] getPhotoList()
    {
        return native_getPhotoList(mNativeHandle);
    }

    public FlickrGroup[] getGroupList()
    {
        return native_getGroupList(mNativeHandle);
    }

    public FlickrGroupTopic[] getGroupTopicList()
    {
        return native_getGroupTopicList(mNativeHandle);
    }

    public FlickrGroupTopic getGroupTopic()
    {
        return native_getGroupTopic(mNativeHandle);
    }

    public FlickrComment[] getCommentList()
    {
        return native_getCommentList(mNativeHandle);
    }

    public FlickrComment[] getGroupCommentList()
    {
        return native_getGroupCommentList(mNativeHandle);
    }

    public FlickrPhotoExif[] getPhotoExifList()
    {
        return native_getPhotoExifList(mNativeHandle);
    }

    public FlickrPerson getPerson()
    {
        return native_responseGetPerson(mNativeHandle);
    }

    public FlickrPerson getUser()
    {
        return native_getUser(mNativeHandle);
    }

    public FlickrComment getComment()
    {
        return native_getComment(mNativeHandle);
    }

    public FlickrPhoto getPhotoInfo()
    {
        return native_getPhotoInfo(mNativeHandle);
    }

    public FlickrPhotoSet getPhotoset()
    {
        return native_getPhotoset(mNativeHandle);
    }

    public FlickrGroup getGroupInfo()
    {
        return native_getGroupInfo(mNativeHandle);
    }

    public FlickrGallery getGallery()
    {
        return native_getGallery(mNativeHandle);
    }

    public FlickrGallery[] getGalleryList()
    {
        return native_getGalleryList(mNativeHandle);
    }

    public FlickrPhotoSet[] getPhotoSetList()
    {
        return native_getPhotosetList(mNativeHandle);
    }

    public FlickrActivityComposite getActivityComposite()
    {
        return native_getActivityComposite(mNativeHandle);
    }

    public FlickrService[] getServicesList() {
        return native_getServiceList(mNativeHandle);
    }

    public FlickrVideoStream[] getVideoStreamList()
    {
        return native_getVideoStreamList(mNativeHandle);
    }

    public FlickrUserPrefsGeoPerms getUserPrefsGeoPerms()
    {
        return native_responseGetUserPrefsGeoPerms(mNativeHandle);
    }
    
    public FlickrUserPrefsPrivacy getUserPrefsPrivacy()
    {
        return native_responseGetUserPrefsPrivacy(mNativeHandle);
    }

    public FlickrUserPrefsSafetyLevel getUserPrefsSafetyLevel() 
    {
        return native_responseGetUserPrefsSafetyLevel(mNativeHandle);
    }
    
    public FlickrLocation[] getLocationList() {
        return native_responseGetLocationList(mNativeHandle);
    }
    
    public FlickrUserPrefsSafeSearch getUserPrefsSafeSearch()
    {
        return native_responseGetUserPrefsSafeSearch(mNativeHandle);
    }
    
    public FlickrGuestPassInfo getGuestPassInfo()
    {
        return native_responseGetGuestPassInfo(mNativeHandle);
    }

    public FlickrPhotoContext getPhotoContext()
    {
        return native_getPhotoContext(mNativeHandle);
    }

    public FlickrUploadTicket[] getUploadTicketList()
    {
        return native_responseGetUploadTicketList(mNativeHandle);
    }

    public FlickrUploadDedup getUploadDedupResult()
    {
        return native_responseGetUploadDedup(mNativeHandle);
    }

    public FlickrMediaChecksum[] getMediaChecksumList()
    {
        return native_responseGetMediaChecksumList(mNativeHandle);
    }

    public String getContentUrl()
    {
        return native_getContentUrl(mNativeHandle);
    }

    /**
     * Unlike isRequestCancelled, the native method already returns a boolean, so no int conversion
     * happens here.
     */
    public boolean getBoolean()
    {
        return native_getBoolean(mNativeHandle);
    }

    public FlickrTag[] getTagList()
    {
        return native_responseGetTagList(mNativeHandle);
    }

    public FlickrPerson[] getPersonList()
    {
        return native_responseGetPersonList(mNativeHandle);
    }

    public FlickrNotification[] getNotifications() 
    {
        return native_getNotifications(mNativeHandle);
    }

    /**
     * Raw response bytes, returned as the native method gives them.
     */
    public byte[] getContent()
    {
        return native_getContent(mNativeHandle);
    }

    /**
     * Scaling modes for getBitmap. Only the int from getValue crosses into native code, so the
     * numbers 0, 1 and 2 have to stay fixed for each mode to keep its meaning there.
     */
    public enum ScaleType {
        SCALE_LETTERBOX(0),
        SCALE_CROP(1),
        SCALE_FIT(2);
        
        private int mValue;
        ScaleType(int value) {
            mValue = value;
        }
        
        public final int getValue() {
            return mValue;
        }
    }

    /*
     * Get the image contained in the response, scaled to the requested dimensions.
     * 
     * @param reuseBitmap Optional bitmap handed to the native layer for reuse.
     * @param requestWidth The intended width of the bitmap.
     * @param requestHeight The intended height of the bitmap.
     * @param type How the image is scaled; SCALE_LETTERBOX when null.
     * @return The bitmap produced by the native layer.
     */
    public Bitmap getBitmap(Bitmap reuseBitmap, int requestWidth, int requestHeight, ScaleType type) {
        // A null type falls back to letterbox. For example, getBitmap(null, 200, 100, null) calls
        // native_getBitmap with the handle, null, 200, 100 and 0.
        if (type == null)
            type = ScaleType.SCALE_LETTERBOX;
        return native_getBitmap(mNativeHandle, reuseBitmap, requestWidth, requestHeight, type.getValue());
    }

    public Bitmap getBitmap(Bitmap reuseBitmap) {
        // Passes -1 for both dimensions together with the letterbox value 0, instead of
        // caller-chosen sizes.
        return native_getBitmap(mNativeHandle, reuseBitmap, -1, -1, ScaleType.SCALE_LETTERBOX.getValue());
    }

    public int getImportRemainingCount()
    {
        return native_getImportRemainingCount(mNativeHandle);
    }

    public FlickrErrorInfo[] getErrorInfoList() {
        return native_responseGetErrorInfoList(mNativeHandle);
    }
    
    public String[] getTagContentList() {
        return native_responseGetTagContentList(mNativeHandle);
    }
    
    public FlickrExperiment getExperiments()
    {
        return native_responseGetExperiment(mNativeHandle);
    }

    public FlickrChecksumInfo getChecksumInfo()
    {
        return native_responseGetChecksumInfo(mNativeHandle);
    }

    public FlickrPixelEditInfo getPixelEditInfo()
    {
        return native_responseGetPixelEditInfo(mNativeHandle);
    }

    public FlickrHiddenPhotoSet getHiddenPhotoSet()
    {
        return native_responseGetHiddenPhotoSet(mNativeHandle);
    }

    /**
     * getStat, getMessage, getVersion, getCode and getUrl read status fields of the current
     * response from native code.
     */
    public String getStat()
    {
        return native_getStat(mNativeHandle);
    }

    public String getMessage()
    {
        return native_getMessage(mNativeHandle);
    }

    public String getVersion()
    {
        return native_getVersion(mNativeHandle);
    }
    
    public int getCode()
    {
        return native_getCode(mNativeHandle);
    }

    public String getUrl()
    {
        return native_getUrl(mNativeHandle);
    }

    /**
     * The header name is handed to native code unchanged, along with the handle.
     */
    public String getFirstResponseHeader(String name)
    {
        return native_getFirstResponseHeader(mNativeHandle, name);
    }

    public FlickrCursor getCursorInfo()
    {
        return native_getCursor(mNativeHandle);
    }
  
    /**
     * The default success hook returns 0, which callback passes back as its own result. Overrides
     * run while the handle is still set, so they can call any getter.
     */
    protected int onSuccess() {
        String message = "Request " + mNativeHandle + " (type " + responseType() + ") completed";
        return 0;
    }

    /**
     * @param httpStatus HTTP status of the failed request
     */
    protected int onFailure(int httpStatus) {
        // The default failure hook also returns 0. Overrides receive the same HTTP status that
        // callback was given.
        String message = "Request " + mNativeHandle + " failed, HTTP status: " + httpStatus;
        return 0;
    }
    
    /**
     * Private native counterparts of the methods above; each takes a handle as its first argument.
     */
    private static native void native_destructor(long rsp);
    private native int native_getType(long handle);
    private native int native_isRequestCancelled(long handle);
    private native int native_isRequestFailedFileRead(long handle);

    /**
     * Flickr instance given at construction, or null when the no-argument constructor is used.
     */
    private Flickr mFlickr = null;

    public FlickrResponseListener(Flickr f) {
        mFlickr = f;
    }

    /**
     * Delegates to the main constructor with a null Flickr.
     */
    public FlickrResponseListener() {
        this(null);
    }

    /**
     * Native counterparts of the public getters; each takes the response handle, and
     * native_getBitmap and native_getFirstResponseHeader take extra arguments after it.
     */
    private native FlickrPhoto[] native_getPhotoList(long handle);
    private native FlickrGroup[] native_getGroupList(long handle);
    private native FlickrComment[] native_getCommentList(long handle);
    private native FlickrComment[] native_getGroupCommentList(long handle);
    private native FlickrGroupTopic[] native_getGroupTopicList(long handle);
    private native FlickrGroupTopic native_getGroupTopic(long handle);
    private native FlickrPhotoExif[] native_getPhotoExifList(long handle);
    private native FlickrPerson native_responseGetPerson(long handle);
    private native FlickrPerson native_getUser(long handle);
    private native FlickrComment native_getComment(long handle);
    private native FlickrPhoto native_getPhotoInfo(long handle);
    private native FlickrPhotoSet native_getPhotoset(long handle);
   
    private native FlickrGroup native_getGroupInfo(long handle);
    private native FlickrGallery native_getGallery(long handle);
    private native FlickrGallery[] native_getGalleryList(long handle);
    private native FlickrPhotoSet[] native_getPhotosetList(long handle);
    private native FlickrActivityComposite native_getActivityComposite(long handle);
    private native FlickrService[] native_getServiceList(long handle);
    private native FlickrVideoStream[] native_getVideoStreamList(long handle);
    private native FlickrUserPrefsGeoPerms native_responseGetUserPrefsGeoPerms(long handle);
    private native FlickrUserPrefsPrivacy native_responseGetUserPrefsPrivacy(long handle);
    private native FlickrUserPrefsSafetyLevel native_responseGetUserPrefsSafetyLevel(long handle);
    private native FlickrLocation[] native_responseGetLocationList(long handle);
    private native FlickrUserPrefsSafeSearch native_responseGetUserPrefsSafeSearch(long handle);
    private native FlickrGuestPassInfo native_responseGetGuestPassInfo(long handle);
    private native FlickrPhotoContext native_getPhotoContext(long handle);
    private native FlickrUploadTicket[] native_responseGetUploadTicketList(long handle);
    private native FlickrUploadDedup native_responseGetUploadDedup(long handle);
    private native FlickrMediaChecksum[] native_responseGetMediaChecksumList(long handle); 
    private native String native_getContentUrl(long handle);
    private native boolean native_getBoolean(long handle);
    private native FlickrTag[] native_responseGetTagList(long handle);
    private native FlickrPerson[] native_responseGetPersonList(long handle);
    private native FlickrNotification[] native_getNotifications(long handle);
    private native byte[] native_getContent(long handle);
    private native Bitmap native_getBitmap(long handle, Bitmap reuseBitmap, int requestWidth, int requestHeight,
            int scaleTypeValue);
    private native int native_getImportRemainingCount (long handle);

    private native FlickrErrorInfo[] native_responseGetErrorInfoList(long handle);

    private native String[] native_responseGetTagContentList(long handle);
    private native FlickrExperiment native_responseGetExperiment(long handle);
    private native FlickrChecksumInfo native_responseGetChecksumInfo(long handle);
    private native FlickrPixelEditInfo native_responseGetPixelEditInfo(long handle); 
    private native FlickrHiddenPhotoSet native_responseGetHiddenPhotoSet(long handle); 

    private native String native_getStat(long handle);
    private native String native_getMessage(long handle);
    private native String native_getVersion(long handle);
    private native int native_getCode(long handle);
    private native String native_getUrl(long handle);
    private native String native_getFirstResponseHeader(long handle, String name);
    private native FlickrCursor native_getCursor(long handle);
    
    // Profile specific getters
    private native FlickrProfile native_responseGetProfile(long handle);
    private native FlickrTestimony[] native_responseGetTestimonyList(long handle);
    private native FlickrProfilePrivacy native_responseGetProfilePrivacy(long handle); 
    
    /**
     * Empty hook that callback calls after the handle and figures are stored and before onSuccess
     * or onFailure. It receives the same request status, type and HTTP status.
     */
    protected void logTelemetry(int rqStatus, int reqType, int httpStatus) {
    }
    
    /**
     * The profile getters follow the same rule as the others: they forward mNativeHandle, so they
     * reach the response only during callback.
     */
    public FlickrProfile getProfile() {
        return native_responseGetProfile(mNativeHandle);
    }
    
    public FlickrTestimony[] getTestimonyList() {
        return native_responseGetTestimonyList(mNativeHandle);
    }
    
    public FlickrProfilePrivacy getFlickrProfilePrivacy() {
        return native_responseGetProfilePrivacy(mNativeHandle);
    }
}
