/*
 * Lets the user pick an avatar from the camera or gallery, crops it where a crop activity exists,
 * and delivers a decoded Bitmap to an AvatarListener. showChooser stores the listener and shows a
 * two-row dialog whose click and cancel listeners call back into this class. The host activity
 * must forward onActivityResult and onRequestPermissionsResult here. A camera or gallery result
 * goes to the crop activity if one resolves; the cropped image, or the raw one when none resolves,
 * is decoded off the main thread by AvatarLoadTask, which returns it through deliverBitmap.
 * Temporary files live in the external cache dir, and reset deletes them after each delivery and
 * each non-OK result.
 */
package com.yahoo.mobile.client.share.account.ui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.yahoo.mobile.client.android.flickr.R;
import com.yahoo.mobile.client.share.threading.ValueUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("ALL")
public final class AvatarEditor {
	/**
	 * The three private codes tell onActivityResult which external activity is answering;
	 * REQUEST_PERMISSIONS is the code onRequestPermissionsResult matches.
	 */
	final private static int REQUEST_CAMERA = 924;
	final private static int REQUEST_GALLERY = 923;
	final private static int REQUEST_CROP = 925;
    final public static  int REQUEST_PERMISSIONS = 926;

	/**
	 * Side in pixels of the square bitmap AvatarLoadTask draws uncropped images into;
	 * package-private so that task can read it.
	 */
	int maxSize;

	final private Activity activity;
	private File cameraFile;
	private File cropFile;
	final private File cacheDir;
	/**
	 * FileProvider authority derived from the package name; from API 24 on, getUriForFile throws
	 * if no provider is configured with this authority.
	 */
	private String authority;
	/**
	 * The output uris are kept across the external activity round trip so onActivityResult can
	 * fall back to them when the result intent carries no uri.
	 */
	private Uri cameraUri;
	private Uri cropUri;

	AvatarListener listener;

    public AvatarEditor(Activity activity) {
		this.activity = activity;
        authority = this.activity.getApplicationContext().getPackageName() + ".account.file.provider";
        cacheDir = activity.getExternalCacheDir();
        maxSize = this.activity.getResources().getInteger(R.integer.account_user_avatar_editor_max_size);
	}

	/**
	 * Only resultCode decides success: any code other than RESULT_OK tells the listener the pick
	 * was cancelled and deletes the temporary files.
	 */
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (resultCode) {
			case Activity.RESULT_OK:
				Uri uri = null;

				// The uri is chosen in order: the result's data, then its action parsed as a uri,
				// then cropUri for a crop result, then cameraUri.
				if (data != null) {
					// use the returned data uri if there is one
					if (data.getData() != null)
						uri = data.getData();
					// otherwise use the action as a path
					else if (!ValueUtils.isEmpty(data.getAction()))
						uri = Uri.parse(data.getAction());
				}

				// Some camera and crop apps return no data when EXTRA_OUTPUT was given, so the uri
				// written earlier is used instead.
				if (ValueUtils.isEmpty(uri) && requestCode == REQUEST_CROP && !ValueUtils.isEmpty(cropUri))
					uri = cropUri;
				// This fallback applies to every request code, gallery and crop included, whenever
				// cameraUri was set by an earlier launchCamera.
				if (ValueUtils.isEmpty(uri) && !ValueUtils.isEmpty(cameraUri))
					// otherwise, fall back to the camera output uri
					uri = cameraUri;

				// With no uri at all the user sees a toast, and the listener is neither notified
				// nor cleared.
				if (ValueUtils.isEmpty(uri)) {
					// still nothing, then error
					Toast.makeText(
							activity,
                            activity.getApplicationContext().getString(R.string.account_change_user_avatar_error),
							Toast.LENGTH_LONG)
							.show();
					return;
				}

				switch (requestCode) {
					case REQUEST_GALLERY:
					case REQUEST_CAMERA: {
						if (listener != null)
							listener.onAvatarLoading();

						// The timestamp keeps each crop output file distinct, and cropFile is
						// remembered so reset can delete it.
						cropFile = new File(cacheDir, "tmp_crop_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
						cropUri = toUri(cropFile);

			            // The crop activity writes into cropUri through EXTRA_OUTPUT; the extras
			            // request a square 1:1 crop that may scale up, and its answer returns as
			            // REQUEST_CROP.
			            Intent cropIntent = new Intent("com.android.camera.action.CROP");
			            cropIntent.setDataAndType(uri, "image/*");
						attachOutput(cropIntent, cropUri);
			            cropIntent.putExtra("crop", "true");
			            cropIntent.putExtra("scale", true);
			            cropIntent.putExtra("scaleUpIfNeeded", true);
			            cropIntent.putExtra("aspectX", 1);
			            cropIntent.putExtra("aspectY", 1);

			        	// Without a crop handler the image is loaded with fromCamera false, so
			        	// AvatarLoadTask square-crops it itself to maxSize.
			        	if (canResolve(cropIntent)) {
			        		activity.startActivityForResult(cropIntent, REQUEST_CROP);
			        	}
			        	else {
			        		loadAvatar(uri, false);
			        	}
		        	} break;
		        	case REQUEST_CROP: {
		        		// fromCamera true here makes AvatarLoadTask return the cropped image as
		        		// decoded, with no second square crop.
		        		loadAvatar(uri, true);
		        	} break;
				}
				break;
			default:
				// The listener can already be null if reset ran earlier, hence the check.
				if (listener != null)
					listener.onAvatarCancelled();
				reset();
				break;
		}
	}

