package com.yahoo.mobile.client.android.flickr.push;

import android.content.Context;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.android.flickr.analytics.TelemetryScreen;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a received push message.
 */
public class PushMessage {
	/**
	 * This tag is never read in the shown code.
	 */
	private static final String TAG = "a";
	
	private String id;
	private String idType;
	private String actorName;
	private String text;
	private TelemetryScreen screen;
	
	/**
	 * Kept only so the parse branches can resolve localized strings.
	 */
	private Context context;
	
	/**
	 * Returns the id in this push message.
	 * 
	 * @return the id if parsed correctly, otherwise null
	 */
	public final String getId() {
		return id;
	}
	
	/**
	 * Returns the type of id in this push message, ex. "contact_id" or "photo_id".
	 * 
	 * @return the id type if parsed correctly, otherwise "generic"
	 */
	public final String getIdType() {
		return idType;
	}
	
	/**
	 * Return the actor who performed the action, e.g. who commented.
	 * 
	 * @return the actor name of the message, or null if parse failed
	 */
	public final String getActorName() {
		return actorName;
	}
	
	/**
	 * Return the display text of the body (e.g. displayed in the notification tray)
	 * in the Android JSON message.
	 * 
	 * @return the text, or null if parse failed or unknown text type
	 */
	public final String getText() {
		return text;
	}
	
	/**
	 * Returns the {@link TelemetryScreen} extrapolated from this push message.
	 * Can be used to indicate which activity view can best render the push message.
	 * 
	 * @return the screen, or {@link TelemetryScreen#PUSH_NOTIFICATION} if unsuccessful.
	 */
	public final TelemetryScreen getScreen() {
		return screen;
	}
	
