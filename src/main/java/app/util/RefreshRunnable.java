/*
 * Shared runnable that advances AbstractDownloadTask's static progress dialog by one step per run.
 */
package app.util;

public final class RefreshRunnable implements Runnable {
    public static final RefreshRunnable INSTANCE = new RefreshRunnable();

    @Override
    public final void run() {
        AbstractDownloadTask.progressDialog.incrementProgressBy(1);
    }
}
