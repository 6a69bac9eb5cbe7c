package concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

import store.Store;

/**
 * Stands in for the OneDrive SDK's default executors (not served): requests run on pool, results
 * are handed to callbacks on the main thread through executor.
 */
public class ThreadExecutor implements ExecutorProvider {
    public final Store store;
    public final ThreadPoolExecutor pool = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    public final MainThreadExecutor executor = new MainThreadExecutor();

    public ThreadExecutor(Store store) {
        this.store = store;
    }

    /**
     * Runs tasks on the main thread, in the order they are given.
     */
    public static class MainThreadExecutor implements Executor {
        private Handler handler;

        /** Binds to the main looper on first use. */
        public synchronized void prepare() {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
        }

        @Override
        public void execute(Runnable task) {
            prepare();
            handler.post(task);
        }
    }
}
