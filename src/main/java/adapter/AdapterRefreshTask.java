package adapter;

import app.ui.base.TableAdapter;

/**
 * Posted to the main thread once a wanted-list row's selection has been stored (UiActionRunnable
 * kind 23, started by BaseWantedListAdapter): tells the wanted table to draw its rows again.
 */
public final class AdapterRefreshTask implements Runnable {
    private final TableAdapter adapter;

    public AdapterRefreshTask(TableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        ((BaseWantedListAdapter) adapter).observable.notifyChanged();
    }
}
