/*
 * Gson target for a video provider's details, mapping each snake_case JSON key onto a string
 * field, including its name, ids, URL, serving protocol and secure interval and key.
 */
package com.yahoo.mobile.client.android.yvideosdk.api.data;

import com.google.gson.annotations.SerializedName;

public class ProviderDetailsResponse
{
    @SerializedName("atlas_account_name")
    String mAtlasAccountName;

    @SerializedName("provider_guid")
    String mProviderGuid;

    @SerializedName("provider_object_ref")
    String mProviderObjectReference;

    @SerializedName("provider_id")
    String mProviderId;

    @SerializedName("name")
    String mName;

    @SerializedName("provider_url")
    String mProviderUrl;

    @SerializedName("serving_protocol")
    String mServingProtocol;

    @SerializedName("secure_interval")
    String mSecureInterval;

    @SerializedName("secure_key")
    String mSecureKey;
}
