package com.yahoo.mobile.client.android.flickr.cache;

import com.yahoo.mobile.client.android.share.flickr.FlickrPerson;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link FlickrRequest} for requesting a {@link FlickrPerson} from Flickr.
 */
final class FlickrPersonInfoRequest extends FlickrRequest<FlickrPerson> {

	private String params ; 
  /**
   * Constructs a request for fetching the specified {@link FlickrPerson}.
   * 
   * @param params the JSON parameters of the request; used as the nsid if they are not valid JSON.
   */
  public FlickrPersonInfoRequest(PersonInfoCache cache,String params) {
	  this.params = params;

  }

  @Override
  public final long execute(Flickr flickr, FlickrResponseListener listener) {
	  // A plain nsid fails JSON parsing, leaving nsId as the raw string and both flags false.
	  String nsId = params;
	  boolean storageInfo = false;
	  boolean createDate = false;
	  try {
		  JSONObject json = new JSONObject(params);
		  nsId = json.getString("userid");
		  storageInfo = json.getBoolean("get_storage_info");
		  createDate = json.getBoolean("get_create_date");
	  } catch (JSONException e) {
		  e.toString();
	  }
	  return flickr.getPerson(nsId, storageInfo, createDate, listener);
  }

  @Override
  public final String getName() {
    return "FlickrPersonInfo";

  }

	@Override
	public final boolean equals(Object o) {
		if (o == this) {
			return true;
	    } else if (o == null || !(o instanceof FlickrPersonInfoRequest)) {
	      return false;
	    } else {
	      // Requests match on the exact params string, so differently ordered JSON counts as
	      // different.
	      return ((FlickrPersonInfoRequest)o).params.equals(this.params);
	    }
	}

	@Override
	public final int hashCode() {
		return this.params.hashCode();
	}

	/**
	 * Reads the person from the listener after the call completes.
	 */
	@Override
	public final FlickrPerson parse(FlickrResponseListener listener) {
		return listener.getPerson();
	}
  

}
