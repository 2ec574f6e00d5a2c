/*
 * Reads and writes photo EXIF metadata through Android's ExifInterface, handing JPEG paths to
 * ExifRewriter instead. getExifInfo turns the stored orientation tag into 0, 90, 180 or 270
 * degrees, and readLocationInfo parses the GPS rational strings back into signed decimal degrees.
 * Three createExifInfoAndSave overloads write metadata: one builds tags from the device, a
 * Location and a rotation, one copies from one photo to another, and one does the tag-by-tag copy
 * that the other two end with for non-JPEG files. I/O and parse errors are caught and printed, so
 * callers get 0, null or an unchanged file rather than an exception.
 */
package com.yahoo.mobile.client.android.flickr.util;

import android.location.Location;
import android.media.ExifInterface;
import android.os.Build;

import com.yahoo.mobile.client.android.flickr.exif.ExifRewriter;
import com.yahoo.mobile.client.share.logging.Log;

import java.io.IOException;

/**
 * This util class is used to set/read exif info of a taken photo.
 */

public class ExifUtil {
	
	private static final String LOG_TAG = "ExifUtil";
	/**
	 * Suffixes are compared against the lower-cased path to choose the ExifRewriter branch, so
	 * both .jpg and .jpeg in any case qualify.
	 */
	private static final String JPG_SUFFIX = ".jpg";
	private static final String JPEG_SUFFIX = ".jpeg";

	private ExifUtil() {}
	
	/**
	 * This method is used to read exif info from a given file.
	 * 
	 * @param filePath
	 * @return
	 *            the orientation in degrees
	 */
	public static int getExifInfo(String filePath) {
		ExifInterface ei;
		try {
			// An unreadable file yields 0 degrees, the same result as a normal orientation, so
			// callers cannot tell the two apart.
			ei = new ExifInterface(filePath);
		} catch (IOException ie) {
			ie.printStackTrace();
			return 0;
		}
		// A missing tag defaults to ORIENTATION_UNDEFINED, which, like the flip and transpose
		// values, matches no case below and leaves postDegree at 0.
		int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
		int postDegree = 0;
		switch (orientation) {
		case ExifInterface.ORIENTATION_NORMAL:
			postDegree = 0; 
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			postDegree = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			postDegree = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			postDegree = 270; 
			break;
		}
		Log.v(LOG_TAG, "orientation from exif is:" + postDegree); 
		return postDegree; 
	}

    /**
     * Maps a rotation in degrees to the exif orientation value.
     */
    private static short getOrietaionValue(int rotateDegree) {
        // Starts at 1, the EXIF value for normal orientation, so 0 and any degree other than 90,
        // 180 or 270 map to 1. For example, 90 gives 6 and 270 gives 8, the same numbers as
        // ExifInterface.ORIENTATION_ROTATE_90 and ORIENTATION_ROTATE_270.
        short orientation = 1;

        switch (rotateDegree) {
            case 90:
                orientation = 6;
                break;
            case 180:
                orientation = 3;
                break;
            case 270:
                orientation = 8;
                break;
        }


        return orientation;
    }

