/*
 * Parcelable value for one linked share account: a service type id, a display name and an account
 * id. fromServices filters service records by type into such values, and writeToParcel sends the
 * three fields in a fixed order that its creator reads back.
 */
package com.yahoo.mobile.client.android.flickr.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.ArrayList;

/**
 * One account the user linked on a share service (e.g. Tumblr): the service type, the account's
 * name and the id Flickr gives the linked account.
 */
public final class ShareAccountInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new ShareAccountInfoCreator();

    private final int serviceType;
    private final String displayName;
    private final String accountId;

    public ShareAccountInfo(int serviceType, String displayName, String accountId) {
        this.serviceType = serviceType;
        this.displayName = displayName;
        this.accountId = accountId;
    }

    /** @return the accounts among the linked services that are of the given service type */
    public static ArrayList<ShareAccountInfo> fromServices(FlickrService[] services, int serviceType) {
        // Never returns null: a null array gives an empty list, and null entries and other types
        // are skipped. For example, services of types 1, 2 and 1 asked for type 1 give two
        // accounts.
        ArrayList<ShareAccountInfo> accounts = new ArrayList<ShareAccountInfo>();
        if (services != null) {
            for (FlickrService service : services) {
                if (service != null && service.getServiceTypeId() == serviceType) {
                    accounts.add(new ShareAccountInfo(service.getServiceTypeId(), service.getName(),
                            service.getServiceId()));
                }
            }
        }
        return accounts;
    }

    public final int getServiceType() {
        return serviceType;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getAccountId() {
        return accountId;
    }

    /** @return the id of the linked account, which share requests name the account by */
    public final String getServiceId() {
        // Returns the same value as getAccountId.
        return accountId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the fields in the order ShareAccountInfoCreator reads them. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The int first, then the two strings; changing this order breaks reading the parcel back.
        dest.writeInt(serviceType);
        dest.writeString(displayName);
        dest.writeString(accountId);
    }
}
