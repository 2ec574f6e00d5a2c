/*
 * Holds one share target of a photo as the info answer gives it. Both fields are final, so an
 * instance never changes once it is built.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import java.io.Serializable;

/**
 * One service a photo may be shared to (Facebook 128, Twitter 9, Tumblr 12, email 130), and
 * whether sharing the photo there is possible.
 */
public class PhotoShareService implements Serializable {
    private static final long serialVersionUID = 1L;

    public final int serviceTypeId;
    public final boolean enabled;

    public PhotoShareService(int serviceTypeId, boolean enabled) {
        this.serviceTypeId = serviceTypeId;
        this.enabled = enabled;
    }
}
