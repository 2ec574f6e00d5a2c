/*
 * Sends a Flickr invitation from an account to an email address with flickr.yahoo.sendInvite, as a
 * writer task that does not use GET. The recipient's email, name and friend and family flags come
 * from the SendInviteIdentity given to create, and add_existing is always sent as "1". If the
 * response carries a person object, parseAPIResponse keeps that person's username and mapped
 * attributes, and handleAPIResponse saves them through FlickrDb.sendInvite. Each run of
 * handleAPIResponse then broadcasts a contact change, whether or not anything was written.
 */
package com.yahoo.mobile.client.android.flickr.task.api;

import android.content.ContentValues;
import android.content.Context;

import com.yahoo.mobile.client.android.flickr.provider.DatabaseIdentity;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDatabaseException;
import com.yahoo.mobile.client.android.flickr.provider.FlickrDb;
import com.yahoo.mobile.client.android.flickr.task.BaseParentTask;
import com.yahoo.mobile.client.android.flickr.task.BaseTask;
import com.yahoo.mobile.client.android.flickr.task.TaskConstants;
import com.yahoo.mobile.client.android.flickr.task.TaskDispatcher;
import com.yahoo.mobile.client.android.flickr.util.BroadcastUtil;
import com.yahoo.mobile.client.share.logging.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YahooTask {
	public static class SendInviteTask extends BaseAPITask {
		private static final String LOG_TAG = "YahooTask.SendInventTask";

		private static final String REQUEST_PARA_TO_EMAIL = "to_email";
		private static final String REQUEST_PARA_TO_NAME = "to_name";
		public static final String REQUEST_PARA_IS_FRIEND = "is_friend";
		public static final String REQUEST_PARA_IS_FAMILY = "is_family";
		private static final String REQUEST_PARA_ADD_EXISTING = "add_existing";
		private static final String REQUEST_PARA_ADD_EXISTING_VALUE_TURE = "1";

		/**
		 * Null unless the response had a non-null person; handleAPIResponse uses that null to skip
		 * the database write.
		 */
		private ContentValues mPeopleCommonValues;
		/**
		 * Null when the response has no person object, which is what getInvitedUserName then
		 * returns.
		 */
		String mInvitedUserName;

		/**
		 * Maps response attribute names to the keys written into mPeopleCommonValues: nsid becomes
		 * sid and the other three keep their names. It is an anonymous HashMap subclass filled in
		 * its instance initializer, so it declares a serialVersionUID because HashMap is
		 * Serializable.
		 */
		public static final Map<String, String> sPeopleCommonStringParaMap = new HashMap<String, String>() {
			private static final long serialVersionUID = 1L;

			{
				this.put("nsid", "sid");
				this.put("username", "username");

				this.put("iconserver", "iconserver");
				this.put("iconfarm", "iconfarm");
			}
		};

		private SendInviteTask(Context context,
				APITaskListener taskListener,
				BaseParentTask parentTask,
				DatabaseIdentity.SendInviteIdentity sendInventIdentity) {
			super(context, taskListener, parentTask, sendInventIdentity);
		}

		public static SendInviteTask create(Context context,
				APITaskListener taskListener,
				BaseParentTask parentTask,
				DatabaseIdentity.SendInviteIdentity sendInviteIdentity) {
			return new SendInviteTask(context, taskListener,
					parentTask, sendInviteIdentity);
		}

		public String getInvitedUserName() {
			return mInvitedUserName;
		}

		@Override
		public DatabaseIdentity.SendInviteIdentity getTaskIdentity() {
			return (DatabaseIdentity.SendInviteIdentity) mTaskIdentity;
		}

		@Override
		protected boolean isWriterAPITask() {
			// Returns true, and together with useGetHttpMethod returning false it sets this task
			// apart from the read-only lookups in this package, which override neither method.
			return true;
		}

		@Override
		public boolean useGetHttpMethod() {
			return false;
		}

		@Override
		protected APIRequest createAPIRequest()
				throws APIRequestConstructException {
			APIRequest request = APIRequest
					.createAPIResult("flickr.yahoo.sendInvite");
			// Every recipient field comes from the SendInviteIdentity, so the request can be built
			// before any response exists.
			addAccountToken(request, getTaskIdentity(), true);

			request.addPara(REQUEST_PARA_TO_EMAIL, getTaskIdentity()
					.getToEmail());
			request.addPara(REQUEST_PARA_TO_NAME, getTaskIdentity().getToName());
			request.addPara(REQUEST_PARA_IS_FRIEND, getTaskIdentity()
					.isFriend());
			request.addPara(REQUEST_PARA_IS_FAMILY, getTaskIdentity()
					.isFamily());
			// Always sends the constant "1", whatever the identity holds.
			request.addPara(REQUEST_PARA_ADD_EXISTING,
					REQUEST_PARA_ADD_EXISTING_VALUE_TURE);

			return request;
		}

		@Override
		protected void parseAPIResponse() throws APIResponseParseException {
			JSONObject response = mAPIResponse.getResponseContent();
			try {
				// If the invited person is already a user, we will get a
				// "person" object
				// In this case, we insert the person into db
				if (response.isNull("person") == false) {
					mPeopleCommonValues = new ContentValues();
					JSONObject person = response.getJSONObject("person");
					// A person without a username raises a JSONException, which becomes the format
					// error below, even though mPeopleCommonValues was already created.
					mInvitedUserName = person.getString("username");
					// Fills mPeopleCommonValues from the person object using
					// sPeopleCommonStringParaMap to choose and rename the attributes.
					ContentValuesUtil.addParasFromAttributes(person,
							sPeopleCommonStringParaMap, null,
							mPeopleCommonValues);
				}
			} catch (JSONException e) {
				throw new APIResponseParseException(
						TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR,
						e);
			} catch (NullPointerException e) {
				throw new APIResponseParseException(
						TaskConstants.APIRESPONSEPARSE_JSON_OBJECT_FORMAT_ERROR,
						e);
			}
		}

		@Override
		protected void handleAPIResponse() throws APIResponseHandleException {
			try {
				if (mPeopleCommonValues != null)
					FlickrDb.getInstance().sendInvite(getTaskIdentity(),
							mPeopleCommonValues);
			} catch (FlickrDatabaseException e) {
				// A database failure is only logged and not rethrown, so handleAPIResponse still
				// completes and the broadcast below still runs.
				Log.d(LOG_TAG,
						"update db failed after inventing a contact");
			}
			// Runs after the try, so listeners are told about a contact change even when no person
			// was returned or the write failed.
			BroadcastUtil.broadcastContactChange(getContext());
		}

		/**
		 * Invites a fixed recipient as both friend and family from account 2, and logs the invited
		 * username on success, which is null if the invitee was not an existing user.
		 */
		public static void test(Context context,final Object[] args) {
			long accountID = 2;

			String toEmail = "invitee@mail.example";
			String toName = "sample_invitee";
			boolean isFriend = true;
			boolean isFamily = true;
			DatabaseIdentity.SendInviteIdentity sendInviteIdentity = DatabaseIdentity.SendInviteIdentity.create(
					accountID, toEmail, toName, isFriend, isFamily);
			APITaskListener taskListener = new APITaskListener() {
				@Override
				public void onAllFinish(BaseTask task) {
					if (task.getResult().isSuccessful()) {
						SendInviteTask sendInviteTask = (SendInviteTask) task;
						String userName = sendInviteTask
								.getInvitedUserName();
						Log.d(LOG_TAG, "invited username:"
								+ userName);
					}
				}

				@Override
				public void onCancel() {
				}

				@Override
				public void onElementFinish(BaseTask childTask) {
				}
			};
			SendInviteTask sendInviteTask = create(context,
					taskListener, null, sendInviteIdentity);
			TaskDispatcher.getInstance().addAsyncTask(sendInviteTask);
		}
	}
}
