/*
 * Shared click listener that dismisses whatever dialog ExportUtility.dialog holds at click time.
 */
package app.util;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override
    public final void onClick(View view) {
        ExportUtility.dialog.dismiss();
    }
}
