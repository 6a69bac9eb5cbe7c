/*
 * Worker for a PDF screen, chosen by kind. Kind 0, queued by BasePdfActivity.reloadVolume, reads
 * the outline of the screen's currentFilePath into outlineItems and, if pendingOutline is set,
 * posts a DelayedActionRunnable of kind 1 to the UI handler. On any failure it posts a
 * DispatchRunnable instead and logs the error. Every other kind only shows a 5-second
 * confirm-save-bookmark tooltip.
 */
package app.actions;


import app.tasks2.DispatchRunnable;
import app.core.WireReader;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;

import it.dv.pocket.engine.R;

/**
 * Loads the outline of the current PDF in background, or confirms a saved bookmark.
 */
public final class PdfLoaderTask implements Runnable {

    public final int kind;
    public final BasePdfActivity pdfScreen;

    public PdfLoaderTask(BasePdfActivity pdfScreen, int kind) {
        this.kind = kind;
        this.pdfScreen = pdfScreen;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    BasePdfActivity screen = this.pdfScreen;
                    try {
                        // outlineItems is set before pendingOutline is checked, so a request that
                        // is already pending when the read finishes gets the follow-up.
                        screen.outlineItems = WireReader.readOutlines(screen.currentFilePath);
                        if (screen.pendingOutline) {
                            AppState.lock.handler.post(new DelayedActionRunnable(screen, 1));
                        }
                    } catch (Throwable e) {
                        // The failure is posted to the UI thread before logging, and outlineItems
                        // stays null, so openOutline keeps waiting.
                        AppState.lock.handler.post(new DispatchRunnable(screen));
                        AppUtils.logError("Error in BasicMascheraCatalogo.loadPDF", e);
                    }
                    return;
                }
            default:
                {
                    BasePdfActivity screen = this.pdfScreen;
                    TooltipUtility.showTooltip(screen, screen.getText(R.string.confirm_save_bookmark), 5000L);
                    return;
                }
        }
    }
}
