/*
 * Background service that runs download tasks one at a time and tracks them by tag. Each intent
 * action picks a path: a download request queues a DownloadTask, a cancel request cancels the task
 * with the given tag, and a clear request calls clear on that task's clearer. The executor, tag
 * map and handler are all created on the first download request, and stopIfIdle and
 * notifyTaskClear post their work through that handler.
 */
package com.yahoo.mobile.client.android.flickr.ui.upload;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import com.yahoo.mobile.client.share.logging.Logger;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadService extends Service{
	
	ExecutorService executor;
	HashMap<String, DownloadTask> tasks;

	Handler handler;
	
	 @Override
	 public int onStartCommand(Intent intent, int flag, int startId){
	  Logger.log("DownloadService", "onStartCommand, action is:" + intent.getAction());
	  if (intent.getAction().equals("service download")) {
		  if (executor ==null) {
			  // With a single-thread pool, queued downloads run one after another. The Handler is
			  // created on the thread running onStartCommand, so runnables posted later run there.
			  executor = Executors.newFixedThreadPool(1);
			  tasks = new HashMap<String, DownloadTask>();
			  handler = new Handler();
		  }
		  enqueueTask(intent);
	  } else if (intent.getAction().equals("cancel task")) {
		  String tag = intent.getStringExtra("task tag");
		  if (tasks != null) {
			  DownloadTask cancel = tasks.get(tag);
			  if (cancel != null) {
				  cancel.cancel();
			  }
		  }
	  } else if (intent.getAction().equals("when clear")) {
		  String tag = intent.getStringExtra("task tag");
		  if (tag != null && tasks != null) {
			  DownloadTask wake = tasks.get(tag);
			  if (wake != null) {
				  wake.clearer.clear();
			  }
		  }
	  }
	  // START_NOT_STICKY: if the system kills the service, it is not restarted until a new intent
	  // arrives.
	  return START_NOT_STICKY;  
	 }
	 
	 final void stopIfIdle() {
		 Logger.log("DownloadService", "try to stop service");
		 if (executor != null && tasks.isEmpty()) {
			// Waits 2000 ms before StopServiceRunnable runs.
			handler.postDelayed(new StopServiceRunnable(this), 2000);
		 }
	 }
	 
	 final void notifyTaskClear(String tag) {
		 handler.post(new ClearTaskRunnable(this, tag));
	 }
	 
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onDestroy() {
		Logger.log("DownloadService", "onDestroy");
	}
	
	private void enqueueTask(Intent intent) {
		DownloadTask task = new DownloadTask(this, intent);
		// Skip tasks whose tag is already queued.
		if (task.tag != null && tasks != null) {
			 // A request whose tag is already in the map is dropped; a null tag skips this check.
			 if (tasks.containsKey(task.tag)) return;
		}
		executor.submit(task);
		// This map entry is what cancel and clear requests look up by tag.
		tasks.put(task.tag, task);
	}
}
