/*
 * Shared, stateless dialog button listener that cancels its dialog, whatever button index it
 * receives.
 */
package app.actions;

import android.content.DialogInterface;


public final class DesktopDialogCancelListener implements DialogInterface.OnClickListener {
    public static final DesktopDialogCancelListener INSTANCE = new DesktopDialogCancelListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
