/*
 * Builds a parentless serial queue, so drain dispatches each pending task in turn; execute and
 * submit become public and final, and schedule public and overridable.
 */
package com.yahoo.executor;

import java.util.concurrent.Future;

public class QueueExecutorBase extends QueuedExecutor {
  QueueExecutorBase(String name, AbstractExecutor parent, boolean notify) {
    super(name, null, true);
  }

  @Override
  public final void execute(Runnable task) {
    super.execute(task);
  }
  
  @Override
  public final Future<Void> submit(Runnable task) {
    return super.submit(task);
  }
  
  @Override
  public Future<Void> schedule(Runnable task, long delay) {
    return super.schedule(task, delay);
  }
}