	/**
	 * This method is used to create exif info and save it into a given photo.
	 * 
	 * @param filePath
	 * 
	 * @param location
	 * 
	 * @param rotateDegree
	 */
	public static void createExifInfoAndSave(String filePath, Location location, int rotateDegree) {
		// A null path returns before any file is touched; a null location is allowed and only
		// skips the GPS tags.
		if ( filePath == null) {
			Log.v(LOG_TAG, "filePath is null.");
			return; 
		}


        // For jpeg files, ExifRewriter is used for exif support
        if (filePath.toLowerCase().endsWith(JPG_SUFFIX) || filePath.toLowerCase().endsWith(JPEG_SUFFIX) ) {
            // The suffix test ignores case, so PHOTO.JPG also takes this branch. That branch
            // returns without touching ExifInterface or writing the make and model tags.
            Log.d(LOG_TAG, "createExifInfoAndSave  use ExifRewrite to set gps and rotateDegree");
            // When no location is given, -1 for both coordinates is what reaches ExifRewriter;
            // latitude comes before longitude in the call.
            double gpsLog = -1;
            double gpsLat = -1;
            if (location != null) {
                gpsLog = location.getLongitude();
                gpsLat = location.getLatitude();
            }
            ExifRewriter rewriter = new ExifRewriter();
            // Rotation is passed as the EXIF orientation number from getOrietaionValue, not in
            // degrees.
            rewriter.setGPSAndOrietation(filePath, gpsLat, gpsLog, getOrietaionValue(rotateDegree));
            return;
        }



		ExifInterface exifInfo = null;
		try {
			// On the non-JPEG path, a read failure ends the method with nothing written.
			exifInfo = new ExifInterface(filePath);
		} catch (IOException ie) {
			ie.printStackTrace();
			return; 
		}
		// Make and model come from the running device, and white balance is always written as
		// auto.
		exifInfo.setAttribute(ExifInterface.TAG_MAKE, Build.MANUFACTURER);
		exifInfo.setAttribute(ExifInterface.TAG_MODEL, Build.MODEL);
		exifInfo.setAttribute(ExifInterface.TAG_WHITE_BALANCE, Integer.toString(ExifInterface.WHITEBALANCE_AUTO));
		// Only 0, 90, 180 and 270 set the orientation tag; any other value leaves whatever the
		// file already had.
		switch (rotateDegree) { 
		case 0:
			exifInfo.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_NORMAL)); 
			break; 
		case 90: 
			exifInfo.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_90));
			break; 
		case 180: 
			exifInfo.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_180));
			break; 
		case 270:
			exifInfo.setAttribute(ExifInterface.TAG_ORIENTATION, Integer.toString(ExifInterface.ORIENTATION_ROTATE_270));
			break; 
		}
		if (location != null) {
			Log.v(LOG_TAG, "location is: " + location.getLatitude() + "x" + location.getLongitude());
			// FORMAT_SECONDS yields "D:M:S.sss" with a leading minus for negative values, so
			// -33.8688 becomes -33:52:7.68. The seconds may carry a comma as the decimal separator
			// in some locales.
			String rawlat = Location.convert(location.getLatitude(), Location.FORMAT_SECONDS);
			Log.v(LOG_TAG, "raw lat is:" + rawlat); 
			//seconds use "," as the decimal separator needs to be replaced with a "."
			rawlat = rawlat.replace(",", "."); 
			Log.v(LOG_TAG, "repace \",\" with \".\" in raw lat:" + rawlat); 
			// The limit of 3 keeps degrees, minutes and seconds as exactly three parts; the minus
			// sign on degrees is moved into the N/S reference.
			String[] temp = rawlat.split(":", 3); 
			String latRef = ""; 
			if (temp[0].startsWith("-")) {
				latRef = "S";
				temp[0] = temp[0].substring(1); 
			} else {
				latRef = "N"; 
			}
			// Seconds are truncated, not rounded, to a whole number so every rational has
			// denominator 1; -33:52:7.68 becomes "33/1,52/1,7/1" with reference S.
			String sTemp = temp[2]; 
			if (sTemp.contains(".")) {
				sTemp = sTemp.substring(0, sTemp.lastIndexOf(".")); 
			}
			String outputLat = temp[0] + "/1," + temp[1] + "/1," + sTemp + "/1"; 
			Log.v(LOG_TAG, "output lat is:" + outputLat); 
			
			exifInfo.setAttribute(ExifInterface.TAG_GPS_LATITUDE, outputLat);
			exifInfo.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latRef);
			
			// Longitude follows the same steps, with W for negative and E otherwise; 151.2093
			// gives 151:12:33.48, which becomes "151/1,12/1,33/1" with reference E.
			String rawlong = Location.convert(location.getLongitude(), Location.FORMAT_SECONDS);
			Log.v(LOG_TAG, "raw long is:" + rawlong); 
			//seconds use "," as the decimal separator needs to be replaced with a "."
			rawlong = rawlong.replace(",", "."); 
			Log.v(LOG_TAG, "repace \",\" with \".\" in raw long:" + rawlong); 
			temp = rawlong.split(":", 3); 
			String longRef = ""; 
			if (temp[0].startsWith("-")) {
				longRef = "W";
				temp[0] = temp[0].substring(1); 
			} else {
				longRef = "E"; 
			}
			sTemp = temp[2]; 
			if (sTemp.contains(".")) {
				sTemp = sTemp.substring(0, sTemp.lastIndexOf(".")); 
			}
			String outputLong = temp[0] + "/1," + temp[1] + "/1," + sTemp + "/1";
			Log.v(LOG_TAG, "output long is:" + outputLong); 

			exifInfo.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, outputLong);
			exifInfo.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longRef);
		} else {
			Log.v(LOG_TAG, "location is unavailable"); 
		}
	 
		try {
			// A failed save is only printed; the read-back below still runs on whatever the file
			// now holds.
			exifInfo.saveAttributes();
		} catch (IOException ie) {
			ie.printStackTrace();
		}

        // Re-read the saved exif info and write it back through createExifInfoAndSave
        ExifInterface oldExifInfo = null;
        try {
            // The file is reopened and passed, with its own path, to the ExifInterface overload.
            // That overload copies make, model, white balance, orientation and the GPS tags from
            // this fresh read into a new ExifInterface on the same file and saves again.
            oldExifInfo = new ExifInterface(filePath);
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        if(null != oldExifInfo) {
            createExifInfoAndSave(filePath, oldExifInfo);
        }

	}
	
	/**
	 * This method is used to create exif info and save into given photo. This
	 * old photo should be an origin photo made BY original camera app.
	 */
	public static void createExifInfoAndSave(String filePath, String originalFilePath) { 
        Log.v(LOG_TAG, "createExifInfoAndSave");

        // Both paths are required; the JPEG test below checks the source path, not the
        // destination.
        if (filePath == null  ||  originalFilePath == null) {
            Log.e(LOG_TAG, "createExifInfoAndSave  filePath or orignalFilePath is null");
            return;
        }
        // For jpeg files, ExifRewriter is used for exif support
		if (originalFilePath.toLowerCase().endsWith(JPG_SUFFIX) || originalFilePath.toLowerCase().endsWith(JPEG_SUFFIX) ) {
            Log.d(LOG_TAG, "createExifInfoAndSave  use ExifRewrite to add exif info to new file");
			ExifRewriter rewriter = new ExifRewriter();
			// updateExif takes the source path first and the destination path second.
			rewriter.updateExif(originalFilePath, filePath);
            return;
        }

        // For other formats the source is opened here and its tags are copied by the ExifInterface
        // overload; if the source cannot be read, the destination is left unchanged.
        ExifInterface oldExifInfo = null;
        try {
            oldExifInfo = new ExifInterface(originalFilePath);
        } catch (IOException ie) {
            ie.printStackTrace();
        }

        if(null != oldExifInfo) {
            createExifInfoAndSave(filePath, oldExifInfo);
        }
	}


    /**
     * Copies eight tags from originalExifInfo into the file at filePath and then saves: make,
     * model, white balance, orientation, and the GPS latitude and longitude values with their
     * references. Tags absent in the source are skipped, so the target keeps its own values for
     * them. originalExifInfo is read without a null check, so it must not be null.
     */
    public static void createExifInfoAndSave(String filePath, ExifInterface originalExifInfo) {

		if (filePath == null ) {
			return; 
		}

        ExifInterface exifInfo = null;
		try {
			// An unreadable target ends the copy before any source tag is read.
			exifInfo = new ExifInterface(filePath);
		} catch (IOException ie) {
			ie.printStackTrace();
			return; 
		}

        String temp = null;
        temp = originalExifInfo.getAttribute(ExifInterface.TAG_MAKE);
        if(null != temp) {
            exifInfo.setAttribute(ExifInterface.TAG_MAKE, temp);
        }
        temp = originalExifInfo.getAttribute(ExifInterface.TAG_MODEL);
        if(null != temp) {
            exifInfo.setAttribute(ExifInterface.TAG_MODEL, temp);
        }
        temp = originalExifInfo.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
        if(null != temp) {
            exifInfo.setAttribute(ExifInterface.TAG_WHITE_BALANCE, temp);
        }
        temp = originalExifInfo.getAttribute(ExifInterface.TAG_ORIENTATION);
        if(null != temp) {
            exifInfo.setAttribute(ExifInterface.TAG_ORIENTATION, temp);
        }
        temp = originalExifInfo.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
        if(null != temp) {
            Log.v(LOG_TAG, "original photo lat is:" + temp);
            exifInfo.setAttribute(ExifInterface.TAG_GPS_LATITUDE, temp);
        }

        temp = originalExifInfo.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
        if(null != temp) {
            Log.v(LOG_TAG, "original photo lat ref is:" + temp);
            exifInfo.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, temp);
        }
        temp = originalExifInfo.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
        if(null != temp)  {
            Log.v(LOG_TAG, "original photo long is:" + temp);
            exifInfo.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, temp);
        }
        temp = originalExifInfo.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
        if(null != temp) {
            Log.v(LOG_TAG, "original photo long ref is:" + temp);
            exifInfo.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, temp);
        }

		try {
			// Save errors are printed only; the caller gets no signal.
			exifInfo.saveAttributes();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		
	}
	
	/**
	 * This method is used to read gps info from a given photo.
	 */
	public static ExifLocation readLocationInfo(String filePath) {
		// Returns null for a null path, an unreadable file, a missing latitude or longitude, fewer
		// than three components, or any parse error.
		if (filePath == null) {
			return null; 
		}
		
		ExifInterface exifInfo; 
		try {
			exifInfo = new ExifInterface(filePath);
		} catch (IOException ie) {
			ie.printStackTrace();
			return null; 
		}
		String latitudeStr, longitudeStr; 
		latitudeStr = exifInfo.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
		longitudeStr = exifInfo.getAttribute(ExifInterface.TAG_GPS_LONGITUDE); 
		if (latitudeStr == null || longitudeStr == null) {
			return null; 
		}
		Log.v(LOG_TAG, "lat str is:" + latitudeStr);
		// Each component is a rational "num/den"; "33/1,52/1,7/1" gives degree 33, min 52 and sec
		// 7.
		String[] temp = latitudeStr.split(",", 3); 
		if(temp == null || temp.length < 3) {
			return null; 
		}
		for (int i = 0; i < 3; i ++) {
			Log.v(LOG_TAG, temp[i]); 
		}
		float degree, min, sec;
		float[] nums = new float[2];
		// Catching Exception also covers a part without "/" (array index) and non-numeric text. A
		// zero denominator does not throw in float division; it yields Infinity or NaN.
		try {
			String[] str = temp[0].split("/");
			nums[0] = Float.valueOf(str[0]).floatValue();
			nums[1] = Float.valueOf(str[1]).floatValue();
			degree = nums[0] / nums[1];
	
			str = temp[1].split("/");
			nums[0] = Float.valueOf(str[0]).floatValue();
			nums[1] = Float.valueOf(str[1]).floatValue();
			min = nums[0] / nums[1];
			
			str = temp[2].split("/");
			nums[0] = Float.valueOf(str[0]).floatValue();
			nums[1] = Float.valueOf(str[1]).floatValue();
			sec = nums[0] / nums[1];
		} catch (Exception e) {
			Log.v(LOG_TAG, "number format exception"); 
			e.printStackTrace();
			return null;
		} 
		
		// Decimal degrees = degree + min/60 + sec/3600, so 33 + 52/60 + 7/3600 ≈ 33.8686, kept at
		// float precision.
		float latitude = min / 60.f + degree + sec / 3600.f; 

		String latitudeOri = exifInfo.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF); 
		Log.v(LOG_TAG, "lat ori is:" + latitudeOri); 
		// A reference ending in S makes latitude negative; a missing reference leaves it positive.
		if (latitudeOri != null  &&  latitudeOri.endsWith("S")) {
			latitude *= -1; 
		}
		
		
		Log.v(LOG_TAG, "long str is:" + longitudeStr);
		// Longitude is parsed the same way, reusing nums, degree, min and sec.
		temp = longitudeStr.split(",", 3); 
		if(temp == null || temp.length < 3) {
			return null; 
		}
		float longitude; 
		try {
			String[] str = temp[0].split("/");
			nums[0] = Float.valueOf(str[0]).floatValue();
			nums[1] = Float.valueOf(str[1]).floatValue();
			degree = nums[0] / nums[1];
	
			str = temp[1].split("/");
			nums[0] = Float.valueOf(str[0]).floatValue();
			nums[1] = Float.valueOf(str[1]).floatValue();
			min = nums[0] / nums[1];
			
			str = temp[2].split("/");
			nums[0] = Float.valueOf(str[0]).floatValue();
			nums[1] = Float.valueOf(str[1]).floatValue();
			sec = nums[0] / nums[1];
		} catch (Exception e1) {
			Log.v(LOG_TAG, "number format exception"); 
			e1.printStackTrace();
			return null;
		} 
		longitude = min / 60.f + degree + sec / 3600.f; 
		String longitudeOri = exifInfo.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF); 
		Log.v(LOG_TAG, "long ori is:" + longitudeOri); 
		// Unlike the endsWith test used for latitude, longitude is negated only when the reference
		// equals "W" exactly.
		if (longitudeOri != null  &&  longitudeOri.equals("W")) {
			longitude *= -1; 
		}
		
		Log.v(LOG_TAG, "read location is:" + latitude + "x" + longitude); 
		ExifLocation location = new ExifLocation(latitude, longitude); 
		
		return location; 
	}
	
	/**
	 * 
	 * location object for getting the gps info from a photo, includes lat and long
	 * 
	 *
	 */
	public static class ExifLocation {
		/**
		 * Signed decimal degrees, negative for south and west, as computed by readLocationInfo.
		 */
		public float mLatitude;
		public float mLongitude; 
		
		public ExifLocation(float latitude, float longitude) {
			mLatitude = latitude;
			mLongitude = longitude; 
		}
	}

}
