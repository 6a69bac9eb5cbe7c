package app.cache;

import android.content.Context;

import androidx.room.Room;

import it.dv.pocket.engine.adapter.db.PocketDatabase;

/**
 * Holder of the global database (currencies, identification images and texts, maps, the list of
 * collections, data versions), shared by all collections.
 */
public final class CacheRegistry {

    /** File name of the global database. */
    public static final String NAME = "pocket.db";

    public static CacheRegistry instance;

    /** The global database; db and database are the same object. */
    public static PocketDatabase db;
    public static PocketDatabase database;

    /**
     * Opens the global database.
     */
    public CacheRegistry(Context context) {
        // The screens and their tasks run DAO calls on the UI thread as well.
        PocketDatabase opened = Room.databaseBuilder(context.getApplicationContext(), PocketDatabase.class, NAME)
                .allowMainThreadQueries()
                .build();
        db = opened;
        database = opened;
    }
}
