package com.yahoo.mobile.client.android.share.flickr;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * This is a factory class for creating instances of {@link Flickr}. The purpose
 * of this class is to decouple the creation of Flickr from the usage, so that
 * it is possible to load things asynchronously without the outside requester
 * knowing when it is available.
 */
public class FlickrFactory {
    public static final String LOG_TAG = "com.yahoo.mobile.client.android.share.flickr.FlickrFactory";
    private static FlickrFactory.ConfigDelegate sConfigDelegate;
    private static Flickr sFlickr;
    /**
     * Volatile so the unlocked check in getFlickr sees the write made under the lock by another
     * thread.
     */
    private static volatile boolean sInitialized = false;
    private static Lock sConfigLock = new ReentrantLock();
    private static Condition sConfigCondition = sConfigLock.newCondition();

    public interface ConfigDelegate {
        /**
         * This method will be called by the factory on a thread it deems
         * suitable. It is expected to configure the given Flickr instance.
         * There is no assumption as to when this method will be called or
         * how long it will take.
         *
         * @param flickr the Flickr instance to configure
         */
        void backgroundConfigureFlickr(Flickr flickr);
    }

    /**
     * Set the config delegate. This method may be called from any thread.
     *
     * @param configDelegate the delegate that configures the Flickr instance
     *
     * @see ConfigDelegate#backgroundConfigureFlickr(Flickr)
     */
    public static void setDelegate(final ConfigDelegate configDelegate) {
        // Signalling under the lock wakes any getFlickr callers waiting for a delegate to appear.
        sConfigLock.lock();
        try {
            sConfigDelegate = configDelegate;
            sConfigCondition.signalAll();
        }
        finally {
            sConfigLock.unlock();
        }
    }

    /**
     * Blocks until a delegate is set, then builds and configures the single shared instance
     * exactly once.
     */
    public static Flickr getFlickr() {
        // Fast path skips the lock once initialization is done.
        if (!sInitialized) {
            sConfigLock.lock();
            try {
                // Loop rechecks after every wakeup, covering spurious wakeups and another thread
                // having finished first.
                while (!sInitialized) {
                    if (sConfigDelegate == null) {
                        // one of our fellow threads will do this.  lets just wait.
                        try {
                            // Interrupts are swallowed, so a caller keeps waiting until a delegate
                            // is set.
                            sConfigCondition.await();
                        }
                        catch (final Exception e) {
                            // pass
                        }
                    }
                    else {
                        sFlickr = new Flickr();
                        // The delegate runs while the lock is held, so every other getFlickr
                        // caller waits until configuration finishes.
                        sConfigDelegate.backgroundConfigureFlickr(sFlickr);
                        // Set only after configuration so no caller gets a half-configured
                        // instance through the fast path.
                        sInitialized = true; // it's ok now, everyone leave it alone!
                    }
                }
            }
            finally {
                sConfigLock.unlock();
            }
        }
        return sFlickr;
    } // getFlickr
}
