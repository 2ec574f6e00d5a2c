/*
 * Downloads an avatar bitmap with GET requests through HttpRequestManager, following 3xx redirects
 * through their Location header. It reports a single success or failure to the listener on the
 * main handler. A 2xx response succeeds, a 3xx response with a non-empty Location is retried at
 * that address, and anything else fails. Every request, including each redirect, is registered
 * under this object, so cancelRequest covers the whole chain.
 */
package com.flurry.android.impl.ads.tumblr.oauth.tumblroauth;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.flurry.android.impl.ads.serializer.BitmapSerializer;
import com.flurry.android.impl.common.network.HttpRequestManager;
import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.network.HttpRequest;
import com.flurry.android.impl.core.network.HttpStreamRequest;
import com.flurry.android.impl.core.util.SafeRunnable;

import java.net.HttpURLConnection;
import java.util.List;

public class AvatarRequest extends OAuthBase {

	/**
	 * Encapsulates callbacks for avatar response.
	 * 
	 */
	public interface AvatarResponseListener {

	    void onAvatarResponseSuccess(Bitmap bitmap);

	    void onAvatarResponseFailure();
	}

	private String fRequestUrl = "";

	public void fetchAvatarFinalUrl(String url, final int attempt, final AvatarResponseListener listener) {
		// The attempt value counts requests already sent. Calls with 0, 1 and 2 send a request,
		// and a redirect answered at attempt 2 arrives here as 3 and fails, so at most three
		// requests go out.
		if (attempt >= 3) {
			listener.onAvatarResponseFailure();
		} else {
			HttpRequest<Void, Bitmap> request = new HttpRequest<Void, Bitmap>();
			request.setUrl(url);
			request.setRequestMethod(this.getRequestMethod());
			request.setPriority(40000);

			request.setResponseSerializer(new BitmapSerializer());
			request.setListener(new HttpRequest.Listener<Void, Bitmap>() {
				@Override
				public void result(final HttpRequest<Void, Bitmap> response,
						final Bitmap b) {
					// The response is handled on the main handler, so the listener, which may
					// touch views, runs there.
					FlurryCore.getInstance().postOnMainHandler(new SafeRunnable() {
						@Override
						public void safeRun() {
							int responseCode = response.getResponseCode();

							// Codes 200 through 299 count as success, and the serialized bitmap is
							// passed on as it is.
							if (responseCode >= HttpURLConnection.HTTP_OK
									&& responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
								listener.onAvatarResponseSuccess(b);
							} else if (responseCode >= HttpURLConnection.HTTP_MULT_CHOICE 
									&& responseCode < HttpURLConnection.HTTP_BAD_REQUEST) {
								// Only the first Location value is used, and a missing or empty
								// header ends the chain in failure.
								List<String> props = response.getResponseProperty("Location");

								if( props != null && props.size()>0) {
									String locationUrl = props.get(0);

									if (!TextUtils.isEmpty(locationUrl)) {
										// The follow-up reuses this object and the same listener,
										// with the count raised by one.
										fetchAvatarFinalUrl(locationUrl, attempt + 1, listener);
									} else {
										listener.onAvatarResponseFailure();
									}
								} else {
									listener.onAvatarResponseFailure();
								}
							} else {
								listener.onAvatarResponseFailure();
							}
						}
					});
				}
			});
			// The request is registered with this object as owner, which is what cancelRequest
			// cancels by.
			HttpRequestManager.getInstance().execute(this, request);
		}
	}

	@Override
	public void cancelRequest() {
		HttpRequestManager.getInstance().cancel(this);	
	}

	@Override
	protected HttpStreamRequest.RequestMethod getRequestMethod() {
		return HttpStreamRequest.RequestMethod.kGet;
	}

	@Override
	protected String getRequestUrl() {
		return fRequestUrl;
	}

}
