package app.tasks;


import app.db.Database;
import app.model.Bookmark;
import app.ui.tasks.AppState;
import app.util.CoinGalleryAdapter2;

/**
 * Deletes a set (Bookmark) the user confirmed in a gallery of sets (ButtonClickListener kind 7):
 * its row goes from the collection database and from AppState.app.catalogSets, then the gallery,
 * which has already dropped it from its own list, is redrawn on the main thread.
 */
public final class ItemActionTask implements Runnable {

    public final CoinGalleryAdapter2 adapter;
    public final Bookmark set;

    public ItemActionTask(CoinGalleryAdapter2 adapter, Bookmark set) {
        this.adapter = adapter;
        this.set = set;
    }

    @Override
    public void run() {
        Database.instance.getMintDao().deleteItemById(set.id);
        AppState.app.catalogSets.removeIf(b -> b.id != null && b.id.equals(set.id));
        AppState.lock.handler.post(adapter::notifyDataSetChanged);
    }
}
