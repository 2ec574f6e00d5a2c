/*
 * Deferred setup queued by NetworkSerializer's constructor: sets the shared file name prefix from
 * the package name, loads the saved batch number, and opens a preferences editor for saving it.
 */
package com.yahoo.analytics.internal;

import android.content.Context;
import com.yahoo.d.a.event.StringUtils;

final class InitTask implements Runnable {
	private NetworkSerializer owner;
	InitTask(NetworkSerializer owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		NetworkSerializer.fileNamePrefix = StringUtils.getPackageName(owner.context) + "I13NBATCH";
		// Must follow the prefix assignment, because loadBatchNumber opens preferences named by
		// that prefix.
		owner.batchNumber = owner.loadBatchNumber();
		try {
			owner.prefsEditor = owner.context.getApplicationContext().getSharedPreferences(NetworkSerializer.getFileNamePrefix(),Context.MODE_PRIVATE).edit();
		} catch (Exception e) {}
	}
}
