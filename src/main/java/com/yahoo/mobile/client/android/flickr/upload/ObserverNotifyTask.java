package com.yahoo.mobile.client.android.flickr.upload;

/**
 * Schedules a new scan of the observer's URI while the scanner is running.
 * 
 ***/
final class ObserverNotifyTask implements Runnable {
    private MediaObserver observer;

    ObserverNotifyTask(MediaObserver observer) {
        this.observer = observer;
    }

    @Override
    public final void run() {
        // The generation is read when the task runs, not when the change happened.
        if (observer.scanner.scanning) {
            observer.owner.scheduleScan(observer.scanner.generation, observer.uri);
        }
    }
}
