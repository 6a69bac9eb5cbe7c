package app.core;

import android.database.sqlite.SQLiteConstraintException;

import java.util.List;

import app.db.Database;
import app.model.Book2;
import app.model.Bookmark;
import app.model.DefaultPage;
import app.model.PositionRangeB;
import app.ui.tasks.AppState;
import app.util.GridUtils;
import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

/**
 * Stores the items of the wanted list (DefaultPage, the wanted table) the way StampHelper stores
 * the collection's items: insert or update the row, and on request rewrite its links to the sets
 * (groupWanted) from the sets in memory (Bookmark.hidden holds the ids of a set's wanted items).
 * Its pictures and set links go with the row when it is deleted (foreign keys on cascade).
 */
public final class CoinRepository {
    private CoinRepository() {
    }

    /** Inserts the wanted item, or updates it when its row exists; links: rewrite its set links. */
    public static void save(DefaultPage page, boolean links) {
        if (page.project != null) {
            page.projectName = page.project.sortKey;
        }
        try {
            page.rowId = Database.instance.getSourceDao().insertTag(page);
        } catch (SQLiteConstraintException e) {
            // already stored: update instead
            Database.instance.getSourceDao().updateTag(page);
        }
        if (links) {
            Database.instance.getMintDao().deleteNote(page.rowId);
            if (AppState.app.catalogSets != null) {
                for (Bookmark set : AppState.app.catalogSets) {
                    if (set.hidden.contains(page.rowId)) {
                        Database.instance.getMintDao().saveNote(new PositionRangeB(set.id, page.rowId));
                    }
                }
            }
        }
    }

    public static void delete(DefaultPage page) {
        Database.instance.getSourceDao().deleteTag(page.rowId);
    }

    /** Reads the wanted list and links each item to its country (null when the country is gone). */
    public static List<DefaultPage> loadWanted(PocketCollectionDatabase db, List<Book2> countries) {
        List<DefaultPage> pages = db.getSourceDao().getAllTags();
        for (DefaultPage page : pages) {
            page.project = GridUtils.findRoomByName(page.projectName, countries);
        }
        return pages;
    }
}
