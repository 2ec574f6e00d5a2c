package com.yahoo.executor;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public final class SerialExecutor extends AbstractExecutor {
  private static boolean checkAssertions = true;
  private Deque<Runnable> pending = new LinkedList<Runnable>();
  /**
   * Starts suspended at 1, so every task is held in pending until the first resume.
   */
  private int suspendCount = 1;

  public SerialExecutor(ThreadConfinedExecutor mainExecutor, String name,
      ThreadConfinedExecutor parent) {
    super(name, parent, true);
  }

  @Override
  public final void execute(Runnable task) {
    boolean released;
    synchronized (this) {
      released = suspendCount == 0;
    }

    // If resumed, execute on the parent.
    if (released) {
      parent.execute(task);
      return;
    }

    // The no-op wrapper only marks this caller's turn; once it completes, the real task runs on
    // the calling thread.
    ExecutorTask wrappedTask = new ExecutorTask(this, parent, NO_OP);

    synchronized (this) {
      // Add to sequence, or hand straight to the parent if resumed in the meantime.
      if (suspendCount == 0) {
        parent.submit(wrappedTask);
      } else {
        pending.add(wrappedTask);
      }
    }

    // Wait for the no-op task to come up.
    while (!wrappedTask.isDone()) {
      try {
        wrappedTask.get();
      } catch (CancellationException e) {
        throw e;
      } catch (Exception e) {
      }
    }

    // Run the execution directly on this thread.
    if (!tryRunInline(task)) {
      runInline(task);
    }

    // And complete the wrapped task.
    wrappedTask.owner.onTaskDone(wrappedTask);
  }

  @Override
  public final synchronized Future<Void> submit(Runnable task) {
    // Is the executor resumed?
    if (suspendCount == 0) {
      return parent.submit(task);
    }

    // Else defer until resumed.
    SerialTask serialTask = new SerialTask(this, parent, task);
    pending.add(serialTask);
    return serialTask;
  }

  @Override
  public final synchronized Future<Void> schedule(Runnable task, long delay) {
    // The delayed task names this executor as its owner, so its completion comes back through
    // onTaskDone here.
    SerialDelayedTask serialTask = new SerialDelayedTask(this, this, task);
    return parent.schedule(serialTask, delay);
  }
  
  /**
   * Decrements the suspend count. Once it reaches zero, all pending tasks are
   * submitted to the parent executor.
   */
  public final synchronized void resume() {
    // With checkAssertions true this check never fires, and extra resume calls are then ignored.
    if (!checkAssertions && suspendCount <= 0) throw new AssertionError();
    if (suspendCount > 0) {
      suspendCount--;
      if (suspendCount == 0) {
        // Pending tasks go to the parent in the order they were added, and the list is then
        // replaced rather than cleared.
        for (Runnable task : pending) {
          // From here on, pending and later tasks go straight to the parent
          // executor.
          parent.submit(task);
        }

        // Start over with an empty list.
        pending = new LinkedList<Runnable>();
      }
    }
  }

  @Override
  public final void onTaskDone(Runnable task) {
  }
}
