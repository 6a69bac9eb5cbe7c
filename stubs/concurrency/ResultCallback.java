package concurrency;

import config.ClientError;

/**
 * Stands in for the OneDrive SDK's callback (ICallback; not served): the result of a queued call,
 * on the main thread.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onError(ClientError error);
}
