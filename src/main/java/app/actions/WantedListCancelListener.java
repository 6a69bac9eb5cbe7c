/*
 * Dialog button listener that only cancels the dialog it is attached to; having no state, its one
 * shared INSTANCE can be reused for any dialog.
 */
package app.actions;

import android.content.DialogInterface;

public final class WantedListCancelListener implements DialogInterface.OnClickListener {

    public static final WantedListCancelListener INSTANCE = new WantedListCancelListener();

    @Override
    public void onClick(DialogInterface dialog, int arg1) {
        dialog.cancel();
    }

}
