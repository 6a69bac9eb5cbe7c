/*
 * This runnable's mode picks the work for a BasePdfActivity. Mode 0 updates country data from the
 * open PDF document and then posts a PdfLoaderTask with mode 1 to the shared handler. Any other
 * mode clears the pending-outline flag and opens the outline.
 */
package app.actions;


import app.core2.CountryUpdater;

import app.ui.tasks.AppState;

public final class DelayedActionRunnable implements Runnable {

    public final int mode;
    public final BasePdfActivity owner;

    public DelayedActionRunnable(BasePdfActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                CountryUpdater.update(owner.pdfDocument, false);
                AppState.lock.handler.post(new PdfLoaderTask(owner, 1));
                break;
            default:
                owner.pendingOutline = false;
                owner.openOutline();
                break;
        }
    }
}
