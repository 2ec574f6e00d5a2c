package com.yahoo.executor;

import java.util.concurrent.Future;

/**
 * Helper that manages delayed, queued or serialized execution of tasks.
 */
public abstract class AbstractExecutor {
  /**
   * Basic noop runnable.
   */
  static Runnable NO_OP = new Runnable() {
    @Override
    public final void run() {
    }
  };
  protected final AbstractExecutor parent;
  protected final boolean serial;
  protected final boolean notifyParents;
  
  AbstractExecutor(String name, AbstractExecutor parent, boolean serial) {
    // Parent notification is inherited from the parent; root executors never notify.
    this(name, parent, serial, parent == null ? false : parent.notifyParents);
  }

  private AbstractExecutor(String name, AbstractExecutor parent, boolean serial, boolean notify) {
    this.parent = parent;
    this.serial = serial;
    this.notifyParents = notify;
  }

  /**
   * Runs the given task inline on the first executor up the tree that accepts
   * it, or else directly on the calling thread.
   * 
   * @return always true.
   */
  protected final boolean runInline(Runnable task) {
    // The search starts at the parent, not at this executor, and climbs until some ancestor runs
    // the task itself.
    AbstractExecutor currentExecutor = parent;
    while (currentExecutor != null) {
      if (currentExecutor.tryRunInline(task)) {
        return true;
      }
      currentExecutor = currentExecutor.parent;
    }

    // With no accepting ancestor, the task runs on the caller's thread.
    task.run();

    return true;
  }

  protected abstract Future<Void> schedule(Runnable task, long delay);

  protected abstract void execute(Runnable task);

  protected abstract Future<Void> submit(Runnable task);

  /**
   * Attempts to run the task inline/synchronously on this executor.
   * 
   * @return true if this was run inline.
   */
  protected boolean tryRunInline(Runnable task) {
    // The default declines, so runInline keeps climbing.
    return false;
  }

  /**
   * Called from a subexecutor when it has enqueued a task that it waits for.
   */
  protected void onEnqueued(Runnable nestedExecutedTask) {
  }

  /**
   * Called when the subtask is complete.
   */
  protected abstract void onTaskDone(Runnable task);
}
