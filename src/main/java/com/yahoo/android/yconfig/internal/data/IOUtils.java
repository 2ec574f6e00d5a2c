/*
 * Static helpers that keep experiment configuration JSON in the app's private files directory, in
 * three files that share one name built from the package name. The plain name holds the cached
 * data, the "ALLEXP" suffix holds the all-experiments data, and the "BUCKETSELECT" suffix holds
 * the bucket selection. init must run first, because every other method uses the stored context.
 * Public methods are static synchronized, so they lock the class and a read never overlaps a
 * write. I/O errors are swallowed: writers silently do nothing, and readers return null.
 */
package com.yahoo.android.yconfig.internal.data;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class IOUtils {
    /**
     * Set only by init; every file method dereferences it and throws NullPointerException if init
     * has not run.
     */
    private static Context mAppContext;
    
    public static void init(final Context context) {
        mAppContext = context;
    }
    
    /**
     * Returns the whole file as one string, null if the file is missing or unreadable, and an
     * empty string for an empty file.
     */
    public static synchronized String readCachedData(final boolean isAllExpData) {
        FileInputStream fIn = null;
        try {
            
            if (isAllExpData) {
                fIn = mAppContext.openFileInput(getYconfigFileName() + "ALLEXP");
            } else {
                fIn = mAppContext.openFileInput(getYconfigFileName());
            }
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader bufferReader = new BufferedReader(isr);
            StringBuilder sBuilder = new StringBuilder();
            String line = null;
            // readLine drops line terminators, so lines are joined with no separator; a JSON text
            // split as "{" and "\"a\":1}" still reads back as "{\"a\":1}".
            while ((line = bufferReader.readLine()) != null) {
                sBuilder.append(line);
            }
            return sBuilder.toString();
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            // Closing the file stream in finally releases the file even when reading failed; the
            // readers wrap it and hold no other resource.
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e) {
                }
            }
        }
        return null;
    }
    
    public static synchronized boolean doesBucketSlectionFileExist() {
        String fName = getYconfigFileName() + "BUCKETSELECT";
        File fileStreamPath = mAppContext.getFileStreamPath(fName);
        return fileStreamPath.exists();
    }
    
    public static synchronized boolean doesCachedFileExist() {
        String fName = getYconfigFileName();
        File fileStreamPath = mAppContext.getFileStreamPath(fName);
        return fileStreamPath.exists();
    }
    
    /**
     * Takes a bare file name, so callers must pass the full name, including the package prefix and
     * any suffix.
     */
    public static synchronized boolean doesFileExist(final String fileName) {
        File fileStreamPath = mAppContext.getFileStreamPath(fileName);
        return fileStreamPath.exists();
    }
    
    /**
     * A null json writes nothing; otherwise MODE_PRIVATE replaces any existing file, and a failed
     * write can leave it partly written.
     */
    public static synchronized void writeToCache(final JSONObject json, final boolean isAllExpData) {
        if(json != null) {
            FileOutputStream fOut = null;
            try {
                if (isAllExpData) {
                    fOut = mAppContext.openFileOutput(getYconfigFileName() + "ALLEXP",
                            Context.MODE_PRIVATE);
                } else {
                    fOut = mAppContext.openFileOutput(getYconfigFileName(), Context.MODE_PRIVATE);
                }
                // getBytes uses the platform default charset, which is UTF-8 on Android.
                fOut.write(json.toString().getBytes());
          } catch (IOException e) {
          } finally {
              try {
                  if (fOut != null) {
                      fOut.close();
                  }
              } catch (IOException e) {
                }
          }
        }
    }
    
    public static synchronized boolean deleteFile(final String fileName) {
        // Returns false when no file by that name exists.
        return mAppContext.deleteFile(fileName);
    }
    
    /**
     * For package "com.example.app" this gives "com.example.app.experiments"; the suffixed files
     * become, for example, "com.example.app.experimentsBUCKETSELECT".
     */
    private static String getYconfigFileName() {
        return mAppContext.getPackageName() + ".experiments";
    }
    
    /**
     * Overwrites the bucket selection file with the object's JSON text; null input leaves any
     * existing file untouched.
     */
    public synchronized static void storeBucketSelection(final JSONObject jObject) {
        if(jObject != null) {
            FileOutputStream fOut = null;
            try {
                String fName = getYconfigFileName() + "BUCKETSELECT";
                fOut = mAppContext.openFileOutput(fName, Context.MODE_PRIVATE);
                fOut.write(jObject.toString().getBytes());
            } catch (IOException e) {
            } finally {
                try {
                    if (fOut != null) {
                        fOut.close();
                    }
                } catch (IOException e) {
                }
            }
        }
    }
    
    /**
     * Returns null for a missing file, a read error, or content that does not parse as a JSON
     * object.
     */
    public synchronized static JSONObject readBucketSelection() {
        JSONObject json = null;
        FileInputStream fIn = null;
        try {
            String fName = getYconfigFileName() + "BUCKETSELECT";
            fIn = mAppContext.openFileInput(fName);
            InputStreamReader isr = new InputStreamReader(fIn);
            BufferedReader bufferReader = new BufferedReader(isr);
            StringBuilder sBuilder = new StringBuilder();
            String line = null;
            while ((line = bufferReader.readLine()) != null) {
                sBuilder.append(line);
            }
            try {
                // Empty or malformed content throws here; json stays null and null is returned.
                json = new JSONObject(sBuilder.toString());
            } catch (Exception e) {
            }
            return json;
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        } finally {
            try {
                if (fIn != null) {
                    fIn.close();
                }
            } catch (IOException e) {
            }
        }
        return null;
    }
}
