/*
 * Tracks files awaiting upload in a table keyed by file name and moves them through TransferTask
 * states. initializeIfNeeded must run first to create the table and fill it from the repository.
 * uploadPending then walks entries in comparator order: it starts uploads by notifying listeners,
 * prunes files when the count exceeds a cap, and drops finished ones. Events from other sources
 * arrive through onEvent and are queued onto this object's executor.
 */
package com.yahoo.analytics.internal;

import android.content.Context;

import com.yahoo.telemetry.EventData;
import com.yahoo.d.a.event.BaseData;
import com.yahoo.d.a.event.ClientConfig;
import com.yahoo.d.a.event.EventListener;
import com.yahoo.d.a.event.TaskState;
import com.yahoo.d.a.event.TransferTask;
import com.yahoo.d.a.event.NameEvent;
import com.yahoo.d.a.event.VoidCallback;
import com.yahoo.executor.AbstractExecutor;

import java.util.Comparator;
import java.util.HashMap;
import java.util.PriorityQueue;
import java.util.Properties;
import java.util.Set;

public final class FileUploadTelemetry extends BaseTelemetry implements EventListener {

	protected HashMap<String,TransferTask> fileStates;
	/**
	 * Uploads started; uploadPending starts another only while this is below maxConcurrent.
	 */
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
            // A missing or non-positive value ends as 1500 through the check below, and so does
            // one that fails to parse.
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
		// Queues a CompletionTask instead of the base FlushTask.
		submit(new CompletionTask(this, completion));
	}
	
	final void loadTransferTasks() {
		boolean verbose = AnalyticsSession.loggingEnabled;
	    for( String file : fileStore.listFiles()) {
	        // Every listed file starts in Waiting with zero counters, so each one passes through
	        // the upload loop.
	        fileStates.put(file, new TransferTask(file, "TEST!!!!!", TaskState.Waiting, 0, 0));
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
			// Above the cap, the target is the excess plus a quarter of the cap. Example: 1600
			// files with cap 1500 gives 1600 - 1500 + 375 = 475.
			int potentialNumOfFilesToDelete = numOfFiles - maxFileCount + maxFileCount/4;
			boolean configNotSet = true;
			
			if (numOfFiles - maxFileCount > 0) {
				if (potentialNumOfFilesToDelete > 0) {
					String deleteMessage = "GOING TO DELETE FILES. POTENTIAL NUM :" + potentialNumOfFilesToDelete;
					boolean logDelete = AnalyticsSession.loggingEnabled;
				}
			} else {
				potentialNumOfFilesToDelete = 0;
			}
			
			while(!q.isEmpty()) {
				String fileN = q.poll();
				TransferTask file = fileStates.get(fileN);
				String loopMessage = "In the Loop file :"+file.getLabel()+file.getState();
				boolean logLoop = AnalyticsSession.loggingEnabled;
				switch(file.getState()) {
					case Waiting :
						if(this.inFlight < maxConcurrent) {
							// Config is fetched at most once per pass, and only when a slot is
							// free: scheduleInit rebuilds it and getCurrentPayload reads it.
							if(configNotSet) {
								baseTelemetry.scheduleInit();
								uploadConfig = (ClientConfig) baseTelemetry.getCurrentPayload();
								configNotSet = false;
							}
							// Only a connected device uploads here; otherwise files may be deleted
							// when over the limit.
							if(uploadConfig.connected) {
								uploadFile(fileN);
								inFlight++;
								file.setState(TaskState.InProgress);
								// A started upload also counts against the deletion target, so
								// fewer waiting files get removed.
								potentialNumOfFilesToDelete = potentialNumOfFilesToDelete - 1;
								break;
							} else {
								boolean logSkip = AnalyticsSession.loggingEnabled;
							}
						}

						// A waiting file that was not started is marked Remove while the target
						// lasts, and each such file is recorded as an event.
						if (potentialNumOfFilesToDelete > 0) {
							file.setState(TaskState.Remove);
							String removeMessage = "DISK FULL. Need to delete file "+file.getLabel();
							boolean logRemove = AnalyticsSession.loggingEnabled;
							updateTransferTask(file);
							potentialNumOfFilesToDelete = potentialNumOfFilesToDelete - 1;

							EventData data = new EventData();
							data.set("fileName", file.getLabel());
							AnalyticsSession.getInstance().recordEvent("DISK FULL. Need to delete file", data); 
						}

						break;
					// Done falls through to Remove so finished files get the same cleanup.
					case Done :
						file.setState(TaskState.Remove);
					case Remove :	
						updateTransferTask(file);
						break;
					case Error : {
						String errorMessage = "Encountered a file with error state : "+file.getLabel();
						boolean logError = AnalyticsSession.loggingEnabled;
						EventData data = new EventData();
						data.set("fileName", file.getLabel());
						AnalyticsSession.getInstance().recordEvent("File entered error state", data); 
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
	 * While failures are below three, the entry leaves the table when the repository reports the
	 * file as existing; otherwise a failure is counted. After three failures the entry is parked
	 * in Error.
	 */
	private void updateTransferTask(TransferTask file) {
		if(file.getFailures() < 3) {
			if(!fileStore.exists(file.getLabel())) {
				file.incrementFailures();
			} else {
				fileStates.remove(file.getLabel());
			}
		}else {
			file.setState(TaskState.Error);
		}

	}

	/**
	 * Delivers a NameEvent carrying the file name to each listener, synchronously on the current
	 * thread.
	 */
	private void uploadFile(String fileName) {
		String uploadMessage = "File will be uploaded"+fileName;
		boolean verbose = AnalyticsSession.loggingEnabled;
		NameEvent data = new NameEvent(fileName);
		for( EventListener listener : listeners ) {
			listener.onEvent( this, data );
		}
	}
	
	public final void onEvent(BaseTelemetry source, BaseData data) {
		submit(new EventHandler(this, source, data));
	}

	// Creates the file table on first use and fills it from the repository
	static void initializeIfNeeded(FileUploadTelemetry owner) {
		// The flag makes repeat calls no-ops, so the table is built and loaded only once.
		if (!owner.initialized) {
			owner.fileStates = new HashMap<String, TransferTask>();
			owner.fileComparator = new TimestampComparator(owner);
			owner.loadTransferTasks();
			owner.initialized = true;
		}
	}
}
