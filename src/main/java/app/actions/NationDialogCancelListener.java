package app.actions;

import android.content.DialogInterface;


/**
 * Shared, stateless dialog button listener that cancels its dialog, whatever button index it
 * receives.
 */
public final class NationDialogCancelListener implements DialogInterface.OnClickListener {
    public static final NationDialogCancelListener INSTANCE = new NationDialogCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
