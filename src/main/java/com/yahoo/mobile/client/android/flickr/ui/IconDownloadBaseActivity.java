/*
 * A base activity that, for its whole lifetime, listens for the "outage_happen" and
 * "outage_finish" broadcasts and keeps itself registered with the shared BitmapRecycler. It
 * registers with the recycler on create, restart and resume, pauses it on stop, and unregisters on
 * destroy. Start and stop are also passed on to InstrumentationTracker. The outage flag is static,
 * so it is shared by every instance of every subclass.
 */
package com.yahoo.mobile.client.android.flickr.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.yahoo.mobile.client.android.flickr.task.bitmap.BitmapRecycler;
import com.yahoo.uda.yi13n.InstrumentationTracker;

public abstract class IconDownloadBaseActivity extends FragmentActivity {

	/**
	 * Static, so clearing it through resetOutage on one activity clears it for all of them.
	 */
	static boolean outageActive = false;

	private BroadcastReceiver outageReceiver = null;
	private BroadcastReceiver finishReceiver = null;

	public void resetOutage() {
		outageActive = false;
	}

	private void registerOutageReceiver() {
		outageReceiver = new OutageReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("outage_happen");
		registerReceiver(outageReceiver, intentFilter);
	}

	private void registerFinishReceiver() {
		finishReceiver = new FinishReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("outage_finish");
		registerReceiver(finishReceiver, intentFilter);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerOutageReceiver();
		registerFinishReceiver();
		// Registration is repeated in onRestart and onResume because onStop pauses the recycler
		// for this activity.
		BitmapRecycler.getInstance().register(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		BitmapRecycler.getInstance().register(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BitmapRecycler.getInstance().register(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		BitmapRecycler.getInstance().pause(this);
		InstrumentationTracker.getInstance().onActivityStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
		InstrumentationTracker.getInstance().onActivityStart();
	}

	@Override
	protected void onDestroy() {
		// The recycler is released before the receivers, so it is released even if unregistering a
		// receiver throws.
		BitmapRecycler.getInstance().unregister(this);
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered; if the first call throws, the second receiver is not unregistered.
		try {
			unregisterReceiver(outageReceiver);
			unregisterReceiver(finishReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
