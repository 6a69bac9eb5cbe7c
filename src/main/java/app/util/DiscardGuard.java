/*
 * Asks before closing. requestClose calls the subclass's doClose at once, or shows a yes/no alert
 * first. Yes is handled by DialogClickHandler, and no goes to ClickHandler, which calls onDiscard
 * and cancels the dialog.
 */
package app.util;

import android.app.AlertDialog;
import android.content.Context;

import it.dv.pocket.engine.R;

public abstract class DiscardGuard {

    public final Context context;

    public DiscardGuard(Context context) {
        this.context = context;
    }

    public abstract void doClose();

    public void onDiscard() {
        // Called when the user declines to discard the changes
    }

    public void requestClose(boolean confirmNeeded) {
        if (!confirmNeeded) {
            doClose();
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Because the alert is not cancelable, the back key cannot dismiss it and a button must be
        // chosen.
        builder.setMessage(R.string.alert_discard_changes).setCancelable(false)
            .setPositiveButton(context.getString(R.string.yes), new DialogClickHandler(this))
            .setNegativeButton(context.getString(R.string.no), new ClickHandler(this));

        AlertDialog alert = builder.create();
        alert.show();
    }
}
