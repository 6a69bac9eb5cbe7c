package concurrency;

/**
 * Stands in for the OneDrive SDK's executors interface (IExecutors; not served). Callers cast it
 * to ThreadExecutor, the SDK's default executors.
 */
public interface ExecutorProvider {
}
