package concurrency;

/**
 * Stands in for the OneDrive SDK's progress callback (IProgressCallback; not served).
 */
public interface ProgressListener<T> extends ResultCallback<T> {
    void onProgress(long totalBytes, long transferredBytes);
}
