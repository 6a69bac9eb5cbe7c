/*
 * Stateless dialog button handler that just cancels its dialog, offered as one shared instance
 * since it keeps no state.
 */
package app.actions;

import android.content.DialogInterface;


public final class DismissClickListener2 implements DialogInterface.OnClickListener {

    public static final DismissClickListener2 instance = new DismissClickListener2();

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.cancel();
    }
}
