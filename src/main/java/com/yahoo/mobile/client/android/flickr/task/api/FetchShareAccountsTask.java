/*
 * Fetches the share accounts in one request and turns each listed service into a JSON object with
 * its type, type id, account id, title and name. The array is then written to the active account's
 * row, and after that the parsed list is handed to the application. Because the database write
 * comes first, a failed write leaves the application's in-memory list as it was. Both take the
 * same JSON text, so the stored and in-memory lists agree.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.ErrorCode;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the sharing accounts (Facebook, Twitter, Tumblr...) that the user has connected to
 * Flickr and stores their list with the active account, in the JSON form that
 * {@link SharingTask.ShareServiceAccount#parseList} reads.
 */
public class FetchShareAccountsTask extends ApiTask {

    private FetchShareAccountsTask(APITaskListener listener) {
        super(listener);
    }

    public static FetchShareAccountsTask create(APITaskListener listener) {
        return new FetchShareAccountsTask(listener);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        // Filled on the engine's thread inside read and used after call returns, once the latch
        // has made it visible.
        final JSONArray accounts = new JSONArray();
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                return flickr.getShareServices(response);
            }

            @Override
            public void read(FlickrResponseListener response) {
                FlickrService[] services = response.getServicesList();
                if (services == null) {
                    // A missing list leaves the array empty, so an empty JSON array is what gets
                    // stored and parsed.
                    return;
                }
                for (FlickrService service : services) {
                    JSONObject account = new JSONObject();
                    try {
                        account.put("type", service.getServiceType());
                        account.put("type_id", service.getServiceTypeId());
                        account.put("id", service.getServiceId());
                        account.put("title", service.getTitle());
                        account.put("name", service.getName());
                    } catch (JSONException e) {
                        // Wrapped as a runtime exception so that call turns it into a
                        // RESPONSE_ERROR and the task fails.
                        throw new IllegalStateException(e);
                    }
                    accounts.put(account);
                }
            }
        });

        String json = accounts.toString();
        FlickrApplication app = FlickrApplication.getInstance();
        ContentValues values = new ContentValues();
        values.put("share_services", json);
        try {
            FlickrDb.getInstance().updateOneAccount(
                    DatabaseIdentity.AccountItemIdentity.create(app.getActiveAccountId()), values, true);
        } catch (FlickrDatabaseException e) {
            // Reported as a RESPONSE_ERROR with the database exception as its cause.
            throw new ApiException(ErrorCode.RESPONSE_ERROR, "storing the share accounts failed", e);
        }
        app.setShareServiceAccounts(SharingTask.ShareServiceAccount.parseList(json));
    }
}
