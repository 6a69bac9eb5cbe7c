package http;

import concurrency.ProgressListener;
import concurrency.ResultCallback;
import concurrency.ThreadExecutor;

import config.ClientError;

/**
 * Stands in for the OneDrive SDK's background send (not served): sends the request on the pool
 * thread it runs on, then hands the result or the error to callback on the main thread.
 */
public class HttpTask implements Runnable {
    public final DefaultHttpProvider provider;
    public final HttpRequest request;
    public final Class responseClass;
    public final Object body;
    public final ProgressListener progress;
    public final ResultCallback callback;

    public HttpTask(DefaultHttpProvider provider, HttpRequest request, Class responseClass, Object body,
                    ProgressListener progress, ResultCallback callback) {
        this.provider = provider;
        this.request = request;
        this.responseClass = responseClass;
        this.body = body;
        this.progress = progress;
        this.callback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void run() {
        ThreadExecutor.MainThreadExecutor foreground = ((ThreadExecutor) provider.executors).executor;
        try {
            Object result = provider.send(request, responseClass, body, progress, null);
            foreground.execute(() -> callback.onSuccess(result));
        } catch (ClientError e) {
            foreground.execute(() -> callback.onError(e));
        }
    }
}
