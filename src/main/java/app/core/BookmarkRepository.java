package app.core;

import app.db.Database;
import app.model.Bookmark;

/**
 * Stores the sets and groups (Bookmark, table groupset) of the collection database.
 */
public final class BookmarkRepository {

    private BookmarkRepository() {
    }

    /** Inserts a new set (no id yet) and gives it its row id, or updates the row of an existing one. */
    public static void save(Bookmark set) {
        if (set.id == null) {
            set.id = Database.instance.getMintDao().insertItem(set);
        } else {
            Database.instance.getMintDao().saveItem(set);
        }
    }
}
