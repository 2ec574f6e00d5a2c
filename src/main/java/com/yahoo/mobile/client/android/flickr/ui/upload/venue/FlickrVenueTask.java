/*
 * Builds one places request from the stored point and parses each returned place into a
 * neighbourhood or city venue in the task's own list. Delivery is left to a private DoneListener
 * that the base task calls at the end. The task and that listener point at each other: the task is
 * linked in right after construction, and stopLoading cuts the link to the outside listener before
 * it flags the cancel. handleAPIResponse has nothing to do, because parsing has already filled the
 * list.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload.venue;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.api.APIRequest;
import com.yahoo.mobile.client.android.flickr.task.api.APIRequestConstructException;
import com.yahoo.mobile.client.android.flickr.task.api.APIResponseHandleException;
import com.yahoo.mobile.client.android.flickr.task.api.APIResponseParseException;
import com.yahoo.mobile.client.android.flickr.task.api.APITaskListener;
import com.yahoo.mobile.client.android.flickr.task.api.BaseAPITask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds the Flickr places (neighbourhood, city) at a point with flickr.places.findByLatLon. The
 * venues go to the listener once parsed; the listener also hears when the task has ended, whatever
 * its outcome.
 */
public class FlickrVenueTask extends BaseAPITask {

    /**
     * Kept only to be returned by getRequestId.
     */
    private final String requestId;
    private final double latitude;
    private final double longitude;
    /**
     * Filled by parseAPIResponse and copied out by DoneListener on success.
     */
    private final ArrayList<VenueDataItem> venues = new ArrayList<VenueDataItem>();

    public FlickrVenueTask(FlickrVenueListener listener, String requestId, double latitude, double longitude) {
        // The DoneListener has to exist before super() runs, when this cannot be passed yet, so it
        // is linked to this task straight afterwards.
        super(FlickrApplication.getInstance(), new DoneListener(listener), null, null);
        ((DoneListener) getListener()).task = this;
        this.requestId = requestId;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getRequestId() {
        return requestId;
    }

    /** The result will not be delivered any more. */
    public void stopLoading() {
        ((DoneListener) getListener()).listener = null;
        // Because the listener was cleared first, neither onAllFinish nor onCancel forwards
        // anything, whichever one the cancel leads to.
        flagCancel();
    }

    @Override
    protected APIRequest createAPIRequest() throws APIRequestConstructException {
        APIRequest request = APIRequest.createAPIResult("flickr.places.findByLatLon");
        request.addPara("lat", String.valueOf(latitude));
        request.addPara("lon", String.valueOf(longitude));
        request.addPara("accuracy", 16);
        return request;
    }

    @Override
    protected void parseAPIResponse() throws APIResponseParseException {
        try {
            // A response without places or place raises JSONException, and a null along the path
            // raises NullPointerException; both become a format parse error.
            JSONArray places = mAPIResponse.getResponseContent().getJSONObject("places").getJSONArray("place");
            for (int i = 0; i < places.length(); i++) {
                JSONObject place = places.getJSONObject(i);
                // Only place_type neighbourhood gives a neighbourhood venue; any other type, or
                // none, gives a city venue.
                VenueDataItem venue = "neighbourhood".equals(place.optString("place_type"))
                        ? new FlickrNeighbourhoodVenueResponse() : new FlickrLocalityVenueResponse();
                venue.setName(place.getString("name"));
                // The woeid goes into the venue type field.
                venue.setVenueType(place.getString("woeid"));
                // A place without coordinates takes the searched point; for example, a missing
                // latitude gives the request's own latitude.
                venue.setLatitude(place.optDouble("latitude", latitude));
                venue.setLongitude(place.optDouble("longitude", longitude));
                venues.add(venue);
            }
        } catch (JSONException e) {
            throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
        } catch (NullPointerException e) {
            throw new APIResponseParseException(TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR, e);
        }
    }

    @Override
    protected void handleAPIResponse() throws APIResponseHandleException {
    }

    /** Hands the venues (none when the task failed) to the venue listener, then says it is done. */
    private static final class DoneListener implements APITaskListener {
        /**
         * Not final: stopLoading sets it to null to end delivery.
         */
        FlickrVenueListener listener;
        FlickrVenueTask task;

        DoneListener(FlickrVenueListener listener) {
            this.listener = listener;
        }

        @Override
        public void onAllFinish(BaseTask finished) {
            // Read once into a local, so a stopLoading between the null check and the calls cannot
            // null it under them.
            FlickrVenueListener target = listener;
            if (target == null) {
                return;
            }
            // Venues go out only for a non-null successful result, as a copy the receiver may
            // keep; onFlickrTaskDone follows in every case.
            if (finished.getResult() != null && finished.getResult().isSuccessful()) {
                target.onFlickrVenues(new ArrayList<VenueDataItem>(task.venues));
            }
            target.onFlickrTaskDone(task);
        }

        @Override
        public void onElementFinish(BaseTask finished) {
        }

        @Override
        public void onCancel() {
            FlickrVenueListener target = listener;
            if (target != null) {
                target.onFlickrTaskDone(task);
            }
        }
    }
}
