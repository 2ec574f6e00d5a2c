package com.yahoo.analytics.internal;

import android.content.Context;

import com.yahoo.telemetry.EventData;
import com.yahoo.d.a.event.BaseData;
import com.yahoo.d.a.event.ClientConfig;
import com.yahoo.d.a.event.EventListener;
import com.yahoo.analytics.telemetry.event.FileState;
import com.yahoo.analytics.telemetry.event.FileStatus;
import com.yahoo.d.a.event.NameEvent;
import com.yahoo.d.a.event.VoidCallback;
import com.yahoo.executor.AbstractExecutor;

import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Set;

public final class FileUploadTelemetry extends BaseTelemetry implements EventListener {

	/**
	 * Built lazily by initializeIfNeeded; null until then.
	 */
	protected HashMap<String,FileState> fileStates;
	protected int inFlight;
	private ClientConfig uploadConfig;
	private int maxConcurrent;
	private FileRepository fileStore;
	private StandardTelemetry baseTelemetry;
	private int maxFileCount;
	Comparator fileComparator;
	boolean initialized = false;

	public FileUploadTelemetry(String name, AbstractExecutor exec, Properties properties, Context context, FileRepository fileRepo, StandardTelemetry clientConfig) {
		super(name, exec, properties, context);		
	    this.maxConcurrent = 10;
	    this.inFlight = 0;
		this.fileStore = fileRepo;
		this.baseTelemetry = clientConfig;
		
		try {
            // A value that does not parse or is not positive falls back to 1500.
            if (properties.containsKey("YI13NConfigOptionMaxFileCount")) {
        		this.maxFileCount = Integer.parseInt(properties.get("YI13NConfigOptionMaxFileCount").toString());
            }
        } catch (Exception e) {
        	// Invalid parameter 'maxFileCount'
        	boolean verbose = AnalyticsSession.loggingEnabled;
        }
		
        if (this.maxFileCount <= 0) {
        	this.maxFileCount = 1500;
        }

	}
	
	@Override
	protected final void flush(VoidCallback completion) {
		submit(new CompletionTask(this, completion));
	}
	
	final void loadFileStates() {
		boolean verbose = AnalyticsSession.loggingEnabled;
	    for( String file : fileStore.listFiles()) {
	        // Every file on disk starts as Waiting with zero counts.
	        fileStates.put(file, new FileState(file, "TEST!!!!!", FileStatus.Waiting, 0, 0));
	        String addedMessage = "File added to the dictionary "+file;
	        boolean logAdded = AnalyticsSession.loggingEnabled;
	    }

	}

	protected final void uploadPending() {
		try {
			boolean verbose = AnalyticsSession.loggingEnabled;
			if(fileStates.isEmpty()) return;
			Set<String> keyset = fileStates.keySet();
			PriorityQueue<String> q = new PriorityQueue<String>(fileStates.size(), fileComparator);
			for(String key : keyset) q.offer(key);
			int numOfFiles = fileStates.size();
			// Trims to 75% of the limit. With a limit of 1500 and 1600 files: 1600 - 1500 + 375 =
			// 475 files to delete.
			int potentialNumOfFilesToDelete = numOfFiles - maxFileCount + maxFileCount/4;
			boolean configNotSet = true;
			
			if (numOfFiles - maxFileCount > 0) {
				if (potentialNumOfFilesToDelete > 0) {
					String deleteMessage = "GOING TO DELETE FILES. POTENTIAL NUM :" + potentialNumOfFilesToDelete;
					boolean logDelete = AnalyticsSession.loggingEnabled;
				}
			} else {
				// At or under the limit nothing is deleted.
				potentialNumOfFilesToDelete = 0;
			}
			
			while(!q.isEmpty()) {
				String fileN = (String)q.poll();
				FileState file = fileStates.get(fileN);
				String loopMessage = "In the Loop file :"+file.getFileName()+file.getState();
				boolean logLoop = AnalyticsSession.loggingEnabled;
				switch(file.getState()) {
					case Waiting :
						// The config is fetched once per pass, just before the first upload.
						if(this.inFlight < maxConcurrent) {
							if(configNotSet) {
								baseTelemetry.scheduleInit();
								uploadConfig = (ClientConfig) baseTelemetry.getCurrentPayload();
								configNotSet = false;
							}
							// Only debug builds upload here; others may be deleted when over the
							// limit.
							if(uploadConfig.debug) {
								uploadFile(fileN);
								inFlight++;
								file.setState(FileStatus.InProgress);
								// An upload also counts toward the needed reduction.
								potentialNumOfFilesToDelete = potentialNumOfFilesToDelete - 1;
								break;
							} else {
								boolean logSkip = AnalyticsSession.loggingEnabled;
							}
						}

						if (potentialNumOfFilesToDelete > 0) {
							file.setState(FileStatus.Remove);
							String removeMessage = "DISK FULL. Need to delete file "+file.getFileName();
							boolean logRemove = AnalyticsSession.loggingEnabled;
							updateFileState(file);
							potentialNumOfFilesToDelete = potentialNumOfFilesToDelete - 1;

							EventData data = new EventData();
							data.set("fileName", file.getFileName());
							AnalyticsSession.getInstance().trackInternalEvent("DISK FULL. Need to delete file", data); 
						}

						break;
					case Done :
						// Falls through on purpose so a Done file is handled like Remove.
						file.setState(FileStatus.Remove);
					case Remove :	
						updateFileState(file);
						break;
					case Error : {
						String errorMessage = "Encountered a file with error state : "+file.getFileName();
						boolean logError = AnalyticsSession.loggingEnabled;
						EventData data = new EventData();
						data.set("fileName", file.getFileName());
						AnalyticsSession.getInstance().trackInternalEvent("File entered error state", data); 
						break;
					}
					default :
						break;
				}

			}
		} catch (Exception e) {
			boolean logFailure = AnalyticsSession.loggingEnabled;
		}
	}

	/**
	 * Under 3 errors a missing file is retried and an existing one is dropped from the table; at 3
	 * or more it becomes Error.
	 */
	private void updateFileState(FileState file) {
		if(file.getErrorCount() < 3) {
			if(!fileStore.exists(file.getFileName())) {
				file.retry();
			} else {
				fileStates.remove(file.getFileName());
			}
		}else {
			file.setState(FileStatus.Error);
		}

	}

	/**
	 * Listeners are told the name only; they do the actual upload.
	 */
	private void uploadFile(String fileName) {
		String uploadMessage = "File will be uploaded"+fileName;
		boolean verbose = AnalyticsSession.loggingEnabled;
		NameEvent data = new NameEvent(fileName);
		for( EventListener listener : listeners ) {
			listener.onEvent( this, data );
		}
	}
	
	/**
	 * Queued onto this executor so the file table is only touched on its thread.
	 */
	public final void onEvent(BaseTelemetry source, BaseData data) {
		submit(new EventHandler(this, source, data));
	}

	// Creates the file table on first use and fills it from the repository
	static void initializeIfNeeded(FileUploadTelemetry owner) {
		// Runs once; the initialized flag keeps a later call from reloading the table.
		if (!owner.initialized) {
			owner.fileStates = new HashMap<String, FileState>();
			owner.fileComparator = new FileNameComparator(owner);
			owner.loadFileStates();
			owner.initialized = true;
		}
	}
}
