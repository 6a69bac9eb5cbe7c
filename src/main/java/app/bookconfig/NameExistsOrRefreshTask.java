/*
 * Runnable for the collection table: kind 0 shows a short toast saying the name already exists,
 * and any other kind rebuilds the owner's table.
 */
package app.bookconfig;

import it.dv.pocket.engine.R;

import app.util.AppUtils;

public final class NameExistsOrRefreshTask implements Runnable {

    public final CollectionConfigTable owner;
    public final int kind;

    public NameExistsOrRefreshTask(CollectionConfigTable owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AppUtils.showShortToast(owner.config, R.string.set_name_exists);
                break;
            case 1:
            default:
                owner.rebuildTable();
                break;
        }
    }
}
