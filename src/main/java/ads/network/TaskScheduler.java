/*
 * Base for background jobs: the constructor wraps the instance in one ScheduledTask, schedule
 * submits that runnable to the shared executor and returns its future, and subclasses supply
 * execute.
 */
package ads.network;

import com.google.android.gms.internal.ads.c8_2;

import app.core.TaskExecutor;
import app.core.TaskFuture;
import app.core.TaskSchedulers;

public abstract class TaskScheduler {
  public final Runnable task;

  public TaskScheduler() {
    this.task = new ScheduledTask(this);
  }

  public final TaskFuture<?> schedule() {
    TaskExecutor executor = TaskSchedulers.executor;
    return ((c8_2) executor).a(task);
  }

  public abstract void execute();
}
