/*
 * Uploads a bitmap as the account's avatar on an AsyncTask background thread and reports the
 * outcome to an AuthErrorListener. doInBackground calls uploadBitmap, which compresses the image
 * to JPEG and posts it as a multipart form with a centered square crop. On success it returns the
 * response body; on failure it returns an empty string and records errorCode and errorMessage.
 * Error type 7 on the first attempt refreshes credentials, and when that succeeds the upload runs
 * once more. parseResponse turns the body into an ImageUpload, and onPostExecute calls onSuccess
 * with the thumbnail URL or onError with the recorded error.
 */
package com.yahoo.mobile.client.share.account.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.yahoo.mobile.client.share.account.AccountHttpClient;
import com.yahoo.mobile.client.share.account.AccountInfo;
import com.yahoo.mobile.client.share.account.AccountManager2;
import com.yahoo.mobile.client.share.account.model.ImageUpload;
import com.yahoo.mobile.client.share.account.model.RequestParams;
import com.yahoo.mobile.client.share.account.model.error.HttpResponseException;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import com.yahoo.mobile.client.share.account.util.AccountUtils;

/**
 * Asynchronous worker for uploading avatar images to our servers.
 */
public final class AvatarUploadTask extends AsyncTask<AuthErrorListener, Void, ImageUpload> {
    private final Context context;
    private final AccountInfo account;
    private final Bitmap bitmap;
    private final AccountHttpClient httpClient;
    /**
     * Shared by all instances; the file part is labelled image/jpeg with a .jpg name, so the
     * upload only matches its label while this stays JPEG.
     */
    private static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Written by uploadBitmap or parseResponse when something fails and read in onPostExecute, so
     * they hold the last failure recorded during the task.
     */
    private int errorCode;
    private String errorMessage;

    // Receives the upload result
    private AuthErrorListener callback;
    /**
     * Set by uploadBitmap after a successful credential refresh and read by the loop in
     * doInBackground to decide whether to upload again.
     */
    private boolean shouldRetry;

    /**
     * Construct the task for the account and bitmap to upload.
     *
     * @param aContext The context
     * @param anAccount The account whose avatar is uploaded.
     * @param aBitmap The image to be uploaded for the user.
     */
    public AvatarUploadTask(
            @NonNull final Context aContext,
            @NonNull final AccountInfo anAccount,
            @NonNull final Bitmap aBitmap,
            @NonNull final AccountHttpClient aHttpClient) {

        super();

        this.context = aContext;
        this.account = anAccount;
        this.httpClient = aHttpClient;
        this.bitmap = aBitmap;
    }

    /**
     * Builds an https URL on the account manager's authority, with crumb and tcrumb query
     * parameters added for the account's yid.
     */
    private String buildUploadUrl() {
        Uri.Builder builder = new Uri.Builder()
                .scheme("https")
                .encodedAuthority(AccountManager2.getAuthority(context))
                .appendEncodedPath("api/v3/users/@me/images");
        RequestParams params = new RequestParams((AccountManager2) AccountManager2.getInstance(context));
        params.putCrumb(account.getYid());
        params.putTcrumb(account.getYid());
        params.appendTo(builder);
        return builder.toString();
    }

