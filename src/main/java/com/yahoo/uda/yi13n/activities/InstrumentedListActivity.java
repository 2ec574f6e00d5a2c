/*
 * A ListActivity that reports its page views to the Instrumentation singleton. Each onStart starts
 * a page view with the stored page name, timeout and callback, and onStop reports the stop.
 * Constructors chain down to the three-argument one, which swaps a non-positive timeout for the
 * instrumentation's default.
 */
package com.yahoo.uda.yi13n.activities;

import android.app.ListActivity;
import android.os.Bundle;

import com.yahoo.uda.yi13n.Instrumentation;
import com.yahoo.uda.yi13n.InstrumentationCallback;

public class InstrumentedListActivity extends ListActivity {
	/* id for the page */
	private String pageName      = "";	
	/* timeout for the page; the instrumentation's default when not positive */
	private long timeout           = 0;
	private InstrumentationCallback callback    = null;

	/**
	 * default constructor
	 */
	public InstrumentedListActivity() {
		super();
	}
	
	public InstrumentedListActivity(String page_name) {
		// Passing 0 makes the timeout fall back to the instrumentation's default.
		this(page_name, 0);
	}
	
	public InstrumentedListActivity(String page_name, long time_out) {
		this(page_name, time_out, null);
	}	
	
	public InstrumentedListActivity(String page_name, long time_out, InstrumentationCallback callback_func) {
		this();
		pageName  = page_name;
		// For example, 0 or -5 becomes getDefaultTimeout(), while 3000 stays 3000; the no-argument
		// constructor skips this and keeps 0.
		timeout   = time_out <= 0 ? Instrumentation.getInstance().getDefaultTimeout() : time_out; 
		callback  = callback_func;
	}
	
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    
    @Override 
    protected void onStart() {
    	super.onStart();
		// Runs on every start, including a return from the background, so each visible period
		// begins a new page view.
		Instrumentation.getInstance().startPageView(pageName, timeout, callback);
    }

    @Override 
    public Object onRetainNonConfigurationInstance() {
        Object o = super.onRetainNonConfigurationInstance();
        // The superclass's object is returned unchanged; the instrumentation is only notified.
        Instrumentation.getInstance().onConfigurationRetained();
        return o;
    }
    
    @Override 
    protected void onStop() {
    	super.onStop();
    	Instrumentation.getInstance();
    	Instrumentation.onActivityStop();
    }
}
