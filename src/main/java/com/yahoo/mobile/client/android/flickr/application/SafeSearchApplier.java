/*
 * Writes a fetched safe search value into controller.prefs after converting it with
 * PrefsSyncManager.fromPrefsSafeSearch.
 */
package com.yahoo.mobile.client.android.flickr.application;

import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrUserPrefsSafeSearch;

final class SafeSearchApplier implements Runnable {

  private SafeSearchRequest request;
  private FlickrUserPrefsSafeSearch userPrefsSafeSearch;

  SafeSearchApplier(SafeSearchRequest request, FlickrUserPrefsSafeSearch userPrefsSafeSearch) {

    this.request = request;
    this.userPrefsSafeSearch = userPrefsSafeSearch;
  }

  @Override
  public final void run() {

    // Dropped when there is no result, no prefs, or the signed-in user differs from the requester.
    if (userPrefsSafeSearch == null || request.controller.prefs == null
        || !request.controller.prefs.getUserId().equals(request.userId)) {

      return;
    }

    Flickr.PrefsSafeSearch prefsSafeSearch = userPrefsSafeSearch.getSafeSearch();

    // Applied only if the local setting still equals the snapshot taken when the request was
    // built. A local change made since then wins over the server value, and a null server value
    // changes nothing.
    if (prefsSafeSearch != null && request.safeSearchSetting == request.controller.safeSearch) {

      SafeSearchSetting safeSearchSetting =
          PrefsSyncManager.fromPrefsSafeSearch(request.controller, prefsSafeSearch);

      request.controller.prefs.setSafeSearch(safeSearchSetting);
    }
  }
}
