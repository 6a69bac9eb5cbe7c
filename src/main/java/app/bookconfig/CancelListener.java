/*
 * Stateless dialog button listener that cancels the dialog on any button; the single INSTANCE can
 * be shared freely.
 */
package app.bookconfig;

import android.content.DialogInterface;

public final class CancelListener implements DialogInterface.OnClickListener {

    public static final CancelListener INSTANCE = new CancelListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
