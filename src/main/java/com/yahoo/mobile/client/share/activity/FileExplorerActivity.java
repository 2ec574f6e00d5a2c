package com.yahoo.mobile.client.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.InflateException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.yahoo.mobile.client.android.analytics.tracking.UsageTracker;
import com.yahoo.mobile.client.android.library.R;
import com.yahoo.mobile.client.share.apps.ApplicationBase;
import com.yahoo.mobile.client.share.logging.Logger;
import com.yahoo.mobile.client.share.storage.FileStorage;
import com.yahoo.mobile.client.share.util.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This activity gives a list of files within the external storage directory. Upon selecting a file,
 * it will return the user-selected file's filename, size, absolute path and URI. Upon cancel via the back
 * button, the intent's result will be set to RESULT_CANCELED. Start it with startActivityForResult.
 * 
 * For the intent input, "selected_directory_path" is an optional String extra that indicates the directory
 * that explorer should be in. If it is not given, the explorer starts in the external storage directory.
 * 
 * If resultCode == Activity.RESULT_OK, the returned intent contains these extras:
 * 1. selected_file_name, a String object
 * 2. selected_file_size, a Long object
 * 3. selected_file_absolute_path, a String object
 * 
 * The Uri of the selected file is accessed via data.getData().
 */
public class FileExplorerActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Filled on each non-empty listing; fileNames and filePaths stay index-aligned, so a list
     * position picks the path at the same index.
     */
    private List<String> fileNames = null;
    private List<String> filePaths = null;
    
    /**
     * External storage path, always ending with a separator so equals() against currentPath works
     * after listDirectory appends one.
     */
    private String rootPath = null;
    
    private ListView fileList = null;
    private TextView pathView = null;
    
    private String currentPath = null;
    private String lastPath = null;
    /**
     * Directories to return to on back; duplicates are skipped when entries are added during
     * forward navigation.
     */
    private ArrayList<String> pathHistory = new ArrayList<String>();
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_explorer_view);
        initRootDirectory();
    }
    
    /**
     * Checks if the SD card exists and is mounted. Initializes the root directory state the client's
     * root to be the external storage directory. If the SD card does not exist, an error toast is displayed
     * and the activity finishes.
     */
    private void initRootDirectory() {
        File root = FileStorage.EXTERNAL_STORAGE_DIRECTORY;
        String sdCardStatus = Environment.getExternalStorageState();
        
        // Fails when there is no root, or when storage is neither mounted nor usable read-only
        // with a non-empty path; a read-only mount is still browsable.
        if ( (root == null) || ( (!Environment.MEDIA_MOUNTED.equals(sdCardStatus)) && ( !Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdCardStatus) || CollectionUtils.isEmpty(root.getAbsolutePath()) ) ) ) {
            try {
                Toast.makeText(getApplicationContext(), R.string.no_external_storage_directory,
                        Toast.LENGTH_SHORT).show();
            } catch (InflateException e) {
                if (Logger.sLogLevel >= Log.ERROR) {
                    Logger.e("FileExplorerActivity", "Error showing toast", e);
                }
            }
            // finish() does not return from this method, so the else branch is what keeps the view
            // lookups and the listing from running.
            this.finish();
        }
        else{
            rootPath = root.getAbsolutePath();
    
            // Example: "/mnt/sdcard" becomes "/mnt/sdcard/", matching the form that currentPath
            // takes after listing.
            if (!rootPath.endsWith(File.separator)) {
                rootPath = rootPath + File.separator;
            }      
            
            String selectedDirectoryPath = null;
            if(getIntent().hasExtra("selected_directory_path")){
                selectedDirectoryPath = getIntent().getStringExtra("selected_directory_path");
            }
            else{
               // No extra was given, so browsing starts at the root.
               selectedDirectoryPath = rootPath;
            }
            
            fileList = (ListView) findViewById(R.id.fList);
            pathView = (TextView) findViewById(R.id.fPath);
    
            currentPath = selectedDirectoryPath;
            // The start directory goes into history before the first listing, so back from a
            // subfolder can reach it.
            pathHistory.add(currentPath);
            
            listDirectory(currentPath, true);
        }
    }
    
    /**
     * Lists the selected Directory and updates the state of the current Path.
     * Also logs telemetry to see when fileExplorerActivtiy was called in the apps
     * @param directory The directory to be listed
     * @param addToHistory: if we are going back, don't add to history since we are popping alread. */
    private void listDirectory(String directory, boolean addToHistory) {
        // Stays false until a non-hidden entry is found; it then marks that the lists were rebuilt
        // and that the listing succeeded.
        boolean useAutoSelection = false;
        
        UsageTracker.trackActivity(this, "com.yahoo.mobile.android.TRACK." + "FileExplorerActivity",
                ApplicationBase.getConfigValue("APP_ID"), 0);


        File f = new File(directory);
        // listFiles() returns null for a path that is not a readable directory; that case is
        // treated the same as an empty one.
        File[] files = f == null ? null : f.listFiles();
        
        if (files != null && files.length > 0) {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];

                /* Skip showing hidden directories and files. */
                if (file.isHidden())
                    continue;

                // The lists are replaced only once a visible entry exists, so an empty or
                // all-hidden folder leaves the previous listing and its click targets in place.
                if (!useAutoSelection) {
                    useAutoSelection = true;

                    fileNames = new ArrayList<String>();
                    filePaths = new ArrayList<String>();
                }

                filePaths.add(file.getPath());

                if (file.isDirectory()) {
                    // A trailing separator marks directories in the displayed name only; filePaths
                    // keeps the plain path.
                    fileNames.add(file.getName() + File.separator);
                } else {
                    fileNames.add(file.getName());
                }
                
            }

            if (useAutoSelection) {
                // The directory being left is pushed so back returns to it. When going back
                // (addToHistory false) the entry was already popped by onBackPressed.
                lastPath = currentPath;
                currentPath = directory;
                if(addToHistory  && !pathHistory.contains(lastPath)){
                    pathHistory.add(lastPath);
                }
                
                // A separator is appended so the rootPath comparisons in onBackPressed and below
                // match.
                if (!currentPath.endsWith(File.separator)) {
                    currentPath = currentPath + File.separator;
                }

                pathView.setText(currentPath);
                fileList.setAdapter(new FileListAdapter(getApplicationContext(), fileNames));
                fileList.setOnItemClickListener(this);

                return;
            }
        }

        if (!useAutoSelection) {
            /*
             * Toast the "no files" and finish if the root directory is empty.
             * Else just toast the "no files" if it is some other folder.
             */
            if ((rootPath != null) && rootPath.equals(directory)) {
                try {
                    Toast.makeText(getApplicationContext(), R.string.no_files_in_sdcard,
                            Toast.LENGTH_SHORT).show();
                } catch (InflateException e) {
                    if (Logger.sLogLevel >= Log.ERROR) {
                        Logger.e("FileExplorerActivity", "Error showing toast", e);
                    }
                }
                // An empty root leaves nothing to browse, so the activity closes. An empty
                // subfolder keeps the current listing.
                this.finish();
            } else {
                try {
                    Toast.makeText(getApplicationContext(), R.string.no_files_in_folder,
                            Toast.LENGTH_SHORT).show();
                } catch (InflateException e) {
                    if (Logger.sLogLevel >= Log.ERROR) {
                        Logger.e("FileExplorerActivity", "Error showing toast", e);
                    }
                }
            }

        }
    }
    
    /**
     * Listens for click events on the directory and file items. Upon clicking on an item, the user will either
     * browse a subdirectory or return the data of the file they selected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position, long row) {
        // The position indexes filePaths, which is aligned with the adapter's fileNames.
        String itemPath = filePaths.get(position);
        File itemFile = new File(itemPath);

        if (itemFile.isDirectory()) {
            // Unreadable directories are not entered, since listing them would yield nothing.
            if (itemFile.canRead()) { 
                //go into subdirectory
                listDirectory(itemPath, true);
            } else {
                try {
                    Toast.makeText(getApplicationContext(), R.string.read_access_denied_folder, Toast.LENGTH_SHORT).show();
                } catch (InflateException e) {
                    if (Logger.sLogLevel >= Log.ERROR) {
                        Logger.e("FileExplorerActivity", "Error showing toast",  e);
                    }
                }
            }
        } else if (itemFile.isFile()) {
            //User selected the file and wants to return it back to the UI
            if (itemFile.canRead()) {

                Uri fileUri = Uri.fromFile(itemFile);
                String fileName = itemFile.getName();
                String fileAbsolutePath = itemFile.getAbsolutePath();
                // length() is in bytes; it is boxed to Long to match the documented extra type.
                Long fileSize = itemFile.length();
                returnSelectedFile(fileName, fileSize, fileAbsolutePath, fileUri);
                
            } else {
                try {
                    Toast.makeText(getApplicationContext(), R.string.read_access_denied_file, Toast.LENGTH_SHORT).show();
                } catch (InflateException e) {
                    if (Logger.sLogLevel >= Log.ERROR) {
                        Logger.e("FileExplorerActivity", "Error showing toast",  e);
                    }
                }
            }
        } 
        else { //unknown error has occurred.
            try {
                Toast.makeText(getApplicationContext(), R.string.unknown_error, Toast.LENGTH_SHORT).show();
            } catch (InflateException e) {
                if (Logger.sLogLevel >= Log.ERROR) {
                    Logger.e("FileExplorerActivity", "Error showing toast",  e);
                }
            }
        }  
        
    }
    /**
     * If the user has selected a file, then we return the file information we need. 
     * The returned intent contains these extras:
     * 1. selected_file_name, a String object
     * 2. selected_file_size, a Long object
     * 3. selected_file_absolute_path, a String object
     * @param fileName The name of the file
     * @param fileSize The size of the file (in bytes)
     * @param fileAbsolutePath The absolute path of the file
     * @param fileUri The Uri of the file*/
    private void returnSelectedFile(String fileName,Long fileSize, String fileAbsolutePath, Uri fileUri ){
    
        // The key names and the data Uri are the contract that callers read in onActivityResult.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("selected_file_name", fileName);
        returnIntent.putExtra("selected_file_size", fileSize);
        returnIntent.putExtra("selected_file_absolute_path", fileAbsolutePath);
        returnIntent.setData(fileUri);

        setResult(RESULT_OK, returnIntent);
        this.finish();
    }
    
    /** 
     * In the case of the back-button being pressed, we use this to go back to the previously listed directory. 
     * If the user is in the root directory then the activity is cancelled. 
     */
    @Override
    public void onBackPressed() {
        // At the root, back cancels instead of navigating.
        if ((rootPath != null) && rootPath.equals(currentPath)) {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        } 
        else {
            // Pops the most recent history entry and lists it without pushing it again. If the pop
            // leaves the view unchanged (an empty folder), only the history shrinks.
            int lastIndex = pathHistory.size() -1;
            if(pathHistory.isEmpty() == false){
                lastPath = pathHistory.get(lastIndex);
                pathHistory.remove(lastIndex);
                listDirectory(lastPath, false);
            }
            else{
                setResult(RESULT_CANCELED);
                super.onBackPressed();
            }
        }
    }

    
    /* Finish the activity when the user touches outside of the window. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final boolean isInadequateItem = isTouchOutside(ev);
        if (isInadequateItem) {
            finish();
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Coordinates are relative to this window; the touch counts as outside only beyond the system
     * window slop on any side.
     */
    private boolean isTouchOutside(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final int slop = ViewConfiguration.get(getApplicationContext()).getScaledWindowTouchSlop();
        final View decorView = getWindow().getDecorView();
        return (x < -slop) || (y < -slop) || (x > (decorView.getWidth() + slop)) || (y > (decorView.getHeight() + slop));
    }
    
    /*
     * On search button press, do nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed so that the search key does nothing while browsing.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The up event is consumed to match onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }
}
