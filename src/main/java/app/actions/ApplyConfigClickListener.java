/*
 * Handles a dialog button that applies configuration settings. For action 2 it first unticks the
 * screen's vincoliCheck box, then passes the stored items, title, message, options, tag and value
 * to saveSettings, and then queues a ConfigTask of kind 3 on the shared thread pool.
 */
package app.actions;

import android.content.DialogInterface;

import app.ui.tasks.AppState;
import app.util.ConfigTask;

import it.dv.pocket.engine.gui.maschere.MascheraConfig;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

public final class ApplyConfigClickListener implements DialogInterface.OnClickListener {

    public final MascheraConfig screen;
    public final int action;
    public final List items;
    public final String title;
    public final String message;
    public final List options;
    public final String tag;
    public final String value;

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // Any action other than 2 leaves the check box as it is.
        if (action == 2) {
            screen.vincoliCheck.setChecked(false);
        }
        // saveSettings returns before the task is queued, so the task never runs ahead of the
        // saved values.
        screen.saveSettings(items, title, message, options, tag, value);
        ((ThreadPoolExecutor) AppState.executor.value).execute(new ConfigTask(screen, 3));
    }

    public ApplyConfigClickListener(MascheraConfig screen, int action, List items, String title, String message, List options, String tag, String value) {
        this.screen = screen;
        this.action = action;
        this.items = items;
        this.title = title;
        this.message = message;
        this.options = options;
        this.tag = tag;
        this.value = value;
    }

}
