/*
 * Starts long configuration jobs off the UI thread. Each method shows a progress dialog on the
 * config screen and then queues a task on the shared ThreadPoolExecutor, passing that dialog into
 * it.
 */
package app.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.net.Uri;

import app.legacy.migration.MigrationProgressDialog;
import app.ui.tasks.AppState;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public class ConfigTasks {

    /**
     * Shows a progress dialog and submits the file import task.
     */
    public static void importFile(MascheraConfig config, Uri attachedUri, String delimiter, List<int[]> columns, Boolean removeAccents, Dialog d) {
        // The progress dialog is shown before the task is queued and is handed to it together with
        // the caller's dialog d.
        final ProgressDialog parzialeDialog = AppUtils.showProgressDialog(config, R.string.import_file);
        ((ThreadPoolExecutor) AppState.executor.value).execute(new CoinsImportTask(attachedUri, config, delimiter, columns, removeAccents, d, parzialeDialog));
    }

    /**
     * Shows a progress dialog and submits the configuration restore task.
     */
    public static void restoreConfig(MascheraConfig config, Uri attachedUri, String delimiter) {
        MigrationProgressDialog d = new MigrationProgressDialog(config, R.string.config_restore);
        // The dialog is reset with resetBars(3) before BackgroundTask is queued, so the task
        // starts from a fresh dialog.
        d.resetBars(3);
        ((ThreadPoolExecutor) AppState.executor.value).execute(new BackgroundTask(d, delimiter, attachedUri, config));
    }
}
