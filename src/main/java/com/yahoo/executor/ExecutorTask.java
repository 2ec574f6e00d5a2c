package com.yahoo.executor;

import java.util.TimerTask;
import java.util.concurrent.FutureTask;

public class ExecutorTask extends FutureTask<Void> {
  private TimerTask timerTask;
  public final AbstractExecutor owner;
  private Runnable command;

  ExecutorTask(AbstractExecutor executor, AbstractExecutor owner, Runnable task) {
    // The future itself always wraps the no-op; the real command runs from run().
    super(AbstractExecutor.NO_OP, null);
    this.owner = owner;
    command = task;
  }

  @Override
  public synchronized boolean cancel(boolean mayInterruptIfRunning) {
    super.cancel(mayInterruptIfRunning);
    if (timerTask != null) {
      timerTask.cancel();
    }
    // Returns true even when the task had already finished.
    return true;
  }

  /**
   * Cancels the timer task once this task is done.
   */
  public final synchronized void cancelTimer() {
    // Returns at once unless the task is already done.
    if (!isDone()) {
      return;
    }

    timerTask.cancel();
  }

  @Override
  public synchronized void run() {
    // The marker wrapper used by execute carries no command, so it only completes the future; a
    // cancelled task runs nothing.
    if (command != AbstractExecutor.NO_OP && !isCancelled()) {
      if (!owner.tryRunInline(command)) {
        owner.runInline(command);
      }
    }
    super.run();
  }
}
