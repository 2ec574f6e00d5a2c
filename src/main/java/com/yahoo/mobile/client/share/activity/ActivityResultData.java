/*
 * Carries a sign-in page's result between components as a Parcelable holding four strings, and
 * builds a url from the map a page returns. CREATOR rebuilds the object through the
 * package-private Parcel constructor, which reads the strings in the order writeToParcel wrote
 * them.
 */
package com.yahoo.mobile.client.share.activity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * What a sign-in web page hands back to the native sign-in screen ("activity_result"): the
 * account's email and the B, F and FS cookies.
 */
public final class ActivityResultData implements Parcelable {

    public String email;
    public String bCookie;
    public String fCookie;
    public String fsCookie;

    public ActivityResultData() {
    }

    /**
     * Reads must follow the write order of email, B, F, FS; swapping two lines would silently swap
     * the cookies.
     */
    ActivityResultData(Parcel in) {
        email = in.readString();
        bCookie = in.readString();
        fCookie = in.readString();
        fsCookie = in.readString();
    }

    /**
     * @param data what the page returned; "url" is the page it went to, the other entries are its
     *             query parameters
     * @return the url of the page with its data
     */
    public static String toUrl(Map<String, String> data) {
        // The url entry gives the base and every other entry is appended as a query parameter in
        // the map's iteration order; for example, base p with entries a=1 and b=2 gives p?a=1&b=2.
        String url = data.get("url");
        Uri.Builder builder = Uri.parse(url == null ? "" : url).buildUpon();
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Skipping the url entry keeps the base from being repeated as a parameter.
            if (!"url".equals(entry.getKey())) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        return builder.build().toString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(email);
        out.writeString(bCookie);
        out.writeString(fCookie);
        out.writeString(fsCookie);
    }

    public static final Creator<ActivityResultData> CREATOR = new Creator<ActivityResultData>() {
        @Override
        public ActivityResultData createFromParcel(Parcel in) {
            return new ActivityResultData(in);
        }

        @Override
        public ActivityResultData[] newArray(int size) {
            return new ActivityResultData[size];
        }
    };
}
