/*
 * Tumblr OAuth and posting calls are moved off the caller's thread. Each static method posts a
 * SafeRunnable to FlurryCore's background handler and returns at once. Results reach the caller
 * only through the listener it passes in. Each call builds a fresh request object, so no state is
 * shared between calls. The two post methods create their request object on the caller's thread
 * and return it, which lets the caller cancel work that has not finished yet.
 */
package com.flurry.android.impl.ads.tumblr.oauth.tumblroauth;

import com.flurry.android.impl.ads.tumblr.common.TumblrUrlUtil;
import com.flurry.android.impl.ads.tumblr.oauth.model.Token;
import com.flurry.android.impl.core.FlurryCore;
import com.flurry.android.impl.core.util.SafeRunnable;

import java.util.Map;

/**
 * Class for facilitating the OAuth and Post requests from Tumblr into Flurry format
 */
public class TumblrOAuthService {

  public static void fetchRequestToken (final RequestToken.RequestTokenListener listener, final String callbackUrl) {
    // The token request is built and sent later, on the background handler, so this method returns
    // before any network work starts.
    FlurryCore.getInstance().postOnBackgroundHandler(new SafeRunnable() {
      @Override
      public final void safeRun() {
        RequestToken requestToken = new RequestToken();
        requestToken.getRequestToken(listener, callbackUrl);
      }
    });
  }

  public static void fetchAccessToken(final Token requestToken, final String authVerifier, final AccessToken.AccessTokenListener listener) {
    FlurryCore.getInstance().postOnBackgroundHandler(new SafeRunnable() {
      @Override
      public final void safeRun() {
        AccessToken accessToken = new AccessToken();
        accessToken.getAccessToken(requestToken, authVerifier, listener);
      }
    });
  }

  public static void fetchUserInfo(final TumblrUserInfo.UserInfoListener listener) {
    FlurryCore.getInstance().postOnBackgroundHandler(new SafeRunnable() {
      @Override
      public final void safeRun() {
        TumblrUserInfo tumblrUserInfo = new TumblrUserInfo();
        tumblrUserInfo.getUserInfo(listener);
      }
    });
  }

  /**
   * @param blogName - The users Tumblr blog in http://username.tumblr.com format
   * @param postParams - The Post key value pairs
   * @param listener - The interface listener to get notified of success or failure
   * @return TumblrPost object with helper methods for cancel, etc
   */
  public static TumblrPost makeTumblrPost (final String blogName, final Map<String, String> postParams, final TumblrPost.TumblrPostRequestListener listener) {

    // The object is created here rather than inside safeRun so that the returned reference is the
    // same instance the background task uses. Calling cancelRequest on it then reaches the request
    // that task sends.
    final TumblrPost tumblrPost = new TumblrPost();

    FlurryCore.getInstance().postOnBackgroundHandler(new SafeRunnable() {
      @Override
      public final void safeRun() {
        tumblrPost.makeTumblrPost(blogName, postParams, listener);
      }
    });

    // This returns before the post is sent. Success or failure is reported only through the
    // listener.
    return tumblrPost;
  }

  public static MultipartPhotoPost makeMultipartTumblrPost (final String blogName, final Map<String, String> postParams, final MultipartPhotoPost.MultipartPostListener listener) {

    // As with makeTumblrPost, the instance is shared between the caller and the background task so
    // the caller can act on the request in flight.
    final MultipartPhotoPost multipartPhotoPost = new MultipartPhotoPost();

    FlurryCore.getInstance().postOnBackgroundHandler(new SafeRunnable() {
      @Override
      public final void safeRun() {
        multipartPhotoPost.makeMultipartTumblrPost(blogName, postParams, listener);
      }
    });

    return multipartPhotoPost;
  }

  public static void fetchAvatar(final String blogName, final AvatarRequest.AvatarResponseListener listener) {
    FlurryCore.getInstance().postOnBackgroundHandler(new SafeRunnable() {
      @Override
      public final void safeRun() {
        AvatarRequest avatarRequest = new AvatarRequest();
        // The avatar URL is built from the blog name on the background thread, just before the
        // request is made.
        String avatarUrl = TumblrUrlUtil.getAvatarUrl(blogName);
        avatarRequest.fetchAvatarFinalUrl(avatarUrl, 0, listener);
      }
    });
  }

}
