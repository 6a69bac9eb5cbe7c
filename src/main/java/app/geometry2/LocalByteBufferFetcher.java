package app.geometry2;

import java.nio.ByteBuffer;
import java.util.concurrent.ThreadPoolExecutor;

import app.core2.MigrationWorker;
import app.tasks2.UiTaskRunnable2;
import app.ui.tasks.AppState;

/**
 * Fetches bytes for a dv: path on the shared pool, handing this fetcher and the callback to the
 * runnable.
 */
public class LocalByteBufferFetcher implements l2.d_2<ByteBuffer> {

    public final String path;

    public LocalByteBufferFetcher(String dvUri) {
        path = dvUri;
    }

    @Override
    public void e(com.bumptech.glide.a_2 priority, l2.d_2.a_2<? super ByteBuffer> callback) {
        // The data is loaded on the shared background pool.
        MigrationWorker worker = AppState.executor;
        UiTaskRunnable2 fetchRunnable = new UiTaskRunnable2(this, callback);
        ((ThreadPoolExecutor) worker.pool).execute(fetchRunnable);
    }

    @Override
    public Class<ByteBuffer> a() {
        return ByteBuffer.class;
    }

    @Override
    public void cancel() {
        // We don't support cancellation.
    }

  
    @Override
    public void b() {
        // Nothing to clean up.
    }

    @Override
    public com.bumptech.glide.load.a_2 f() {
        return com.bumptech.glide.load.a_2.LOCAL;
    }
}
