/*
 * A single stateless instance dismisses the clicked dialog whatever button was pressed. Unlike
 * cancel, dismiss does not fire the dialog's cancel listener.
 */
package app.actions;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int arg1) {
        dialog.dismiss();
    }
}
