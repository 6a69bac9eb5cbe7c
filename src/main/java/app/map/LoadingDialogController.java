/*
 * Shows a horizontal progress dialog over the map screen, then starts a LoadPhotoTask on the
 * shared executor with this controller; progress then comes back through updateProgress, which
 * posts it to the UI handler.
 */
package app.map;

import android.app.ProgressDialog;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraMappa;

import java.util.concurrent.ThreadPoolExecutor;

import app.tasks2.LoadPhotoTask;

import app.ui.tasks.AppState;
import app.ui.tasks.UiTask;

/**
 * Progress dialog shown while a background task runs for the map screen.
 */
public class LoadingDialogController {
    public final ProgressDialog progressDialog;
    public LoadingDialogController(MascheraMappa mappa) {
        progressDialog = new ProgressDialog(mappa);
        progressDialog.setMax(100);
        progressDialog.setCancelable(true);
        progressDialog.setTitle(mappa.getString(R.string.wait_please));
        progressDialog.setMessage(mappa.getString(R.string.loading));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgress(0);
        // The dialog is shown before the task is submitted, so it already exists when the first
        // progress value arrives.
        progressDialog.show();

        ((ThreadPoolExecutor) AppState.executor.value).execute(new LoadPhotoTask(this, mappa));
    }

    /**
     * Wraps the value in a UiTask and posts it to AppState.lock.handler rather than touching the
     * dialog here, so the caller's thread does not matter.
     */
    public void updateProgress (int progressValue) {
        AppState.lock.handler.post(new UiTask(this, progressValue));
    }
}
