/*
 * Carries the settings for one OAuth 1.0 login and can be written to and rebuilt from a Parcel,
 * for example to pass it in an Intent. writeToParcel and createFromParcel must handle the same
 * fields in the same order: six strings, a count, then a key and a value string for each extra
 * parameter.
 */
package com.yahoo.mobile.client.android.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * What an OAuth 1.0 login needs: the service's three endpoints, the client's key, secret and
 * callback, and extra parameters for the authorization page.
 */
public final class YOAuthLoginParam implements Parcelable {

    public final String requestTokenUrl;
    public final String accessTokenUrl;
    public final String authorizationUrl;
    public final String consumerKey;
    public final String consumerSecret;
    public final String callbackUrl;
    /**
     * Never null after construction, because setExtraParameters replaces null with an empty list.
     * It is package-private, so code in this package reads it directly.
     */
    List<Map.Entry<String, String>> extraParams;

    public YOAuthLoginParam(String requestTokenUrl, String accessTokenUrl, String authorizationUrl,
            String consumerKey, String consumerSecret, String callbackUrl,
            List<Map.Entry<String, String>> extraParams) {
        this.requestTokenUrl = requestTokenUrl;
        this.accessTokenUrl = accessTokenUrl;
        this.authorizationUrl = authorizationUrl;
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.callbackUrl = callbackUrl;
        setExtraParameters(extraParams);
    }

    /** A null list means no extra parameters. */
    public void setExtraParameters(List<Map.Entry<String, String>> extraParams) {
        // The given list is kept, not copied, so later changes made by the caller show up here.
        this.extraParams = extraParams != null ? extraParams : new ArrayList<Map.Entry<String, String>>();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(requestTokenUrl);
        dest.writeString(accessTokenUrl);
        dest.writeString(authorizationUrl);
        dest.writeString(consumerKey);
        dest.writeString(consumerSecret);
        dest.writeString(callbackUrl);
        // The count comes first so the reader knows how many pairs follow; e.g. two extras write
        // 2, then key1, value1, key2, value2.
        dest.writeInt(extraParams.size());
        for (Map.Entry<String, String> entry : extraParams) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Parcelable.Creator<YOAuthLoginParam> CREATOR = new Parcelable.Creator<YOAuthLoginParam>() {
        @Override
        public YOAuthLoginParam createFromParcel(Parcel source) {
            String requestTokenUrl = source.readString();
            String accessTokenUrl = source.readString();
            String authorizationUrl = source.readString();
            String consumerKey = source.readString();
            String consumerSecret = source.readString();
            String callbackUrl = source.readString();
            // Reads must follow the write order exactly, because a mismatch shifts every later
            // value.
            int count = source.readInt();
            List<Map.Entry<String, String>> extra = new ArrayList<Map.Entry<String, String>>(count);
            for (int i = 0; i < count; i++) {
                // Java evaluates arguments left to right, so the key is read before the value.
                extra.add(new AbstractMap.SimpleEntry<String, String>(source.readString(), source.readString()));
            }
            return new YOAuthLoginParam(requestTokenUrl, accessTokenUrl, authorizationUrl, consumerKey,
                    consumerSecret, callbackUrl, extra);
        }

        @Override
        public YOAuthLoginParam[] newArray(int size) {
            return new YOAuthLoginParam[size];
        }
    };
}
