/*
 * Asks Flickr for the address of the page that connects a sharing service to the account. callApi
 * sends the service type id and the return address through the inherited call helper. The
 * Request's read stores the address from the answer, and getUrl hands it out.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

/**
 * Gets the address of the page where the user lets Flickr post to a sharing service; the page
 * goes back to the given address when the user is done.
 */
public class ServiceConnectTask extends ApiTask {

    private final int mServiceTypeId;
    private final String mReturnUrl;
    /**
     * Written only by read, so it stays null until the call has succeeded.
     */
    private String mUrl;

    private ServiceConnectTask(APITaskListener listener, int serviceTypeId, String returnUrl) {
        super(listener);
        mServiceTypeId = serviceTypeId;
        mReturnUrl = returnUrl;
    }

    public static ServiceConnectTask create(APITaskListener listener, int serviceTypeId,
            String returnUrl) {
        return new ServiceConnectTask(listener, serviceTypeId, returnUrl);
    }

    public String getUrl() {
        return mUrl;
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getUrlToConnectToService(mServiceTypeId, mReturnUrl, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                // Taken from the answer's content URL, the same accessor that TwitterConfigTask
                // uses for its short address.
                mUrl = response.getContentUrl();
            }
        });
    }
}
