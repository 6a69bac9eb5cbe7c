package app.actions;

import android.content.DialogInterface;

import it.dv.pocket.engine.gui.maschere.MascheraDesktop;

/**
 * A shared stateless instance. Any button only cancels the dialog.
 */
public final class DesktopDialogCancelListener implements DialogInterface.OnClickListener {
    public static final DesktopDialogCancelListener INSTANCE = new DesktopDialogCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int columns = MascheraDesktop.columns;
        dialogInterface.cancel();
    }
}
