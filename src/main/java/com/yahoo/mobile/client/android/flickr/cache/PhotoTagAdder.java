/*
 * Fetches tags for a photo with at most one pending request per photo id and owner pair. The first
 * caller creates a PendingTagRequests, registers it in pendingRequests and enqueues a
 * FlickrPhotoAddTagsRequest. Later callers for the same pair only add their callback to that
 * entry. PhotoTagAdderFetchListener then removes the entry, stores any tags in tagLookup under the
 * pool key, and posts every callback on the handler.
 */
package com.yahoo.mobile.client.android.flickr.cache;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Pair;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrTag;

import java.util.HashMap;
import java.util.Map;

/**
 * The main class for resolving and utilizing {@link FlickrTag} arrays.
 */
public final class PhotoTagAdder {

	//request maps for photo tags
	final Map<Pair<String, String>, PendingTagRequests> pendingRequests;

	/**
	 * Requests are deduplicated by photo id and owner.
	 */
	private final RequestQueue<FlickrPhotoAddTagsRequest, FlickrTag[]> requester;

	/*The handler for all operations*/
	final Handler handler;
	
	/*Placeholder to store tags */
	final TagLookup tagLookup;
		
    /**
     * The listener it registers ignores network changes.
     */
    private final NetworkMonitor networkMonitor;


 /**
  * Constructs a new photo tag adder.
  *
  * @param cm the connectivity manager to use.
  * @param handler the handler used for dispatching.
  * @param flickr used for all Flickr operations.
  * @param monitor the network monitor for handling Internet operations.
  * @param store the store that receives the tags.
  */
 public PhotoTagAdder(ConnectivityManager cm, Handler handler, Flickr flickr, NetworkMonitor monitor, TagLookup tagLookup) {
	 // Keyed by a Pair of photo id and owner; Pair compares its two members, so a fresh Pair built
	 // on each call still finds the same entry.
	 this.pendingRequests = new HashMap<Pair<String, String>, PendingTagRequests>();
     this.requester = new RequestQueue<FlickrPhotoAddTagsRequest, FlickrTag[]>(cm, handler, flickr, monitor);
     this.handler = handler;
	 this.tagLookup = tagLookup;
     this.networkMonitor = monitor;
     this.networkMonitor.addListener(new TagNetworkListener(this));
 }

   /**
   * Requests the tags for the specified photo. If a request for the same key is already pending, the callback joins
   * it instead.
   *
   * @param photoPool the key under which received tags are stored
   * @param photoId the photo id of current photo
   * @param photoOwner the second part of the request key
   * @param callback the tags callback
   *
   * @return the callback that was passed.
   */
	public final TagsCallback fetchTags(String photoPool, String photoId, String photoOwner, TagsCallback callback) {
    // if someone else is waiting for this item, just add this to the list
    Pair profileKey = new Pair(photoId, photoOwner);
    PendingTagRequests pendingRequest = this.pendingRequests.get(profileKey);
    if (pendingRequest != null) {
      // A joining callback gets the same result as the first one when it arrives; no second
      // request is sent.
      pendingRequest .callbacks.add(callback);
    } else {
      // do this immediately so subsequent calls join this request
      PendingTagRequests addRequests = new PendingTagRequests(this);
      // Registered before the request so calls made meanwhile join it rather than sending another.
      this.pendingRequests.put(profileKey, addRequests);
      addRequests.callbacks.add(callback);

      // The tags are stored under photoPool, not under the pair key.
      this.requester.enqueue(new FlickrPhotoAddTagsRequest(this, photoId, photoOwner), new PhotoTagAdderFetchListener(this,
    		  profileKey, photoPool, addRequests));
    }
    // The same callback object comes back, so a caller can keep it and later pass it to
    // removeTagCallback.
    return callback;

  }
	
  /**
   * Removes the callback from the pending request for the specified photo, if present.
   */
  public final boolean removeTagCallback(String photoId, String photoOwner, TagsCallback callback) {
	  Pair profileKey = new Pair(photoId, photoOwner);
    PendingTagRequests pendingRequest = this.pendingRequests.get(profileKey);
    // Returns false when nothing is pending for the pair or the callback was not in it. A removed
    // callback is not called when the result arrives, because the fetch listener iterates this
    // same callbacks collection. The fetch itself keeps running even when its last callback is
    // removed.
    return (pendingRequest == null ? false : pendingRequest.callbacks.remove(callback));
  }
}
