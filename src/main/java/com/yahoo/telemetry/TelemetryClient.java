package com.yahoo.telemetry;

/**
 * Contract for recording telemetry events and controlling upload of the queued data.
 */
public interface TelemetryClient {

	//typed telemetry event
	public abstract void recordTyped(EventType eventType, String message);

	//timed telemetry event
	public abstract void recordTimed(String eventId, long duration, EventData data);

	//timed telemetry event with params
	public abstract void recordTimedWithParams(String eventId, long duration, EventData data, RequestParamList correlations);

	//data telemetry event
	public abstract void recordData(String eventId, EventData data);

	//error telemetry event
	public abstract void recordError(String eventId, EventData data, int errorCode, String errorMessage);

	//set int: sets an integer value for a given key
	public abstract void setIntValue(String key, Integer value);
	
	//set string: sets an string value for a given key
	public abstract void setStringValue(String key, String value);

	
	/**
	 * Records that the milestone with this id was reached.
	 */
	public void track(String milestoneId);

	/**
	 * Asks for queued data to be sent now instead of waiting for the next batch.
	 */
	public void flush();

	/**
	 * Results of later uploads are reported to this callback.
	 */
	public void setUploadCallback(UploadCallback callback); 

	/**
	 * Passes in a status code from outside.
	 */
	public void onStatus(int status);

	/**
	 * Returns the count of entries waiting to be sent.
	 */
	public int getQueueSize();

	public void removeEntry(String key);
	
	public void recordEntry(String identifier, EventData params);
	
	public void setProperty(String key, String value);
	
	public void clearKey(String key);

	public void recordEventWithId(long timeStamp, String messageId, EventData data);

	public void recordLifecycle(AppLifecycleEvent lifeCycleEvent, EventData data);

	/**
	 * Same as recordEvent, but attaches a whole list of correlation params.
	 */
	public void recordEventWithParams(long timestamp, String messageId, EventData data,
			RequestParamList correlations);

	public void recordEvent(long timeStamp, EventData data,
			RequestParams request);
	
}
