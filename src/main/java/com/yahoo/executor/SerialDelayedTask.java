/*
 * Made by SerialExecutor.schedule with that executor as owner, whose onTaskDone does nothing on
 * completion.
 */
package com.yahoo.executor;

final class SerialDelayedTask extends ExecutorTask {

  SerialDelayedTask(SerialExecutor executor, AbstractExecutor owner,
      Runnable task) {
    super(executor, owner, task);
  }

  @Override
  protected final void done() {
    owner.onTaskDone(this);
  }
}
