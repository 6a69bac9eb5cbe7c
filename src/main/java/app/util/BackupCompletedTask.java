/*
 * Once a backup finishes, hides the progress view, re-enables the controls of the container, of
 * the view's parent and of the action bar, shows a short confirmation toast, and then passes
 * showAfter to the configuration screen.
 */
package app.util;

import android.view.View;
import android.view.ViewGroup;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.actionbar.ActionBar;
import it.dv.pocket.engine.gui.maschere.MascheraConfig;

/**
 * Restores the UI after a backup has completed, shows a confirmation and notifies the configuration screen.
 */
public final class BackupCompletedTask implements Runnable {
    public final View view;
    public final ViewGroup container;
    public final ActionBar actionBar;
    public final MascheraConfig config;
    public final boolean showAfter;

    public BackupCompletedTask(final View view, final ViewGroup container, final ActionBar actionBar,
            final MascheraConfig config, final boolean showAfter) {
        this.view = view;
        this.container = container;
        this.actionBar = actionBar;
        this.config = config;
        this.showAfter = showAfter;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
        AppUtils.setChildrenEnabled(container, true);
        // The progress view's own parent is re-enabled too, because it may not be the same group
        // as container.
        AppUtils.setChildrenEnabled((ViewGroup) view.getParent(), true);
        actionBar.setActionsEnabled(true);
        AppUtils.showShortToast(view.getContext(), R.string.msg_backup_completed);

        // This runs last, after every control has been enabled again.
        config.applySaveEnabled(showAfter);
    }
}
