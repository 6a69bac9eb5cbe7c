package app.core;

import app.db.Database;
import app.model.Bookmark;

/**
 * The cover pictures of the sets (Bookmark.thumbnail), kept with the set rows of the collection
 * database (groupset, through getMintDao).
 */
public final class ImageCacheHelper {

    private ImageCacheHelper() {
    }

    /** The stored cover of the set with this id, or null when the set or its cover is missing. */
    public static byte[] load(long setId) {
        Bookmark set = Database.instance.getMintDao().getItem(setId);
        return set == null ? null : set.thumbnail;
    }

    /**
     * Stores the set row with its cover and takes the id the database gave it, so that the links
     * to its items can be keyed on it.
     */
    public static void prepareSet(Bookmark set) {
        set.id = Database.instance.getMintDao().insertItem(set);
    }

    /** Drops the copy of the cover held by the set, so the next use reads the stored one. */
    public static void release(Bookmark set) {
        if (set != null) {
            set.thumbnail = null;
        }
    }
}
