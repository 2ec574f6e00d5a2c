/*
 * Deferred task held by a suspended SerialExecutor; on completion it notifies the parent executor,
 * its owner.
 */
package com.yahoo.executor;

final class SerialTask extends ExecutorTask {
  SerialTask(SerialExecutor executor, AbstractExecutor owner, Runnable task) {
    super(executor, owner, task);
  }

  @Override
  protected final void done() {
    owner.onTaskDone(this);
  }
}
