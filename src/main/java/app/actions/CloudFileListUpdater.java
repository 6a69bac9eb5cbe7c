/*
 * Background job that fetches a file list from a cloud source and hands it to a file chooser
 * screen. It records the source as CloudAdapter.current, asks it for file names given
 * selectedFiles, replaces the chooser's fileNames with a sorted copy, and posts a
 * FileChooserSetupTask to the UI handler with the views it needs. Any Throwable is logged and
 * reported with a restore-error tooltip for 5 seconds.
 */
package app.actions;

import android.view.View;
import android.view.ViewGroup;

import app.cloud.CloudAdapter;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraFileChooser;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public final class CloudFileListUpdater implements Runnable {

    public final MascheraFileChooser fileChooser;
    public final CloudAdapter cloudSource;
    public final Set selectedFiles;
    public final View anchorView;
    public final ViewGroup container;
    public final ActionBar actionBar;

    @Override
    public final void run() {
        Throwable error;
        try {
            // Set before listing, so the source remains current even when listing fails.
            CloudAdapter.current = cloudSource;
            final List<String> files = cloudSource.listFiles(selectedFiles);
            fileChooser.fileNames.clear();
            fileChooser.fileNames.addAll(files);
            // Only fileNames is sorted; the setup task receives the list in the order listFiles
            // returned it.
            Collections.sort(fileChooser.fileNames);
            AppState.lock.handler.post(new FileChooserSetupTask(fileChooser, files, anchorView, container, actionBar));
            // Returning here keeps the error handling below for the failure path only.
            return;
        } catch (Throwable th) {
            error = th;
        }

        AppUtils.logError("Error in MascheraFileChooser.retrieveFileListFromCloudTask", error);
        TooltipUtility.showTooltip(fileChooser, fileChooser.getText(R.string.msg_restore_error), 5000L);
    }

    public CloudFileListUpdater(MascheraFileChooser fileChooser, CloudAdapter cloudSource, Set selectedFiles, View anchorView, ViewGroup container, ActionBar actionBar) {
        this.fileChooser = fileChooser;
        this.cloudSource = cloudSource;
        this.selectedFiles = selectedFiles;
        this.anchorView = anchorView;
        this.container = container;
        this.actionBar = actionBar;
    }
}
