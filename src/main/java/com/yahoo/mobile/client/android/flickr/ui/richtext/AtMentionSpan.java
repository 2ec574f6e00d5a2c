/*
 * A clickable span for an @-mention that keeps a user's nsid, real name and user name and renders
 * the mention as a bbcode link, a mention tag, an HTML link or a display name; MentionEditText
 * picks one of these when serializing its text.
 */
package com.yahoo.mobile.client.android.flickr.ui.richtext;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.flickr.util.TextUtil;

public class AtMentionSpan extends RichTextClickListener implements Parcelable {
    public static final Creator<com.yahoo.mobile.client.android.flickr.ui.richtext.AtMentionSpan> CREATOR = new AtMentionSpanCreator();
    private String nsid;

    private String realName;

    private String userName;

    public AtMentionSpan(final String nsid, final String realName, final String userName) {
        this.nsid = nsid;
        this.realName = realName;
        this.userName = userName;
    }


    public final String toBbcodeLink() {
        return String.format("[http://www.flickr.com/photos/%s/]", this.nsid);
    }

    /**
     * In this format and the next, %1s and %2s are minimum widths of one, not argument indexes;
     * the arguments are consumed in order.
     */
    public final String toMentionTag() {
        return String.format("@[u:%1s|%2s]", this.nsid, this.getDisplayName());
    }

    public final String toHtmlLink() {
        return String.format(
                "<a href='/photos/%1s/'>%2s</a>",
                this.nsid,
                this.getDisplayName());
    }

    public final String getDisplayName() {
        // realName is offered first and userName second.
        return TextUtil.firstNonBlank(realName, userName);
    }

    public final String getNsid() {
        return this.nsid;
    }

    public final String getRealName() {
        return this.realName;
    }

    public final String getUserName() {
        return this.userName;
    }

    @Override
    public void writeToParcel(final Parcel parcel, final int flags) {
        // Fields are written in the order nsid, realName, userName, and CREATOR must read them
        // back in that same order.
        parcel.writeString(nsid);
        parcel.writeString(realName);
        parcel.writeString(userName);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
