/*
 * Shared helpers and tasks for posting photos to linked sharing services. addShareParams fills a
 * post request from a ShareServiceAccount. Such accounts can be parsed from a JSON list, passed
 * between components as Parcelables and compared by their identifying fields. CanShareService
 * converts between the services returned by the API and a JSON array of type id and can-share
 * pairs. Both JSON readers filter their lists against one shared set of supported type ids. The
 * tasks query the services, hand a service token to the server, or build share and post requests.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseConstants;
import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.ErrorCode;
import com.yahoo.mobile.client.android.flickr.task.InterruptedTaskException;
import com.yahoo.mobile.client.android.share.flickr.Flickr;
import com.yahoo.mobile.client.android.share.flickr.FlickrResponseListener;
import com.yahoo.mobile.client.android.share.flickr.FlickrService;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Contains shared functions for each sharing service task.
 */
public class SharingTask {
    /**
     * Optional values are added only when present: title and message when non-null, tags only when
     * non-empty. service_type_id is always sent, and service_id only for an account that has one.
     * The account must not be null, since its fields are read directly. Whether blog_password is
     * sent depends only on the account's needsPassword flag, not on whether a password was passed
     * in.
     */
    static void addShareParams(APIRequest params, String titleParam, String msgParam, String blogPswParam,
            SharingTask.ShareServiceAccount account, String tags) {

        if (titleParam != null)
            params.addPara("title", titleParam);
        if (msgParam != null)
            params.addPara("message", msgParam);
        if (null != tags && 0 < tags.length())
            params.addPara("tags", tags);
        params.addPara("service_type_id", account.typeId);
        if (account.serviceId != null) {
            params.addPara("service_id", account.serviceId);
        }
        if (account.needsPassword) {
            params.addPara("blog_password", blogPswParam);
        }
    }

    /**
     * The service type ids this app can share to: Twitter (9), Tumblr (12), Facebook (128) and
     * email (130). Accounts of other types are skipped when the list is parsed.
     */
    static final class SupportedTypeIdSet extends java.util.HashSet<Integer> {
        /**
         * HashSet is Serializable, so this subclass declares its own version id.
         */
        private static final long serialVersionUID = 1L;

        SupportedTypeIdSet() {
            add(9);
            add(12);
            add(128);
            add(130);
        }
    }

    /**
     * Lets the platform rebuild accounts from a parcel through the package-private Parcel
     * constructor, which must read the fields in the same order writeToParcel writes them.
     */
    static final class ShareServiceAccountCreator implements Parcelable.Creator<ShareServiceAccount> {
        @Override
        public ShareServiceAccount createFromParcel(Parcel in) {
            return new ShareServiceAccount(in);
        }

        @Override
        public ShareServiceAccount[] newArray(int size) {
            return new ShareServiceAccount[size];
        }
    }

    /**
     * A linked sharing account. Its type id is sent as "service_type_id" and its id as
     * "service_id".
     */
    public static class ShareServiceAccount implements Parcelable {
        public final String type;
        public final int typeId;
        /**
         * May be null, as in the default account; in that case addShareParams sends no service_id.
         */
        public final String serviceId;
        public final String title;
        public final String name;
        /**
         * True only when the JSON needspassword is exactly 1; when true, addShareParams adds a
         * blog_password parameter.
         */
        public final boolean needsPassword;
        public final boolean hasActivity;

        /**
         * One shared instance, used as the filter by both parseList and
         * getPhotoCanShareServiceList.
         */
        public static final Set<Integer> supportedTypeIds = new SupportedTypeIdSet();

        /**
         * Null-safe string comparison: two nulls count as equal, and a null never equals a value.
         */
        private boolean valuesEqual(String a, String b) {
            if (a != null && b != null) {
                return a.equals(b);
            } else if (a == null && b == null) {
                return true;
            } else {
                assert ((a == null && b != null) || (a != null && b == null));
                return false;
            }
        }

