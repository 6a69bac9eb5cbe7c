package app.core2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.ui.tasks.AppState;

/**
 * AppState.executor (MigrationWorker of 8) is the pool every screen's background task runs on,
 * starting with SplashScreen's start-up task.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedExecutorTest {

    @Test
    public void sharedPoolHandsEachTaskToAThreadAtOnce() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AppState.executor.value;
        assertEquals(3, pool.getCorePoolSize());
        assertEquals(Integer.MAX_VALUE, pool.getMaximumPoolSize());
        assertEquals(60L, pool.getKeepAliveTime(TimeUnit.SECONDS));
        assertTrue(pool.getQueue() instanceof SynchronousQueue);

        // Five tasks that wait for each other can only finish if none of them is queued.
        CountDownLatch started = new CountDownLatch(5);
        CountDownLatch done = new CountDownLatch(5);
        for (int i = 0; i < 5; i++) {
            pool.execute(() -> {
                started.countDown();
                try {
                    if (started.await(5, TimeUnit.SECONDS)) {
                        done.countDown();
                    }
                } catch (InterruptedException ignored) {
                }
            });
        }
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
