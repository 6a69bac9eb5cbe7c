package dispatch;

import concurrency.ResultCallback;
import concurrency.ThreadExecutor;

import config.ClientError;

/**
 * Stands in for the OneDrive SDK's foreground failure task (not served): hands error to callback.
 */
public class ErrorNotifier implements Runnable {
    public final ThreadExecutor executors;
    public final ResultCallback callback;
    public final ClientError error;

    public ErrorNotifier(ThreadExecutor executors, ResultCallback callback, ClientError error) {
        this.executors = executors;
        this.callback = callback;
        this.error = error;
    }

    @Override
    public void run() {
        callback.onError(error);
    }
}
