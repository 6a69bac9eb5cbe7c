package app.actions;

import android.content.DialogInterface;


/**
 * Shared, stateless dialog button listener that cancels its dialog, whatever button index it
 * receives.
 */
public final class NationDialogDismissListener implements DialogInterface.OnClickListener {
    public static final NationDialogDismissListener INSTANCE = new NationDialogDismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
