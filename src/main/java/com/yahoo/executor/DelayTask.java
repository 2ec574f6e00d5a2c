/*
 * Timer task that, when fired, submits its wrapped task to that task's owner executor.
 */
package com.yahoo.executor;

import java.util.TimerTask;

final class DelayTask extends TimerTask {
  private ExecutorTask task;

  DelayTask(PooledExecutor pool, ExecutorTask task) {
    this.task = task;
  }

  @Override
  public final void run() {
    task.owner.submit(task);
  }
}
