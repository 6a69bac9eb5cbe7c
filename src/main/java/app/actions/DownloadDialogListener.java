/*
 * Click listener for MascheraDownload dialogs that cancels the dialog in both cases. Kind 0 first
 * clears the screen's pending rowToDelete, and any other kind first calls startDownload with a
 * null first argument, BUTTON_NEGATIVE and true.
 */
package app.actions;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDownload;

public final class DownloadDialogListener implements DialogInterface.OnClickListener {

    public final int kind;

    public final MascheraDownload maschera;

    public DownloadDialogListener(MascheraDownload maschera, int kind) {
        this.kind = kind;
        this.maschera = maschera;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                maschera.rowToDelete = null;
                dialog.cancel();
                break;
            default:
                maschera.startDownload(null, DialogInterface.BUTTON_NEGATIVE, true);
                dialog.cancel();
                break;
        }
    }
}
