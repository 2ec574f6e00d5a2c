/*
 * Wraps the legacy Camera and MediaRecorder to show a preview in a SurfaceView and record video to
 * a timestamped file. init registers the surface callback and opens the camera with retries. The
 * surface callbacks then start the preview on each change and stop recording and release the
 * camera when the surface goes away. startRecorder unlocks the camera and hands it to a new
 * MediaRecorder with duration and size limits. stopRecorder tears the recorder down, deletes an
 * empty output file or scans a non-empty one into the media store, and relocks the camera.
 * Expected order: construct, init, any number of startRecorder/stopRecorder pairs, then
 * releaseSelf.
 */
package com.yahoo.mobile.client.android.flickr.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.yahoo.mobile.client.android.flickr.application.FlickrApplication;
import com.yahoo.mobile.client.android.flickr.cache.FileManager;
import com.yahoo.mobile.client.android.flickr.util.Util;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <p>VideoCamera class is a wrap around android's Camera, MediaRecorder APIs.</p>
 * <p> Using SurfaceView to display view finder.</p>
 * <p> Using CamcorderProfile to get default video configuration.</p>
 * <p> Support video size to 320x240, frame rate to 30 FPS, maximum duration to 90 seconds(Internal).</p>
 */
public class VideoCamera implements CameraDevice {
	
	/**
	 * Told when recording stops by itself. stopRecorder has already run by then, so the path
	 * passed is null if the file was empty and deleted.
	 */
	public interface InternalStopListener{
		public void onMaxDurationReached(String path);
		public void onMaxFileSizeReached(String path);
		public void onUnknownError();
	};

	
	private String LOG_TAG  =  "VideoCamera";
	/**
	 * Passed to MediaRecorder.setMaxDuration in milliseconds.
	 */
	private final int MAX_DURATION  =  90*1000; // 90s
	
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;

	private SurfaceView mViewFinder;
	/**
	 * Target size on older SDKs; on newer ones setCameraParameter overwrites it with the
	 * high-quality camcorder profile's frame size.
	 */
	private int mVideoWidth  =  320;
	private int mVideoHeight  =  240;
	/**
	 * Applied only on SDK levels up to ECLAIR_MR1.
	 */
	private final int FRAME_RATE  =  30;
	
	private InternalStopListener mOnInternalStopListener;
	