	public final void showChooser(@NonNull AvatarListener listener) {
		// store for later
		this.listener = listener;

		// Row order matters: ChooserClickListener maps index 0 to the camera and any other index
		// to the gallery.
		List<String> items = new ArrayList<>();
		items.add(activity.getString(R.string.account_user_avatar_editor_open_camera));
		items.add(activity.getString(R.string.account_user_avatar_editor_open_gallery));

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
		        activity,
		        R.layout.account_user_avatar_editor_chooser_item,
		        items);

	    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
	    builder.setTitle(null)
	    	   .setOnCancelListener(new ChooserCancelListener(this))
	           .setAdapter(adapter, new ChooserClickListener(this));

	    AlertDialog dialog = builder.create();
	    dialog.show();
	}

	/**
	 * An internal function to launch the camera, asking for the camera
	 * permission first where needed.
	 */
	final void openCameraWithPermission() {
        // Runtime permissions start above LOLLIPOP_MR1, and Android rejects ACTION_IMAGE_CAPTURE
        // from an app that declares CAMERA without holding it, so a request is made only when the
        // manifest lists CAMERA and it is not yet granted.
        final boolean requiresPermissionRequest = Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
        if (requiresPermissionRequest && AccountNotification.hasPermission(activity, Manifest.permission.CAMERA)) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        REQUEST_PERMISSIONS);
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    public final void onRequestPermissionsResult(final int requestCode, final int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS) {
            // Only the first result is read, matching the single permission requested; an empty
            // array, as when the request is interrupted, counts as denied.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera();
            } else {
                Toast.makeText(
                        activity,
                        activity.getString(R.string.yahoo_account_camera_permission_denied),
                        Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

	private void launchCamera() {
		// temporary destination for camera
		cameraFile = new File(cacheDir, "tmp_avatar_" + String.valueOf(System.currentTimeMillis()) + ".jpg");
		cameraUri = toUri(cameraFile);

		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		attachOutput(cameraIntent, cameraUri);

		// Checking resolution first avoids ActivityNotFoundException on devices with no camera app
		// and shows a toast instead.
		if (canResolve(cameraIntent)) {
			activity.startActivityForResult(cameraIntent, REQUEST_CAMERA);
		} else {
			Toast.makeText(
					activity,
                    activity.getString(R.string.yahoo_account_camera_unavailable),
					Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * An internal function to launch the gallery.
	 */
	final void openGallery() {
		// launch selection
		Intent galleryIntent;

		// Before KitKat GET_CONTENT is used; later OPEN_DOCUMENT with CATEGORY_OPENABLE, which
		// limits results to uris openInputStream can read.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        } else {
            galleryIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
        }

		galleryIntent.setType("image/*");
		attachOutput(galleryIntent, cameraUri);
		activity.startActivityForResult(galleryIntent, REQUEST_GALLERY);
	}

	private boolean canResolve(Intent intent) {
		PackageManager packageManager = activity.getPackageManager();
		ComponentName component = intent.resolveActivity(packageManager);
		return component != null;
	}

	/**
	 * The thread pool executor lets decoding run in parallel with other AsyncTasks instead of
	 * queueing on the serial default; the result still arrives on the main thread in
	 * onPostExecute.
	 */
	private void loadAvatar(Uri uri, boolean fromCamera) {
		AsyncTask<Void, Void, Bitmap> avatarLoader = new AvatarLoadTask(this, fromCamera, uri);
		avatarLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
	}

	/**
	 * Internal function to send the avatar back to the listener.
	 */
	final void deliverBitmap(Bitmap avatar) {
		// A null bitmap is reported as onAvatarCleared rather than an error, and reset runs even
		// when no listener is set.
		if (listener != null) {
			if (avatar != null) {
				listener.onAvatarSelected(avatar);
			} else {
				listener.onAvatarCleared();
			}
		}

		reset();
	}

	/**
	 * Internal function to read the avatar into memory.
	 *
	 * @param uri that leads to the avatar
	 * @return the avatar that was read in, or null
	 */
	final Bitmap readBitmap(Uri uri) {
		// Returns null when the uri cannot be opened, the resolver gives no stream, or decoding
		// fails; the resolver stream is closed in each case.
		InputStream stream = null;

	    try {
	    	stream = activity.getContentResolver().openInputStream(uri);
	    	if (stream != null) {
	    		return decodeStream(stream);
	    	}
	    } catch (FileNotFoundException | NullPointerException e) {}
	    finally {
	        if (stream != null)
				try { stream.close(); } catch (IOException e) {}
	    }

		return null;
	}

	/**
	 * Deletes the temporary files and sets the listener to null.
	 */
	public final void reset() {
		// Only the files are deleted; cameraUri and cropUri keep their values for later fallbacks
		// in onActivityResult.
		if (cameraFile != null && cameraFile.exists())
			cameraFile.delete();
		if (cropFile != null && cropFile.exists())
			cropFile.delete();

		listener = null;
	}

	private static void attachOutput(Intent intent, Uri uri)
	{
		/*
		 * This function attaches a Uri as an output of the Intent.
		 * This will give read and write permissions to the intent.
		 */
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		// Grant flags cover the intent's data and ClipData uris but not extras, so the output uri
		// is also put in ClipData to give the receiving app read and write access to it.
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		ClipData clip = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, uri);
		intent.setClipData(clip);
	}

	private Uri toUri(File file) {
		Uri uri;

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
		    uri = Uri.fromFile(file);
        }
	    else { // API 24 or higher
	    	uri = FileProvider.getUriForFile(activity, authority, file);
	    }

		return uri;
	}

	private Bitmap decodeStream(@NonNull InputStream inputStream) {
		/*
		 * Reads the whole stream into memory so it can be decoded twice:
		 * once for its bounds and once for the bitmap itself.
		 */
	    SizedInputStream sizedStream = null;

	    try {
	        // The whole stream is buffered in memory because BitmapFactory reads it twice: once
	        // for the bounds and once for the pixels.
	        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

	        final int bufferSize = 1024;
	        final byte[] buffer = new byte[bufferSize];
	        int    length;
	        while ((length = inputStream.read(buffer)) != -1) {
	        	outputStream.write(buffer, 0, length);
	        }

	        byte[] temp = outputStream.toByteArray();
	        sizedStream = new SizedInputStream(new ByteArrayInputStream(temp), temp.length);

	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        BitmapFactory.decodeStream(sizedStream.stream, null, options);

	        // With no mark set, ByteArrayInputStream.reset rewinds to the first byte, so the
	        // second decode sees the full image.
	        sizedStream.stream.reset();

	        final int length2  = sizedStream.length;
	        final int width    = options.outWidth;
	        final int height   = options.outHeight;

			/*
			 * Downsample images that are larger than 3000000 bytes or whose
			 * sides are outside 16..383 pixels, aiming at 192x192.
			 */
	        if (length2 > 3000000 || width < 16 || width > 383 || height < 16 || height > 383) {
		        options.inSampleSize = calculateSampleSize(options, 192, 192);
		        options.inJustDecodeBounds = false;

		        return BitmapFactory.decodeStream(sizedStream.stream, null, options);
	        }

	        return BitmapFactory.decodeStream(sizedStream.stream);
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	    	closeQuietly(sizedStream);
	    }
		return null;
	}

	/**
	 * Returns the largest power of two that keeps half the height and half the width at or above
	 * the request. For 4000x3000 against 192, the halves 2000 and 1500 give 1, 2, 4, then 8, at
	 * which 1500/8 = 187 stops the loop. Images no larger than 192 on both sides get 1.
	 */
	private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    final int height = options.outHeight;
	    final int width  = options.outWidth;
	    int sampleSize = 1;

	    if (height > reqHeight || width > reqWidth) {
	        final int halfHeight = height / 2;
	        final int halfWidth  = width / 2;

	        // Calculate the largest inSampleSize value that is a power of 2 and keeps both
	        // height and width larger than the requested height and width.
	        while ((halfHeight / sampleSize) >= reqHeight
	                && (halfWidth / sampleSize) >= reqWidth) {
	            sampleSize <<= 1;
	        }
	    }

	    return sampleSize;
	}

    /**
     * Closing a ByteArrayInputStream has no effect, so its IOException is ignored; readBitmap
     * closes the resolver stream separately.
     */
    private static void closeQuietly(SizedInputStream sizedStream) {
        try {
        	if (sizedStream != null && sizedStream.stream != null)
        		sizedStream.stream.close();
        } catch (IOException ignored) {}
    }
}
