/*
 * Made by QueuedExecutor.schedule; when it completes or is cancelled, it calls its owner's
 * onTaskDone so the queue drains on.
 */
package com.yahoo.executor;

final class DelayedTask extends ExecutorTask {

  DelayedTask(QueuedExecutor testQueue, QueuedExecutor serialQueue, AbstractExecutor executor,
      Runnable task) {
    super(serialQueue, executor, task);
  }

  @Override
  protected final void done() {
    owner.onTaskDone(this);
  }
}
