/*
 * Two-step task. Mode 0 stores the Colnect account and key from Defaults' current values as
 * settings, then posts mode 1 to the AppState.lock handler. Any other mode sets RESULT_OK with an
 * empty Intent and finishes the dialog activity.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;

import it.dv.pocket.engine.gui.maschere.MascheraDialogConfigColnect;

import java.util.Objects;

import app.ui.tasks.AppState;
import app.util.AppConfig;
import app.util.Defaults;

public final class ColnectConfigTask implements Runnable {
    public final int mode;
    public final MascheraDialogConfigColnect dialog;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Objects.requireNonNull(dialog);
                Objects.requireNonNull(AppState.dbHandler);
                AppConfig.putSetting("COLN_ACCOUNT", Defaults.currentValue);
                AppConfig.putSetting("COLN_KEY", Defaults.currentKey);
                // The activity is finished from a separate posted task, after both settings have
                // been written.
                AppState.lock.handler.post(new ColnectConfigTask(dialog, 1));
                return;
            default:
                Activity activity = this.dialog;
                Objects.requireNonNull(activity);
                activity.setResult(Activity.RESULT_OK, new Intent());
                activity.finish();
                return;
        }
    }

    public ColnectConfigTask(MascheraDialogConfigColnect dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }
}
