package com.yahoo.executor;

import java.util.concurrent.Future;

/**
 * This implementation ensures that everything that runs on it, or on serial
 * queues underneath it, runs on the same thread.
 * 
 * It will try to run as much inline as it can, e.g. it will run inline if it is
 * executed on its own thread.
 */
public class ThreadConfinedExecutor extends QueuedExecutor {
  /**
   * Each thread sees only the executor whose tryRunInline it is currently inside; nested calls
   * stack by saving and restoring the previous value.
   */
  private static final ThreadLocal<ThreadConfinedExecutor> currentExecutor = new ThreadLocal<ThreadConfinedExecutor>();
  /**
   * Set only while tryRunInline is running a task, so execute and onEnqueued can tell whether the
   * caller is already on this executor's thread.
   */
  private Thread runningThread;

  /**
   * Returns the executor that is currently running on this thread.
   * 
   * @return The current executor, or null
   */
  public static ThreadConfinedExecutor current() {
    return currentExecutor.get();
  }

  public ThreadConfinedExecutor(String name, AbstractExecutor parent) {
    super(name, parent, false);
  }

  @Override
  protected final void execute(Runnable task) {
    synchronized (this) {
      // A caller already on the running thread must not queue and wait, because it would be
      // waiting on the thread it occupies.
      if (runningThread == Thread.currentThread()) {
        // Wrapped tasks are handed to the parent instead.
        if (task instanceof ExecutorTask) {
          if (parent != null) {
            parent.execute(task);
          }
        } else {
          // Else run on the current thread.
          task.run();
        }
        return;
      }
    }

    // Any other thread goes through the queue and blocks until its turn comes up.
    super.execute(task);
  }

  @Override
  public final Future<Void> submit(Runnable task) {
   return super.submit(task);
  }

  @Override
  public final Future<Void> schedule(Runnable task, long delay) {
    return super.schedule(task, delay);
  }

  @Override
  protected final boolean tryRunInline(Runnable task) {
    // Override the thread local's executor with this, run
    // the task and finally reset it.
    ThreadConfinedExecutor lastExecutor;
    Thread lastThread;
    // Saving the previous executor and thread lets a nested inline run on the same thread hand
    // both back when it finishes.
    synchronized (this) {
      lastExecutor = ThreadConfinedExecutor.currentExecutor.get();
      ThreadConfinedExecutor.currentExecutor.set(this);
      lastThread = runningThread;
      runningThread = Thread.currentThread();
    }

    try {
      runInline(task);
    } catch (Throwable ex) {
      // The saved state is restored on failure too, so a throwing task does not leave this thread
      // marked as running.
      synchronized (this) {
        runningThread = lastThread;
        ThreadConfinedExecutor.currentExecutor.set(lastExecutor);
      }
      throw ex;
    }

    synchronized (this) {
      runningThread = lastThread;
      ThreadConfinedExecutor.currentExecutor.set(lastExecutor);
    }
    
    return true;
  }

  @Override
  protected final void onEnqueued(Runnable task) {
    // A subexecutor waiting on the thread that is already running this executor gets its task run
    // at once.
    if (Thread.currentThread() == runningThread) {
      task.run();
    }
  }

  protected final SerialExecutor newSerialExecutor(String executionName) {
    return new SerialExecutor(this, executionName, this);
  }
}
