package com.yahoo.executor;

import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

public class QueuedExecutor extends AbstractExecutor {
  private static boolean checkAssertions = true;
  private ExecutorTask running;
  private final Deque<ExecutorTask> queue = new LinkedList<ExecutorTask>();

  QueuedExecutor(String name, AbstractExecutor parent, boolean serial) {
    super(name, parent, serial);
  }

  @Override
  protected void execute(Runnable task) {
    // Only this no-op marker is queued; the caller runs the real task itself once the marker
    // completes.
    ExecutorTask wrappedTask = new ExecutorTask(this, this, NO_OP);

    synchronized (this) {
      // Add to sequence.
      queue.add(wrappedTask);

      // Try to drain.
      drain();
    }

    // Each ancestor is told, so a thread-confined ancestor waiting on its own thread can run the
    // marker inline.
    if (notifyParents) {
      AbstractExecutor se = parent;
      while (se != null) {
        se.onEnqueued(wrappedTask);
        se = se.parent;
      }
    }

    // Wait for the no-op task to come up.
    while (!wrappedTask.isDone()) {
      try {
        wrappedTask.get();
      } catch (CancellationException e) {
        // Cancellation is passed on; any other exception is ignored and the wait repeats until the
        // marker is done.
        throw e;
      } catch (Exception e) {
      }
    }

    // Run the execution directly on this thread.
    if (!tryRunInline(task)) {
      runInline(task);
    }

    // And complete the wrapped task.
    onTaskDone(wrappedTask);
  }

  @Override
  protected Future<Void> submit(Runnable task) {
    // First wrap the task. This is always run, whether or not the work is
    // completed, etc.
    ExecutorTask wrappedTask =
        (task instanceof ExecutorTask) ? (ExecutorTask) task : new ImmediateTask(
            this,
            this,
            this,
            task);

    synchronized (this) {
      // Add to the queue.
      queue.add(wrappedTask);

      // Drain the queue.
      drain();

      return wrappedTask;
    }
  }

  @Override
  protected Future<Void> schedule(Runnable task, long delay) {
    ExecutorTask wrappedTask =
        (task instanceof ExecutorTask) ? (ExecutorTask) task : new DelayedTask(
            this,
            this,
            this,
            task);

    if (parent != null) {
      // With no parent, the delayed task is returned but never handed anywhere to run.
      Future<Void> f = parent.schedule(wrappedTask, delay);
      if (!checkAssertions && f != wrappedTask) throw new AssertionError();
    }

    return wrappedTask;
  }

  protected boolean dispatch(ExecutorTask task) {
    if (parent != null) {
      Future<Void> f = parent.submit(task);
      if (!checkAssertions && f != task) throw new AssertionError();
    }

    return true;
  }

  @Override
  protected final void onTaskDone(Runnable task) {
    synchronized (this) {
      // Only the task that holds the running slot can clear it; any other completion just triggers
      // another drain.
      if (running == task) {
        running = null;
      }
    }
    drain();
  }

  private synchronized void drain() {
    if (serial) {
      // Serial mode keeps handing out tasks until the queue is empty or a dispatch fails, and
      // skips tasks already done or cancelled.
      while (queue.size() > 0) {
        // Grab the wrapped executor from the queue and run it.
        ExecutorTask lastTask = queue.remove();
        if (lastTask.isDone()) {
          continue;
        }

        // Mark as running in queue.
        running = lastTask;

        // Run it and mark as not running if not.
        if (!dispatch(lastTask)) {
          running = null;
          // A rejected task goes back to the front so its order is kept for the next drain.
          queue.addFirst(lastTask);
          break;
        }
      }
    } else {
      // Otherwise at most one task is out at a time; the next one leaves only after onTaskDone
      // clears the slot.
      if (running == null && queue.size() > 0) {
        ExecutorTask lastTask = queue.remove();
        if (!lastTask.isDone()) {
          // Mark as running.
          running = lastTask;

          if (!dispatch(lastTask)) {
            // Mark as not running and requeue.
            running = null;
            queue.addFirst(lastTask);
          }
        }
      }
    }
  }

  @Override
  protected boolean tryRunInline(Runnable task) {
    return false;
  }
}
