/*
 * Removes every row shown in the filter activity from the shared app state and from storage, then
 * refreshes or closes the screen. Mode 0 walks catalog.dataSource.rows, strips each row id from
 * all bookmarks and from the page list of its own book, and deletes the row through StampHelper.
 * It then posts a BookmarkSaveTask in mode 1 to the handler, which disables the update button,
 * shows a tooltip and calls runInBackground. Mode 1 of this class is the step that
 * BookmarkSaveTask posts after it saves.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;

import it.dv.pocket.engine.R;

import app.model.Book2;
import app.model.Bookmark;
import app.model.Verse;
import app.ui.tasks.AppState;
import app.ui.tasks.TooltipUtility;
import app.util.AppUtils;
import app.stamp.StampHelper;

public final class BookmarkDeleteTask implements Runnable {

    public final int mode;
    public final AbstractFilterActivity catalog;

    public BookmarkDeleteTask(AbstractFilterActivity catalog, int mode) {
        this.mode = mode;
        this.catalog = catalog;
    }

    // mode 0 deletes the items in the background, any other mode updates the views afterwards
    @Override
    public void run() {
        switch (mode) {
            case 0: {
                for (Verse item : catalog.dataSource.rows) {
                    //aggiorna i bookmark
                    //rimuovi la moneta da tutti i bookmarks
                    for (Bookmark cData : AppState.app.catalogSets) {
                        cData.favorites.remove(item.rowId);
                    }
                    //rimuovi la moneta da memoria
                    for (Book2 meta : AppState.app.countries) {
                        if (meta.sortKey.equals(item.project.sortKey)) {
                            // Scans backwards and breaks on the first hit, so if a row id appears
                            // on several pages of the book only the last one is removed.
                            for (int count = meta.pages.size() - 1; count >= 0; count--) {
                                if (meta.pages.get(count).rowId == item.rowId) {
                                    meta.pages.remove(count);
                                    break;
                                }
                            }
                        }
                    }
                    StampHelper.deleteItem(item);
                }
                AppState.lock.handler.post(new BookmarkSaveTask(catalog, 1));
                return;
            }
            default: {
                AppUtils.setImageButtonEnabled(catalog.updateButton, false);
                TooltipUtility.showTooltip(catalog, catalog.getText(R.string.confirm_save_bookmark), 5000L);
                // With no filtered items set, the list is reloaded in place; otherwise the
                // activity returns RESULT_OK with an empty intent and closes.
                if (catalog.filteredItems == null) {
                    catalog.runInBackground();
                } else {
                    catalog.setResult(Activity.RESULT_OK, new Intent());
                    catalog.finish();
                }
                return;
            }
        }
    }

}