        @Override
        public boolean equals(Object object) {
            // will return false if object is null
            if (this == object) {
                return true;
            } else if (object == null) {
                return false;
            } else if (getClass() != object.getClass()) {
                return false;
            } else {
                final SharingTask.ShareServiceAccount other = (SharingTask.ShareServiceAccount)object;
                // needsPassword and hasActivity are not compared either, so two accounts that
                // differ only in title or in those flags count as equal.
                return valuesEqual(type, other.type) &&
                       typeId == other.typeId &&
                       valuesEqual(serviceId, other.serviceId) &&
                       valuesEqual(name, other.name);
                       // title is not compared
            }
        }

        @Override
        public String toString() {
            // Joins all seven fields with single spaces; null strings print as null.
            return type + " " + typeId + " " + serviceId + " " + title + " " + name + " " + needsPassword + " " + hasActivity;
        }

        private ShareServiceAccount(String type, int typeId, String serviceId, String title,
                String name, boolean needsPassword, boolean hasActivity) {
            this.type = type;
            this.typeId = typeId;
            this.serviceId = serviceId;
            this.title = title;
            this.name = name;
            this.needsPassword = needsPassword;
            this.hasActivity = hasActivity;
        }

        /**
         * Creates an account with the given values.
         */
        public static SharingTask.ShareServiceAccount create(String type, int typeId, String serviceId,
                String title, String name, boolean needsPassword, boolean hasActivity) {
            return new ShareServiceAccount(type, typeId, serviceId, title, name, needsPassword, hasActivity);
        }

        /**
         * Returns the default account.
         */
        public static SharingTask.ShareServiceAccount createDefault() {
            // Only the type id is set. With a null service id and needsPassword false,
            // addShareParams sends just service_type_id 130 for this account.
            return new ShareServiceAccount(null, 130, null, null, null, false, false);
        }

        /**
         * Parses a JSON array of sharing accounts.
         */
        public static List<SharingTask.ShareServiceAccount> parseList(String string) {
            // Null input gives an empty list, while malformed JSON gives null, so a caller can
            // tell no data from bad data.
            List<SharingTask.ShareServiceAccount> accounts = new ArrayList<SharingTask.ShareServiceAccount>();
            if (string == null) {
                return accounts;
            }

            try {
                JSONArray accountArray = new JSONArray(string);
                // Example: [{"type_id":9,"id":"a","needspassword":1},{"type_id":5},{"name":"x"}]
                // gives one account with type id 9, service id a and needsPassword true. The
                // second element is skipped as unsupported and the third because it has no
                // type_id.
                for (int i = 0, count = accountArray.length(); i < count; ++i) {
                    JSONObject accountObject = accountArray.getJSONObject(i);

                    // Without the type id, we wouldn't know how to handle the account, so skip it.
                    if (accountObject.isNull("type_id")) {
                        continue;
                    }

                    // Skip the account if we don't know how to handle it.
                    int type_id = accountObject.getInt("type_id");
                    if (!SharingTask.ShareServiceAccount.supportedTypeIds.contains(type_id)) {
                        continue;
                    }

                    // isNull is true both for a missing key and for JSON null, so either case
                    // leaves the field null.
                    String type_value = !accountObject.isNull("type") ? accountObject.getString("type") : null;

                    String id = !accountObject.isNull("id") ? accountObject.getString("id") : null;

                    String title = !accountObject.isNull("title") ? accountObject.getString("title") : null;
                    String name = !accountObject.isNull("name") ? accountObject.getString("name") : null;
                    // Any value other than exactly 1, including 2 or a missing key, gives false;
                    // the activity flag below follows the same rule.
                    boolean needsPassword = !accountObject.isNull("needspassword") && accountObject.getInt("needspassword") == 1;
                    boolean hasActivity = !accountObject.isNull("activity") && accountObject.getInt("activity") == 1;
                    accounts.add(SharingTask.ShareServiceAccount.create(type_value, type_id, id, title, name, needsPassword, hasActivity));
                }
            } catch (Exception e) {
                // In case the JSON is malformed.
                accounts = null;
            }
            // A single bad element makes the whole result null, discarding any accounts already
            // parsed.
            return accounts;
        }

        // Begin Parcelable implementation.

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are reported.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            out.writeString(type);
            out.writeInt(typeId);
            out.writeString(serviceId);
            out.writeString(title);
            out.writeString(name);
            // The two flags are written as one boolean array; the Parcel constructor reads it back
            // in the same order, needsPassword first.
            out.writeBooleanArray(new boolean[] {needsPassword, hasActivity});
        }