    /**
     * Upload the avatar to our server.
     *
     * @param img The image to upload.
     */
    private String uploadBitmap(@NonNull final Bitmap img) {
        // Only the first attempt may schedule a retry
        final boolean isRetry = shouldRetry;
        // Cleared before the attempt so that every path that does not set it again ends the retry
        // loop in doInBackground.
        shouldRetry = false;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Quality 100 is the highest JPEG quality; a false return is turned into an
            // IOException so it ends in the error code 2200 branch.
            final boolean success = img.compress(
                AvatarUploadTask.compressFormat, 100 /* quality */, baos);
            if (!success) {
                throw new IOException("Unable to compress bitmap");
            }
            // The image_post_body part asks the server for a centered square crop: for a 400x300
            // bitmap the side is min(400,300)=300, cropx=(400-300)/2=50, cropy=(300-300)/2=0,
            // cropw=croph=300.
            byte[] imgBuffer = baos.toByteArray();

            // Build multi-part request
            final MultipartBody body =
                    new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addPart(MultipartBody.Part.createFormData("image_post_body", null,
                                    RequestBody.create(null,
                                            String.format("{\"cropx\":%s,\"cropy\":%s,\"cropw\":%s,\"croph\":%s}",
                                                    (img.getWidth() - Math.min(img.getWidth(), img.getHeight())) / 2,
                                                    (img.getHeight() - Math.min(img.getWidth(), img.getHeight())) / 2,
                                                    Math.min(img.getWidth(), img.getHeight()),
                                                    Math.min(img.getWidth(), img.getHeight())
                                            )
                                    )))
                            .addPart(MultipartBody.Part.createFormData("image_file",
                                    "avatar_" + System.currentTimeMillis() + ".jpg",
                                    RequestBody.create(
                                            MediaType.parse("image/jpeg"),
                                            imgBuffer
                                    )
                            ))
                            .build();

            final String targetUrl = buildUploadUrl();

            // The Cookie header carries the account's cookie for the upload URL; if it cannot be
            // obtained, the failure is handled in the same branch as an HTTP error.
            String authCookie = account.getCookieForUri(Uri.parse(targetUrl)); // throws HttpResponseException
            final String cookieLabel = "Cookie";
            Request request = new Request.Builder()
                    .header(cookieLabel, authCookie)
                    .url(buildUploadUrl())
                    .post(body)
                    .build();
            return AccountHttpClient.readBody(httpClient.execute(request)); // throws IOException
        } catch (final HttpResponseException e) {
            // The response code and error type are folded into one errorCode, and a localized
            // message is looked up for it for the listener.
            errorCode = AccountUtils.getErrorCode(e.getResponseCode(), e.getErrorType());
            errorMessage = AccountUtils.getErrorMessage(context, errorCode);
            // On the first attempt shouldRetry takes the result of refreshCredentials, so a
            // successful refresh makes doInBackground call this again. On that retry it is forced
            // false, so at most two uploads happen.
            if (e.getErrorType() == 7) {
                if (isRetry == false) {
                    shouldRetry = account.refreshCredentials();
                } else {
                    shouldRetry = false;
                }
            }
        } catch (final IOException e) {
            errorCode = 2200;
            errorMessage = AccountUtils.getErrorMessage(context, errorCode);
        }
        // An empty body makes parseResponse return null, and onPostExecute then reports the
        // recorded error through onError.
        return "";
    }

    /**
     * Returns null for an empty body, and also for a body that ImageUpload cannot parse as JSON;
     * that second case also records error code 2200.
     */
    private ImageUpload parseResponse(String body) {
        ImageUpload upload = null;
        if (!ValueUtils.isEmpty(body)) {
            try {
                upload = new ImageUpload(body);
            } catch (JSONException e) {
                errorCode = 2200;
                errorMessage = AccountUtils.getErrorMessage(context, errorCode);
            }
        }
        return upload;
    }

    @Override
    protected ImageUpload doInBackground(AuthErrorListener... auth) {
        // Only the first listener passed to execute is kept, so execute must be given at least
        // one.
        callback = auth[0];
        shouldRetry = false;
        String body = "";
        // Runs at least once; it repeats only while uploadBitmap leaves shouldRetry true, which
        // happens only after a refresh on the first attempt.
        do {
            body = uploadBitmap(bitmap);
        } while (shouldRetry);

        return parseResponse(body);
    }

    @Override
    protected void onPostExecute(ImageUpload upload) {
        // Success needs both a parsed upload and a non-empty thumbnail URL; anything else goes to
        // onError with the stored code and message. A null callback makes either outcome silent.
        if (upload != null) {
            String avatarUrl = upload.getThumbnailUrl();
            if (!ValueUtils.isEmpty(avatarUrl)) {
                if (callback != null) {
                    callback.onSuccess(avatarUrl);
                }
                return;
            }
        }
        if (callback != null) {
            callback.onError(errorCode, errorMessage);
        }
    }
}
