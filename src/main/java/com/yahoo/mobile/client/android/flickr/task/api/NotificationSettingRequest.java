/*
 * Turns one notification setting on or off. callApi builds a JSON object that holds the key with 1
 * or 0. send posts it as the notifications part of a preferences update tagged with the device
 * locale, and read ignores the answer.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/**
 * Tells Flickr whether the user wants the notifications of one kind ("photo_faved",
 * "new_contact"...): the account preferences are updated with the setting.
 */
public class NotificationSettingRequest extends ApiTask {

    private final String mKey;
    private final boolean mEnabled;

    private NotificationSettingRequest(APITaskListener listener, String key, boolean enabled) {
        super(listener);
        mKey = key;
        mEnabled = enabled;
    }

    /** @param listener may be null */
    public static NotificationSettingRequest create(APITaskListener listener, String key, boolean enabled) {
        return new NotificationSettingRequest(listener, key, enabled);
    }

    @Override
    protected void callApi() throws ApiException, InterruptedTaskException {
        final JSONObject notifications = new JSONObject();
        try {
            // For key "photo_faved" and enabled true, the object serializes as {"photo_faved":1};
            // false gives 0.
            notifications.put(mKey, mEnabled ? 1 : 0);
        } catch (JSONException e) {
            // put declares JSONException, and it is rethrown unchecked, so such a failure leaves
            // callApi before any request is made.
            throw new IllegalArgumentException(e);
        }
        call(new Request() {
            @Override
            public long send(Flickr flickr, FlickrResponseListener response) {
                // The locale is sent as the default's toString, such as "en_US".
                return flickr.updatePreference(Locale.getDefault().toString(), 0,
                        notifications.toString(), 0, response);
            }

            @Override
            public void read(FlickrResponseListener response) {
            }
        });
    }
}
