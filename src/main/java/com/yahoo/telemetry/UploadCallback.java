/*
 * Receives an upload's integer result code; empty batches report 0.
 */
package com.yahoo.telemetry;

public interface UploadCallback {
	void onResult(int result);
}
