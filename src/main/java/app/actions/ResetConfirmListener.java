/*
 * Dialog button listener that stores extra code 1 through AppConfig and then cancels the dialog,
 * whatever the button index.
 */
package app.actions;

import android.content.DialogInterface;

import app.util.AppConfig;

public final class ResetConfirmListener implements DialogInterface.OnClickListener {
    public static final ResetConfirmListener INSTANCE = new ResetConfirmListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultValue = CoinEditorBase.DEFAULT_VALUE;
        AppConfig.setExtraCode(1);
        dialogInterface.cancel();
    }
}