        /**
         * The platform finds this static field by name when it unparcels the class.
         */
        public static final Parcelable.Creator<SharingTask.ShareServiceAccount> CREATOR
        = new ShareServiceAccountCreator();

        ShareServiceAccount(Parcel in) {
            type = in.readString();
            typeId = in.readInt();
            serviceId = in.readString();
            title = in.readString();
            name = in.readString();
            boolean[] booleans = in.createBooleanArray();
            needsPassword = booleans[0];
            hasActivity = booleans[1];
        }
    }

    /**
     * Whether photos may be shared to one service type. A list of them is kept as a JSON array of
     * objects with "type_id" and "can_share" (1 or 0).
     */
    public static class CanShareService {
        public final int mServiceTypeID;
        public final boolean mCanShare;

        private CanShareService(int serviceTypeID, boolean canShare) {
            mServiceTypeID = serviceTypeID;
            mCanShare = canShare;
        }

        public static CanShareService create(int serviceTypeID, boolean canShare) {
            return new CanShareService(serviceTypeID, canShare);
        }

        /**
         * @return the services of the list that this app can share to; null when the JSON is
         *     malformed
         */
        public static List<CanShareService> getPhotoCanShareServiceList(String json) {
            // Null input gives an empty list rather than null.
            List<CanShareService> services = new ArrayList<CanShareService>();
            if (json == null) {
                return services;
            }
            try {
                JSONArray array = new JSONArray(json);
                for (int i = 0, count = array.length(); i < count; ++i) {
                    JSONObject object = array.getJSONObject(i);
                    // An element without type_id makes getInt throw, which turns the whole result
                    // into null.
                    int typeId = object.getInt("type_id");
                    // Skip the services we don't know how to handle.
                    if (!ShareServiceAccount.supportedTypeIds.contains(typeId)) {
                        continue;
                    }
                    // optInt reads a missing can_share as 0, so only 1 counts as true. Example:
                    // [{"type_id":12,"can_share":1},{"type_id":7,"can_share":1},{"type_id":128}]
                    // gives 12 true and 128 false; 7 is skipped as unsupported.
                    services.add(create(typeId, object.optInt("can_share") == 1));
                }
            } catch (Exception e) {
                // In case the JSON is malformed.
                services = null;
            }
            return services;
        }

        /** @return the type ids of the services that photos may be shared to; null when malformed */
        public static int[] getSharableServiceList(String json) {
            // A null list means malformed input and is passed on as null. Null input gives an
            // empty list and therefore an empty array.
            List<CanShareService> services = getPhotoCanShareServiceList(json);
            if (services == null) {
                return null;
            }
            List<Integer> sharable = new ArrayList<Integer>();
            for (CanShareService service : services) {
                if (service.mCanShare) {
                    sharable.add(service.mServiceTypeID);
                }
            }
            // Copies the boxed ids into a primitive array in list order. In the example above only
            // 12 can share, so the result is [12].
            int[] typeIds = new int[sharable.size()];
            for (int i = 0; i < typeIds.length; ++i) {
                typeIds[i] = sharable.get(i);
            }
            return typeIds;
        }

        /** @return the services as the JSON list that {@link #getPhotoCanShareServiceList} reads */
        static String toJson(List<CanShareService> services) {
            // Every service is written in list order, supported or not; filtering happens when the
            // JSON is read back.
            JSONArray array = new JSONArray();
            for (CanShareService service : services) {
                JSONObject object = new JSONObject();
                try {
                    object.put("type_id", service.mServiceTypeID);
                    object.put("can_share", service.mCanShare ? 1 : 0);
                } catch (JSONException e) {
                    // only numbers are put, which never fails
                }
                array.put(object);
            }
            return array.toString();
        }
    }

    /**
     * Finds out which sharing services a photo with the given privacy could be posted to: the
     * services the engine offers for sharing a photo, each with whether it can share now.
     */
    public static class PhotoCanShareTypeTask extends ApiTask {
        /**
         * Null until the request's read step runs; after that it holds the JSON array for all
         * services in the response.
         */
        private String mCanShareServiceList;

        private PhotoCanShareTypeTask(APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoCanShareTypeIdentity identity) {
            super(listener, parent, identity);
        }

        /** @param context not used: tasks use the application's context */
        public static PhotoCanShareTypeTask create(Context context, APITaskListener listener,
                BaseParentTask parent, DatabaseIdentity.PhotoCanShareTypeIdentity identity) {
            return new PhotoCanShareTypeTask(listener, parent, identity);
        }

        @Override
        public DatabaseIdentity.PhotoCanShareTypeIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoCanShareTypeIdentity) mTaskIdentity;
        }

        /** @return the services as the JSON list that {@link CanShareService} reads */
        public String getCanShareServiceList() {
            return mCanShareServiceList;
        }

        @Override
        protected void callApi() throws ApiException, InterruptedTaskException {
            call(new Request() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.getServicesToShare("", "", "", Flickr.ShareType.PHOTO, response);
                }

                @Override
                public void read(FlickrResponseListener response) {
                    List<CanShareService> services = new ArrayList<CanShareService>();
                    FlickrService[] list = response.getServicesList();
                    // A response without a service list gives the empty JSON array [].
                    if (list != null) {
                        for (FlickrService service : list) {
                            services.add(CanShareService.create(service.getServiceTypeId(), service.canShare()));
                        }
                    }
                    mCanShareServiceList = CanShareService.toJson(services);
                }
            });
        }
    }

    /**
     * Finds out which sharing services the photo can be posted to and keeps the answer with the
     * photo (its can_share, in the JSON form {@link CanShareService} reads).
     */
    public static class PhotoCanShareTask extends ApiTask {

        private PhotoCanShareTask(APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoItemIdentity identity) {
            super(listener, parent, identity);
        }

        /** @param context not used: tasks use the application's context */
        public static PhotoCanShareTask create(Context context, APITaskListener listener,
                BaseParentTask parent, DatabaseIdentity.PhotoItemIdentity identity) {
            return new PhotoCanShareTask(listener, parent, identity);
        }

        @Override
        public DatabaseIdentity.PhotoItemIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoItemIdentity) mTaskIdentity;
        }

        @Override
        protected void callApi() throws ApiException, InterruptedTaskException {
            // A one-element array lets the anonymous Request, which can only capture final locals,
            // pass its result back to this method.
            final String[] canShare = new String[1];
            call(new Request() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    return flickr.getServicesToShare("", "", "", Flickr.ShareType.PHOTO, response);
                }

                @Override
                public void read(FlickrResponseListener response) {
                    List<CanShareService> services = new ArrayList<CanShareService>();
                    FlickrService[] list = response.getServicesList();
                    if (list != null) {
                        for (FlickrService service : list) {
                            services.add(CanShareService.create(service.getServiceTypeId(), service.canShare()));
                        }
                    }
                    canShare[0] = CanShareService.toJson(services);
                }
            });
            // If call throws, execution never reaches this point and nothing is stored.
            ContentValues values = new ContentValues();
            values.put("can_share", canShare[0]);
            try {
                FlickrDb.getInstance().updateOnePhotoExtraInfo(getTaskIdentity(),
                        DatabaseConstants.View_Photos.PhotoChildUriType.CAN_SHARE, values, true);
            } catch (FlickrDatabaseException e) {
                // A database failure is reported as an ApiException with RESPONSE_ERROR, and the
                // original exception is kept as the cause.
                throw new ApiException(ErrorCode.RESPONSE_ERROR, "storing can_share failed", e);
            }
        }
    }

    /**
     * Gives Flickr the token a sharing service (Facebook: 128) handed out when the user signed in
     * to it, which connects the service to the account.
     */
    public static class SetTokenTask extends ApiTask {
        private final int mServiceTypeId;
        private final String mToken;

        private SetTokenTask(APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.AccountItemIdentity identity, int serviceTypeId, String token) {
            super(listener, parent, identity);
            mServiceTypeId = serviceTypeId;
            mToken = token;
        }

        /** @param context not used: tasks use the application's context */
        public static SetTokenTask create(Context context, APITaskListener listener,
                BaseParentTask parent, DatabaseIdentity.AccountItemIdentity identity,
                int serviceTypeId, String token) {
            return new SetTokenTask(listener, parent, identity, serviceTypeId, token);
        }

        @Override
        protected void callApi() throws ApiException, InterruptedTaskException {
            call(new Request() {
                @Override
                public long send(Flickr flickr, FlickrResponseListener response) {
                    // The type id and token given at creation are sent unchanged.
                    return flickr.setServiceToken(mServiceTypeId, mToken, response);
                }

                @Override
                public void read(FlickrResponseListener response) {
                }
            });
        }
    }

    /** Mails a photo's link, with a message, to a list of addresses (flickr.sharing.share). */
    public static class PhotoShareTask extends BaseAPITask {

        protected PhotoShareTask(Context context, APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoShareIdentity identity) {
            super(context, listener, parent, identity);
        }

        public static PhotoShareTask create(Context context, APITaskListener listener,
                BaseParentTask parent, DatabaseIdentity.PhotoShareIdentity identity) {
            return new PhotoShareTask(context, listener, parent, identity);
        }

        @Override
        public DatabaseIdentity.PhotoShareIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoShareIdentity) mTaskIdentity;
        }

        @Override
        protected boolean isWriterAPITask() {
            return true;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            APIRequest request = APIRequest.createAPIResult(FlickrAPIConstants.REQUEST_PARA_METHOD_SHARING_SHARE);
            addAccountToken(request, getTaskIdentity(), true);
            addPhotoSIDTToRequest(request, getTaskIdentity());
            // The email list is always sent; the message is added only when the identity has one.
            request.addPara("emails", getTaskIdentity().getEmailListString());
            if (getTaskIdentity().getPersonalMessage() != null) {
                request.addPara("message", getTaskIdentity().getPersonalMessage());
            }
            return request;
        }

        /**
         * Nothing in the response is parsed or kept by this task.
         */
        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
        }
    }

    /** Posts a photo to one connected sharing account (flickr.sharing.post). */
    public static class PhotoPostTask extends BaseAPITask {

        protected PhotoPostTask(Context context, APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoPostIdentity identity) {
            super(context, listener, parent, identity);
        }

        public static PhotoPostTask create(Context context, APITaskListener listener,
                BaseParentTask parent, DatabaseIdentity.PhotoPostIdentity identity) {
            return new PhotoPostTask(context, listener, parent, identity);
        }

        @Override
        public DatabaseIdentity.PhotoPostIdentity getTaskIdentity() {
            return (DatabaseIdentity.PhotoPostIdentity) mTaskIdentity;
        }

        @Override
        protected boolean isWriterAPITask() {
            return true;
        }

        @Override
        protected APIRequest createAPIRequest() throws APIRequestConstructException {
            DatabaseIdentity.PhotoPostIdentity identity = getTaskIdentity();
            APIRequest request = APIRequest.createAPIResult(FlickrAPIConstants.REQUEST_PARA_METHOD_SHARING_POST);
            addAccountToken(request, identity, true);
            addPhotoSIDTToRequest(request, identity);
            // Passing null tags means no tags parameter is sent. The identity's password is sent
            // only if its account needs one.
            addShareParams(request, identity.getTitle(), identity.getMessage(), identity.getPassword(),
                    identity.getShareServiceAccount(), null);
            return request;
        }

        @Override
        protected void parseAPIResponse() throws APIResponseParseException {
        }

        @Override
        protected void handleAPIResponse() throws APIResponseHandleException {
        }
    }

    /**
     * A post to Facebook while its activity updates are on: Facebook already tells of the upload,
     * so nothing is sent and the post only counts as done.
     */
    public static class PhotoPostMockTask extends PhotoPostTask {

        protected PhotoPostMockTask(Context context, APITaskListener listener, BaseParentTask parent,
                DatabaseIdentity.PhotoPostIdentity identity) {
            super(context, listener, parent, identity);
        }

        public static PhotoPostMockTask create(Context context, APITaskListener listener,
                BaseParentTask parent, DatabaseIdentity.PhotoPostIdentity identity) {
            return new PhotoPostMockTask(context, listener, parent, identity);
        }

        @Override
        public void execute() {
        }
    }
}
