/*
 * Holds the tokens an OAuth 1.0 login produced and moves them through a Parcel, for example as an
 * activity result. The extra values are an ordered list of entries, so duplicate keys are kept and
 * getValue returns the first match.
 */
package com.yahoo.mobile.client.android.oauth;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The outcome of an OAuth 1.0 login: the client's key and secret, the access token and its
 * secret, and the other values the service returned with them.
 */
public final class YOAuthLoginResult implements Parcelable {

    public final String consumerKey;
    public final String consumerSecret;
    public final String token;
    public final String tokenSecret;
    /**
     * Never null. The constructor copies the given list into a new ArrayList, so later changes to
     * the caller's list do not show here, though the list can still be changed through this field.
     */
    public final List<Map.Entry<String, String>> extra_result;

    public YOAuthLoginResult(String consumerKey, String consumerSecret, String token, String tokenSecret,
            List<Map.Entry<String, String>> extraResult) {
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;
        this.token = token;
        this.tokenSecret = tokenSecret;
        this.extra_result = extraResult != null ? new ArrayList<Map.Entry<String, String>>(extraResult)
                : new ArrayList<Map.Entry<String, String>>();
    }

    /** @return the value the service returned under the key, or null */
    public String getValue(String key) {
        // Searches in order; e.g. with entries (a,1), (b,2), (a,3) the key "a" gives "1". A null
        // key throws NullPointerException at equals, while an entry with a null key is simply
        // skipped.
        for (Map.Entry<String, String> entry : extra_result) {
            if (key.equals(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(consumerKey);
        dest.writeString(consumerSecret);
        dest.writeString(token);
        dest.writeString(tokenSecret);
        // Uses the same layout as YOAuthLoginParam: four strings, the entry count, then a key and
        // a value for each entry. createFromParcel reads them back in this order.
        dest.writeInt(extra_result.size());
        for (Map.Entry<String, String> entry : extra_result) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    public static final Parcelable.Creator<YOAuthLoginResult> CREATOR = new Parcelable.Creator<YOAuthLoginResult>() {
        @Override
        public YOAuthLoginResult createFromParcel(Parcel source) {
            String consumerKey = source.readString();
            String consumerSecret = source.readString();
            String token = source.readString();
            String tokenSecret = source.readString();
            int count = source.readInt();
            List<Map.Entry<String, String>> extra = new ArrayList<Map.Entry<String, String>>(count);
            for (int i = 0; i < count; i++) {
                // The key is read before the value because arguments are evaluated left to right.
                extra.add(new AbstractMap.SimpleEntry<String, String>(source.readString(), source.readString()));
            }
            return new YOAuthLoginResult(consumerKey, consumerSecret, token, tokenSecret, extra);
        }

        @Override
        public YOAuthLoginResult[] newArray(int size) {
            return new YOAuthLoginResult[size];
        }
    };
}
