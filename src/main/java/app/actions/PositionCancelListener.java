/*
 * Dialog button listener that only cancels the dialog; it keeps no state, so the single shared
 * INSTANCE serves every dialog.
 */
package app.actions;

import android.content.DialogInterface;

public final class PositionCancelListener implements DialogInterface.OnClickListener {

    public static final PositionCancelListener INSTANCE = new PositionCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.cancel();
    }

}
