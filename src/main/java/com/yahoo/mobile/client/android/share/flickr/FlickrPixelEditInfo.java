/*
 * Wraps a native pixel edit info handle, with getters and setters for client, meta and root URL,
 * each of which forwards the handle to native code. The setters return whatever boolean the native
 * call reports and change no Java-side state, since the handle and the finalizer are the only
 * fields.
 */
package com.yahoo.mobile.client.android.share.flickr;

public class FlickrPixelEditInfo {

	private final long mNativeHandle;
	private final PixelEditInfoFinalizer mFinalizer;

	native private FlickrPixelEditInfo native_copy(long nativeHandle);

	/**
	 * The result comes entirely from native code, and this object is left untouched.
	 */
	public FlickrPixelEditInfo copy() {
		return native_copy(mNativeHandle);
	}

	native private int native_getClient(long nativeHandle);

	public int getClient() {
		return native_getClient(mNativeHandle);
	}

	native private boolean native_setClient(long nativeHandle, int client);

	public boolean setClient(int client) {
		return native_setClient(mNativeHandle, client);
	}

	native private String native_getMeta(long nativeHandle);

	public String getMeta() {
		return native_getMeta(mNativeHandle);
	}

	native private boolean native_setMeta(long nativeHandle, String meta);

	public boolean setMeta(String meta) {
		return native_setMeta(mNativeHandle, meta);
	}

	native private String native_getRootUrl(long nativeHandle);

	public String getRootUrl() {
		return native_getRootUrl(mNativeHandle);
	}

	native private boolean native_setRootUrl(long nativeHandle, String root_url);

	public boolean setRootUrl(String root_url) {
		return native_setRootUrl(mNativeHandle, root_url);
	}

	FlickrPixelEditInfo(long nativeHandle) {
		// The handle is final and shared with the finalizer, so it cannot be swapped later.
		mNativeHandle = nativeHandle;
		mFinalizer = new PixelEditInfoFinalizer(nativeHandle);
	}

	native static void native_destructor(long nativeHandle);
}