	/**
	 * Parse the JSON message to a Push message object
	 * 
	 * @param context the context of the activity; a {@link Context#getString(int)} method is used here.
	 * @param data the parsed JSON object
	 * @return the PushMessage object parsed from the JSON, or null if context or data is null.
	 */
	public static PushMessage parse(Context context, JSONObject data) {
		// Missing input yields null rather than an empty message; every other failure still
		// returns an object.
		if (context == null || data == null) {
			return null;
		}

		PushMessage out = new PushMessage();
		out.context = context;
		
		try {
			// Text, actor and screen are only set when a non-empty loc-key and a loc-args array
			// are both present; otherwise they stay null.
			String locKey = data.has("loc-key") ? data.getString("loc-key") : null;
			
			if (locKey != null && !locKey.isEmpty()) {
				JSONArray locArgs = data.has("loc-args") ? data.getJSONArray("loc-args") : null;
				if (locArgs != null) {
					// By default the first arg is the actor, unless otherwise stated below.
					if (locArgs.length() > 0) {
						// The first arg is taken as the actor for every key, including keys not
						// recognized below.
						out.actorName = locArgs.getString(0);
					}
					
					if ("facebook_join".equals(locKey)) {
						// The second arg, when present, is the actor.
						if (locArgs.length() > 1) {
							// For facebook_join the second arg overrides the first as actor, e.g.
							// ["a", "b"] gives actor "b".
							out.actorName = locArgs.getString(1);
						}
						out.text = out.context.getString(R.string.push_notification_facebook_join);
						out.screen = TelemetryScreen.PROFILE_FEED;
					}
					else if ("twitter_join".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_twitter_join);
						out.screen = TelemetryScreen.PROFILE_FEED;
					}
					else if ("new_contact".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_new_contact);
						out.screen = TelemetryScreen.PROFILE_FEED;
					}
					else if ("photo_faved".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_fave_photo);
						out.screen = TelemetryScreen.FAVES_LIST;
					}
					else if ("video_faved".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_fave_video);
						out.screen = TelemetryScreen.FAVES_LIST;
					}
					else if ("photo_comment".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_comment_photo);
						out.screen = TelemetryScreen.COMMENTS;
					}
					else if ("video_comment".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_comment_video);
						out.screen = TelemetryScreen.COMMENTS;
					}
					else if ("photo_comment_followup".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_comment_photo_followup);
						out.screen = TelemetryScreen.COMMENTS;
					}
					else if ("video_comment_followup".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_comment_video_followup);
						out.screen = TelemetryScreen.COMMENTS;
					}
					else if ("set_comment".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_comment_album);
						out.screen = TelemetryScreen.COMMENTS;
					}
					else if ("group_invite".equals(locKey)) {
						// Group keys pass the second arg into the format string, falling back to
						// an empty string when only one arg was sent.
						String arg = (locArgs.length() > 1) ? locArgs.getString(1) : "";
						out.text = out.context.getString(R.string.push_notification_group_invite, arg);
						out.screen = TelemetryScreen.GROUP;
					}
					else if ("group_photo_invite".equals(locKey)) {
						String arg = (locArgs.length() > 1) ? locArgs.getString(1) : "";
						out.text = out.context.getString(R.string.push_notification_group_invite_photo, arg);
						out.screen = TelemetryScreen.GROUP;
					}
					else if ("photo_shared".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_share_photo);
						out.screen = TelemetryScreen.LIGHTBOX;
					}
					else if ("video_shared".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_share_video);
						out.screen = TelemetryScreen.LIGHTBOX;
					}
					else if ("set_shared".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_share_album);
						out.screen = TelemetryScreen.ALBUM;
					}
					else if ("photo_tagged".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_tag_photo);
						out.screen = TelemetryScreen.LIGHTBOX;
					}
					else if ("video_tagged".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_tag_video);
						out.screen = TelemetryScreen.LIGHTBOX;
					}
					else if ("group_join_request".equals(locKey)) {
						String arg = (locArgs.length() > 1) ? locArgs.getString(1) : "";
						out.text = out.context.getString(R.string.push_notification_group_join, arg);
						out.screen = TelemetryScreen.GROUP;
					}
					else if ("group_join_approved".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_group_join_approved);
						out.screen = TelemetryScreen.GROUP;
					}
					else if ("group_photo_request".equals(locKey)) {
						String arg = (locArgs.length() > 1) ? locArgs.getString(1) : "";
						out.text = out.context.getString(R.string.push_notification_group_add_photo_request, arg);
						out.screen = TelemetryScreen.GROUP;
					}
					else if ("group_photo_approved".equals(locKey)) {
						String arg = (locArgs.length() > 1) ? locArgs.getString(1) : "";
						out.text = out.context.getString(R.string.push_notification_group_add_photo_approved, arg);
						out.screen = TelemetryScreen.GROUP;
					}
					else if ("photo_people_tagged_owner".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_photo_tagged_people);
						out.screen = TelemetryScreen.LIGHTBOX;
					}
					else if ("video_people_tagged_owner".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_video_tagged_people);
						out.screen = TelemetryScreen.LIGHTBOX;
					}
					else if ("photo_tag_added".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_photo_tags);
						out.screen = TelemetryScreen.LIGHTBOX;
					}
					else if ("group_topic_request".equals(locKey)) {
						String arg = (locArgs.length() > 1) ? locArgs.getString(1) : "";
						out.text = out.context.getString(R.string.push_notification_group_topic, arg);
						out.screen = TelemetryScreen.GROUP;
					}
					else if ("photo_comment_mention".equals(locKey) || "video_comment_mention".equals(locKey)
								|| "set_comment_mention".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_mention_comment);
						out.screen = TelemetryScreen.COMMENTS;
					}
					else if ("photo_mention".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_mention_photo);
						out.screen = TelemetryScreen.COMMENTS;
					}
					else if ("video_mention".equals(locKey)) {
						out.text = out.context.getString(R.string.push_notification_mention_video);
						out.screen = TelemetryScreen.COMMENTS;
					}
					else {
						// Unknown keys leave text null so callers can tell there is no display
						// text, and fall back to the generic screen.
						out.text = null;
						out.screen = TelemetryScreen.PUSH_NOTIFICATION;
					}
				}
			}
			
			// Only the first id key found in this order is used; a message with both user_id and
			// photo_id is typed as user_id.
			if (data.has("user_id")) {
				out.idType = "user_id";
				out.id = data.getString("user_id");
			}
			else if (data.has("contact_id")) {
				out.idType = "contact_id";
				out.id = data.getString("contact_id");
			}
			else if (data.has("photo_id")) {
				out.idType = "photo_id";
				out.id = data.getString("photo_id");
			}
			else if (data.has("set_id")) {
				out.idType = "set_id";
				out.id = data.getString("set_id");
			}
			else if (data.has("group_id")) {
				out.idType = "group_id";
				out.id = data.getString("group_id");
			}
			else {
				// no recognized ID
				out.idType = "generic";
				out.id = null;
			}
			
			// The value is read but discarded; it only throws if the key maps to a value that
			// cannot be read as a string.
			if (data.has("_i")) {
				data.getString("_i");
			}
			
		} catch (JSONException e) {
			// keep whatever was parsed so far
		}
		
		return out;
	}
}
