/*
 * Connects a sharing service in two ordered requests: the first lists the services the account may
 * share with and finds the numeric type id of the named one, the second sends the service token
 * under that id. The second request is made only when the first found a match, since the token
 * call needs the id.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.ErrorCode;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

/**
 * Connects a sharing service, named by its type ("facebook"...), to the user's Flickr account
 * with the token the service gave when the user signed in to it.
 */
public class ConnectServiceTask extends ApiTask {

    private final String mServiceType;
    private final String mToken;
    /**
     * -1 marks that no listed service matched.
     */
    private int mServiceTypeId = -1;

    private ConnectServiceTask(APITaskListener listener, String serviceType, String token) {
        super(listener);
        mServiceType = serviceType;
        mToken = token;
    }

    public static ConnectServiceTask create(APITaskListener listener, String serviceType,
            String token) {
        return new ConnectServiceTask(listener, serviceType, token);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // The listing is asked for with no photo, owner or address; only the services' ids
                // are read from this answer.
                return flickr.getServicesToShare("", "", "", Flickr.ShareType.PHOTO, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrService[] services = response.getServicesList();
                if (services == null) {
                    return;
                }
                for (FlickrService service : services) {
                    // A service matches by type or by display name, ignoring case, so "Facebook"
                    // and "facebook" both match; when several match, the last one wins.
                    if (mServiceType.equalsIgnoreCase(service.getServiceType())
                            || mServiceType.equalsIgnoreCase(service.getName())) {
                        mServiceTypeId = service.getServiceTypeId();
                    }
                }
            }
        });
        // Also reached when the list is missing; the task then fails as a response error naming
        // the service, such as "no service tumblr", and the token is never sent.
        if (mServiceTypeId == -1) {
            throw new ApiException(ErrorCode.RESPONSE_ERROR, "no service " + mServiceType, null);
        }

        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.setServiceToken(mServiceTypeId, mToken, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