	/**
	 * On destroy the recorder is stopped before the camera it uses is released, and the listener
	 * is cleared so no callback follows teardown. On creation the camera is reopened if an earlier
	 * destroy released it.
	 */
	private SurfaceHolder.Callback mHolderCallback  =  new SurfaceHolder.Callback() {
		
		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.v(LOG_TAG, "surfaceDestroyed.");
			stopRecorder();
			VideoCamera.this.mOnInternalStopListener  =  null;
			releaseCamera();
		}
		
		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.v(LOG_TAG,"surfaceCreated.");
			if (mCamera == null)
				initCamera();
		}
		
		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			Log.v(LOG_TAG, "surfaceChanged");
			startPreview(); 
				
		}
	};
	
	// upper limit for the recorded file size
	private final long _2GB  =  2 * 1024 * 1024 * 1024L;
	
	/**
	 * Construct a VideoCamera Object, to using it, please call init() first.
	 * @param preview a SurfaceView
	 */
	public VideoCamera(SurfaceView preview) {
		mViewFinder  =  preview;
	}
	
	/**
	 * Init the FlickrCamera.  To using it, we must call this method first.
	 * @return true if init succeed.
	 */
	public boolean init() {
		// The callback is registered first so later surface events reach this object even if
		// opening the camera fails.
		initPreview();
		return initCamera();
	}
	
	/**
	 * Release all. You'd better to call this while the Activity 
	 * which using this class is being destroy.
	 */
	public void releaseSelf() {
		stopRecorder();
		mOnInternalStopListener  =  null;
		releaseCamera();
		mViewFinder.getHolder().removeCallback(mHolderCallback);
		mViewFinder  =  null;
	}
	
	private void initPreview() {
		SurfaceHolder holder  =  mViewFinder.getHolder();
		// Camera previews on older Android versions need a push-buffer surface.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		holder.addCallback(mHolderCallback);
		mViewFinder.setZOrderMediaOverlay(false);
	}
	
	private void startPreview() {

		if (mCamera != null) {
			try {
				// A failure here is only logged, and the preview is started anyway.
				mCamera.setPreviewDisplay(mViewFinder.getHolder());
			} catch (IOException e) {
				Log.d(LOG_TAG, "setPreviewDisplay error.");
				e.printStackTrace();
			}
			mCamera.startPreview();
		}
		
	}
	
	/**
	 * Makes up to five attempts 200 ms apart, because Camera.open throws a RuntimeException while
	 * another client holds the camera. It returns false if no camera could be obtained.
	 */
	private boolean initCamera() {
		int i  =  0;
		int tryTimes  =  5;
		if (mCamera == null) {
			while (i++ < tryTimes) {
				try {
					mCamera  =  Camera.open();
					break;
				} catch (RuntimeException e) {
					try {
						Log.v(LOG_TAG, "open video camera exception.");
						e.printStackTrace();
						Thread.sleep(200);
					} catch (InterruptedException e1) {
						Log.v(LOG_TAG, "thread sleep exception.");
						e1.printStackTrace();
					}
				}
			}
		}
		if (mCamera == null) {
			return false;
		}
		else {
			// Locking reclaims the camera for this process before parameters are changed.
			mCamera.lock();
			setCameraParameter();
			startPreview();
			return true;
		}
	}

	private void setCameraParameter() {
		Log.v(LOG_TAG, String.valueOf(Build.VERSION.SDK_INT));
		if (mCamera != null) {
			Camera.Parameters param = mCamera.getParameters();

			List<Camera.Size> sizes = param.getSupportedPreviewSizes();

			// CamcorderProfile exists only above ECLAIR_MR1, so older devices keep the fixed
			// 320x240 at FRAME_RATE.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
				CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
				mVideoWidth = camcorderProfile.videoFrameWidth;
				mVideoHeight = camcorderProfile.videoFrameHeight;
				param.setPreviewFrameRate(camcorderProfile.videoFrameRate);
			} else {
				param.setPreviewFrameRate(FRAME_RATE);
			}

			// An exact size match wins; otherwise the supported size with the closest width, first
			// one on ties, is used, and height is ignored. E.g. target 1280x720 with sizes
			// 1280x960, 1280x720 takes 1280x960 first, then the exact match sets 1280x720. With an
			// empty list the target size stays.
			Camera.Size previewSize = mCamera. new Size(mVideoWidth, mVideoHeight);
			int minDiff = Integer.MAX_VALUE;

			for (Camera.Size temp : sizes) {
				if (temp.width == mVideoWidth && temp.height == mVideoHeight) {
					previewSize.width = mVideoWidth;
					previewSize.height = mVideoHeight;
					break;
				}
				if (minDiff > Math.abs(temp.width - mVideoWidth)) {
					minDiff = Math.abs(temp.width - mVideoWidth);
					previewSize = temp;
				}
			}

			Log.v(LOG_TAG, "video size is:" + previewSize.width + "x" + previewSize.height);
			param.setPreviewSize(previewSize.width, previewSize.height);

			mCamera.setParameters(param);
			
			ViewGroup.LayoutParams layoutParams = mViewFinder.getLayoutParams();
			WindowManager wmg = (WindowManager) mViewFinder.getContext().getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			wmg.getDefaultDisplay().getMetrics(metrics);
			// The shorter screen side is used as the view height, and the width follows the
			// preview aspect; e.g. an 800x480 screen with a 640x480 preview gives 640x480.
			int screenHeight = metrics.widthPixels > metrics.heightPixels ? metrics.heightPixels : metrics.widthPixels;
			
			layoutParams.width = screenHeight * previewSize.width/previewSize.height;
			layoutParams.height = screenHeight;
			
			FrameLayout.LayoutParams frameLayoutParam = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height);
			frameLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
			mViewFinder.setLayoutParams(frameLayoutParam);
			mViewFinder.invalidate();
		}
	}
	
	/**
	 * Free bytes on mounted external storage, capped at 2GB; 0 when storage is not mounted. The
	 * block values are held as long, so their product cannot overflow int.
	 */
	private long getAvailableStorageSize() {
		String state  =  Environment.getExternalStorageState();
		long availableSize  =  0;
		if(Environment.MEDIA_MOUNTED.equals(state)){
			String sdcardPath  =  FileManager.getInstance().getExternalStorageRootPath();
			StatFs sf  =   new StatFs(sdcardPath);

			long blockSize  =  sf.getBlockSize();
			long blockCount  =  sf.getBlockCount();
			long availCount  =  sf.getAvailableBlocks();
			availableSize  =  availCount * blockSize;
			Log.v("","block size:" + blockSize + ",block number:" + blockCount 
				+ ",total size:" + blockSize * blockCount / 1024 + "KB");
			Log.d("","available block number:" + availCount + ",available size:" + availableSize / 1024 + "KB");
			if (availableSize > _2GB) {
				availableSize  =  _2GB;
			}
		}
		return availableSize;
	}
	
	/**
	 * Start recording, internally, the default configuration:
	 * audio source: DEFAULT.
	 * video source: DEFAULT.
	 * on newer devices the high quality camcorder profile is used, otherwise:
	 * media output format: THREE_GPP.
	 * audio encode format: DEFAULT.
	 * video encode format: DEFAULT.
	 * video size: 320x240.
	 * video frame rate: 30.
	 * max duration: 90s.
	 * max file size: available storage, at most 2GB.
	 * file path: current device storage.
	 * @param listener 
	 */
	public void startRecorder(InternalStopListener listener) {
		mOnInternalStopListener  =  listener;
		mMediaRecorder  =  new MediaRecorder();
		// The camera must be unlocked before setCamera so the recorder can take it. The sources
		// must be set before the profile or output format.
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
		
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ECLAIR_MR1) {
			CamcorderProfile camcorderProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
			mMediaRecorder.setProfile(camcorderProfile);
		}
		else {
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
			mMediaRecorder.setVideoFrameRate(FRAME_RATE);
			mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);

		}
		mMediaRecorder.setMaxDuration(MAX_DURATION);
		Log.v(LOG_TAG, "avail size is:" + getAvailableStorageSize());
		mMediaRecorder.setMaxFileSize(getAvailableStorageSize());
		// Cleared first so a failed path lookup cannot leave the previous recording's path in
		// place.
		mStoragePath  =  null;
		getFilePath();
		if (mStoragePath != null) {
			mMediaRecorder.setOutputFile(mStoragePath);
		}
		
		mMediaRecorder.setPreviewDisplay(mViewFinder.getHolder().getSurface());
		try {
			// If preparing fails, the recorder is torn down and the listener dropped without any
			// callback.
			mMediaRecorder.prepare();
		} catch (Exception e) {
			stopRecorder();
			mOnInternalStopListener  =  null;
			e.printStackTrace();
			return;
		}
		// Each stopping event runs stopRecorder before notifying, then clears the listener so it
		// is told only once.
		mMediaRecorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
			
			@Override
			public void onInfo(MediaRecorder mr, int what, int extra) {
				if (what  ==  MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
					stopRecorder();
					if (mOnInternalStopListener != null){
						mOnInternalStopListener.onMaxDurationReached(mStoragePath);
						mOnInternalStopListener  =  null;
					}
				}
				else if (what  ==  MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
					stopRecorder();
					if (mOnInternalStopListener != null){
						mOnInternalStopListener.onMaxFileSizeReached(mStoragePath);
						mOnInternalStopListener  =  null;
					}
				}
				
				// An info code equal to MEDIA_RECORDER_ERROR_UNKNOWN is handled like an error.
				if (what  ==  MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
					Log.v(LOG_TAG, "video camera unknown error.");
					stopRecorder();
					if (mOnInternalStopListener != null){
						mOnInternalStopListener.onUnknownError();
						mOnInternalStopListener  =  null;
					}
				}
			}
		});
		
		mMediaRecorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
			
			@Override
			public void onError(MediaRecorder mr, int what, int extra) {
				 stopRecorder();
				if (mOnInternalStopListener != null){
					mOnInternalStopListener.onUnknownError();
					mOnInternalStopListener  =  null;
				}
			}
		});
		
		try {
			// If starting fails, cleanup is the same as for prepare, again with no callback.
			mMediaRecorder.start();
		} catch (IllegalStateException e) {
			stopRecorder();
			mOnInternalStopListener  =  null;
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Stop recording, reset, release the media recorder obj.
	 * @return the record file path.
	 */
	public String stopRecorder() {
		// Detaching the listeners first keeps stop() from firing callbacks into this teardown.
		// With no recorder present, the method still runs afterDone, relocks the camera and
		// returns the last path.
		if (mMediaRecorder != null) {
			mMediaRecorder.setOnInfoListener(null);
			mMediaRecorder.setOnErrorListener(null);
			try {
				// stop() throws a RuntimeException when no valid data was recorded; it is caught
				// so that reset and release still run.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder  =  null;
		}
		afterDone();
		if (mCamera != null) {
			mCamera.lock();
		}
		return mStoragePath;
	}
	
	/**
	 * Path of the current or last recording; null before the first one and after an empty file is
	 * deleted.
	 */
	String mStoragePath  =  null;
	private void getFilePath() {
		
		String path  =  FileManager.getTakenAndFilteredPhotoDir();
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy_MM_dd_hh_mm_ss");
		String date = sDateFormat.format(new Date());

		// The file name is Flickr_ followed by a timestamp to the second with a 12-hour hour
		// field, plus a .3gp extension.
		File file = new File(path, "Flickr_" + date + ".3gp");

		mStoragePath = file.getAbsolutePath();
	}
	
	private void afterDone() {
		if(mStoragePath != null) {
			File file = new File(mStoragePath);
			// A missing file also reports length 0, so it takes this branch too.
			if(file.length() == 0) {
				file.delete();
				mStoragePath  =  null;
			} else {
				// add the video to the gallery
				Util.scanMediaFile(FlickrApplication.getInstance(), mStoragePath);
			}
		}
	}
	
	private void releaseCamera() {
		if (mCamera != null){
			Log.v(LOG_TAG, "Camera is released.");
			// The preview is stopped before the camera is released.
			mCamera.stopPreview();
			mCamera.release();
			mCamera  =  null;
		}
	}


	// CameraDevice: the camera opened by Camera.open() is the first back-facing one.
	public int getCameraFacing() {
		return Camera.CameraInfo.CAMERA_FACING_BACK;
	}

	/**
	 * Needs an open camera, that is after init and before release.
	 */
	public Camera.Parameters getParameters() {
		return mCamera.getParameters();
	}

	public void setZoom(int zoom) {
		// Without an open camera the zoom request is ignored.
		if (mCamera != null) {
			Camera.Parameters parameters = mCamera.getParameters();
			parameters.setZoom(zoom);
			mCamera.setParameters(parameters);
		}
	}

	// A video camera offers no flash setting here.
	public boolean isFlashSettingSupported() {
		return false;
	}

}
