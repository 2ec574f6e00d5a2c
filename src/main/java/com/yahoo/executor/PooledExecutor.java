/*
 * Runs queued tasks on a bounded thread pool and delays tasks with a shared timer. Drain passes
 * queued tasks to dispatch; schedule arms the timer, whose DelayTask later submits the task to its
 * owner.
 */
package com.yahoo.executor;

import java.util.Timer;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * This implementation leaves the implementation of tasks to an Executor and
 * simply handles the timer.
 */
public final class PooledExecutor extends QueueExecutorBase {
  /**
   * Static daemon timer: one background thread fires the delayed tasks of all instances.
   */
  private static Timer timer = new Timer("ExecutorQueue Global Timer", true);
  
  private Executor executor;

  public PooledExecutor(String name, int count) {
    super(name, null, true);
    int threads = 8;
    int maxThreads = 30;
    int queueSize1 = 120;
    long timeout = 1000;
    
    ArrayBlockingQueue<Runnable> queue =
        new ArrayBlockingQueue<Runnable>(queueSize1);
    executor =
        new ThreadPoolExecutor(threads, maxThreads, timeout,
            TimeUnit.MILLISECONDS, queue);
  }

  @Override
  public final Future<Void> schedule(Runnable task, long delay) {
    ExecutorTask wrappedTask =
        (task instanceof ExecutorTask) ? (ExecutorTask) task : new ExecutorTask(
            this, this, task);

    // When the timer fires, the task is submitted to its owner.
    DelayTask timerTask = new DelayTask(this, wrappedTask);
    wrappedTask.cancelTimer();

    // Start the timer.
    timer.schedule(timerTask, delay);
    return wrappedTask;
  }

  @Override
  protected final synchronized boolean dispatch(ExecutorTask task) {
    try {
      // With 30 threads busy and 120 tasks queued, execute rejects the task; returning false makes
      // drain requeue it at the head and stop.
      executor.execute(task);
    } catch (Exception ex) {
      return false;
    }
    return true;
  }
}
