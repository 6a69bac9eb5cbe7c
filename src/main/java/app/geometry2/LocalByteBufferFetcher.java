/*
 * Glide data fetcher for "dv:" URIs. loadData hands this fetcher and Glide's callback to a
 * LoadPhotoTask on the thread pool held in AppState.executor, and that task is left to deliver the
 * ByteBuffer or a failure.
 */
package app.geometry2;

import java.nio.ByteBuffer;
import java.util.concurrent.ThreadPoolExecutor;

import app.core2.MigrationWorker;
import app.tasks2.LoadPhotoTask;
import app.ui.tasks.AppState;

public class LocalByteBufferFetcher implements com.bumptech.glide.load.data.DataFetcher<ByteBuffer> {

    /**
     * The full "dv:" string, as passed in by DvUriModelLoader.
     */
    public final String path;

    public LocalByteBufferFetcher(String dvUri) {
        path = dvUri;
    }

    @Override
    public void loadData(com.bumptech.glide.Priority priority, com.bumptech.glide.load.data.DataFetcher.DataCallback<? super ByteBuffer> callback) {
        // The data is loaded on the shared background pool.
        MigrationWorker worker = AppState.executor;
        LoadPhotoTask fetchRunnable = new LoadPhotoTask(this, callback);
        ((ThreadPoolExecutor) worker.value).execute(fetchRunnable);
    }

    @Override
    public Class<ByteBuffer> getDataClass() {
        return ByteBuffer.class;
    }

    /**
     * A cancel from Glide does not stop the task, so a queued or running task still runs.
     */
    @Override
    public void cancel() {
        // We don't support cancellation.
    }

  
    @Override
    public void cleanup() {
        // Nothing to clean up.
    }

    @Override
    public com.bumptech.glide.load.DataSource getDataSource() {
        return com.bumptech.glide.load.DataSource.LOCAL;
    }
}
