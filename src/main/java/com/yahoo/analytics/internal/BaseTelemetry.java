/*
 * Base for telemetry components that each own a payload and a listener list and confine work on
 * them to their own executor. Its methods wrap work in small task objects handed to submit or
 * execute. notifyListeners queues delivery of the current payload. flush queues a checkState
 * followed by the callback. getCurrentPayload reads the payload through execute.
 */
package com.yahoo.analytics.internal;

import android.content.Context;

import com.yahoo.d.a.event.BaseData;
import com.yahoo.d.a.event.EventListener;
import com.yahoo.d.a.event.VoidCallback;
import com.yahoo.executor.AbstractExecutor;
import com.yahoo.executor.ThreadConfinedExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Holds a payload model object and the EventListeners that are notified
 * when it is rebuilt.
 *
 */
public abstract class BaseTelemetry extends ThreadConfinedExecutor {
	protected BaseData payload;
	protected List<EventListener> listeners = new ArrayList<EventListener>();
	protected final Properties properties;
	protected final Context context;
	private static boolean strictMode = true;

	public BaseTelemetry(String name, AbstractExecutor exec, Properties properties, Context appContext) {
		super(name, exec);
		this.properties = properties;
		this.context = appContext;
	}

	protected void checkState() {
		if (!strictMode && ThreadConfinedExecutor.current() != this) throw new AssertionError();
	}

	protected final void notifyListeners() {
		submit(new NotifyTask(this, this));
	}

	protected final void addListener(EventListener listener) {
		// A null listener is ignored, so the notify loop never meets a null.
		if(listener == null) return;
		execute(new AddListenerTask(this, listener));
	}

	protected final void post(Runnable task) {
		submit(task);
	}

	protected void flush(VoidCallback callback) {
		submit(new FlushTask(this, callback));
	}

	public final BaseData getCurrentPayload() {
		// The task fills a one-element array. ret[0] is only set if execute has run the task
		// before returning; otherwise null comes back.
		final BaseData[] ret = new BaseData[1];
		execute(new PayloadGetterTask(this, ret));
		return ret[0];
	}
}
