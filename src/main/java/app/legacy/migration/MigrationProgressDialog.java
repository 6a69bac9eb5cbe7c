/*
 * Builds the non-cancelable migration dialog from a layout holding ten progress bars and a
 * scrollable HTML help note. It exposes the bars so migration steps can set their maximums and
 * post their updates through postBarUpdate.
 */
package app.legacy.migration;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ProgressBar;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.MyLabel;

import app.ui.tasks.AppState;
import app.tasks2.RefreshUiTask;

/**
 * Dialogo con barre di avanzamento.
 */
public class MigrationProgressDialog {
    public final AlertDialog dialog;
    public final ProgressBar booksBar;
    public final ProgressBar itemsBar;
    public final ProgressBar wantedBar;
    public final ProgressBar setsBar;
    public final ProgressBar flagsBar;
    public final ProgressBar picturesBar;
    public final ProgressBar picturesWantedBar;
    public final ProgressBar readingBar;
    public final ProgressBar configBar;
    public final ProgressBar countriesBar;

    /**
     * Aggiorna la barra tramite l'handler dell'applicazione.
     */
    public static void postBarUpdate(ProgressBar bar) {
        // Posts a RefreshUiTask for the bar to AppState.lock.handler, so the bar change runs on
        // that handler's thread rather than the caller's.
        AppState.lock.handler.post(new RefreshUiTask(bar));
    }

    public MigrationProgressDialog(Activity activity, int title) {
        // Inflated with a null root because the view is handed to the dialog builder below rather
        // than attached to a parent.
        View layout = activity.getLayoutInflater().inflate(R.layout.dialog_migrazione, null);
        readingBar = layout.findViewById(R.id.pbReading);
        configBar = layout.findViewById(R.id.pbConfig);
        booksBar = layout.findViewById(R.id.pbBooks);
        itemsBar = layout.findViewById(R.id.pbItems);
        wantedBar = layout.findViewById(R.id.pbWanted);
        setsBar = layout.findViewById(R.id.pbSets);
        flagsBar = layout.findViewById(R.id.pbFlags);
        picturesBar = layout.findViewById(R.id.pbPictures);
        picturesWantedBar = layout.findViewById(R.id.pbPicturesWanted);
        countriesBar = layout.findViewById(R.id.pbCountries);
        // The help string is parsed as HTML, and the scrolling movement method keeps a note longer
        // than its space readable.
        MyLabel note = layout.findViewById(R.id.lblNote); note.setText(Html.fromHtml(activity.getString(R.string.help_migration_android_11)));
        note.setMovementMethod(new ScrollingMovementMethod());
        // Not cancelable, so back or an outside touch cannot dismiss it during migration; it is
        // shown as soon as it is built.
        dialog = new AlertDialog.Builder(activity)
            .setTitle(title)
            .setCancelable(false)
            .setView(layout)
            .create();
        dialog.show();
    }

    /**
     * Sets every bar back to 0 but changes only readingBar's maximum; the other bars get theirs
     * from the steps that use them, such as importCountries.
     */
    public void resetBars(int max) {
        readingBar.setProgress(0);
        readingBar.setMax(max);
        readingBar.setProgress(0);
        booksBar.setProgress(0);
        itemsBar.setProgress(0);
        wantedBar.setProgress(0);
        setsBar.setProgress(0);
        flagsBar.setProgress(0);
        picturesBar.setProgress(0);
        picturesWantedBar.setProgress(0);
        countriesBar.setProgress(0);
        configBar.setProgress(0);
    }
}
