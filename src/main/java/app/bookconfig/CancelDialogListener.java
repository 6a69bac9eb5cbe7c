/*
 * Dialog button listener that cancels its dialog whatever button was pressed; it keeps no state,
 * so one shared instance serves every dialog.
 */
package app.bookconfig;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {

    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
