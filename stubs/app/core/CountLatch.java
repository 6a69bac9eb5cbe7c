package app.core;

/**
 * Stands in for the OneDrive SDK's one-shot waiter (SimpleWaiter; the SDK is not served): await
 * blocks until another thread calls signal, and returns at once after that.
 */
public class CountLatch {
    private boolean signalled;

    public synchronized void await() {
        while (!signalled) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    public synchronized void signal() {
        signalled = true;
        notifyAll();
    }
}
