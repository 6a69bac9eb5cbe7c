/*
 * Dialog button listener that clears PocketApplication.extraEnabled, stores extra code 0 through
 * AppConfig, and cancels the dialog. It mirrors ResetConfirmListener, which stores 1.
 */
package app.actions;

import android.content.DialogInterface;

import app.ui.tasks.PocketApplication;
import app.util.AppConfig;

public final class ResetSettingsListener implements DialogInterface.OnClickListener {
    public static final ResetSettingsListener INSTANCE = new ResetSettingsListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int defaultValue = CoinEditorBase.DEFAULT_VALUE;
        PocketApplication.extraEnabled = false;
        AppConfig.setExtraCode(0);
        dialogInterface.cancel();
    }
}
