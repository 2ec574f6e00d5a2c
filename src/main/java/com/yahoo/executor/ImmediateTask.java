/*
 * Wraps tasks given to QueuedExecutor.submit; when it completes or is cancelled, owner.onTaskDone
 * clears the running slot and drains the queue.
 */
package com.yahoo.executor;

final class ImmediateTask extends ExecutorTask {

  ImmediateTask(QueuedExecutor testQueue, QueuedExecutor serialQueue, AbstractExecutor executor,
      Runnable task) {
    super(serialQueue, executor, task);
  }

  @Override
  protected final void done() {
    owner.onTaskDone(this);
  }
}
