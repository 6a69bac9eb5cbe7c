package app.db;

import android.content.Context;

import androidx.room.Room;

import it.dv.pocket.engine.adapter.db.collection.PocketCollectionDatabase;

/**
 * Holder of the collection database in use, one "&lt;name&gt;.db" file per collection
 * (AppState.database). The database itself is Database.db, also read as Database.instance.
 */
public final class Database {

    /** The collection database in use; db and instance are the same object. */
    public static PocketCollectionDatabase db;
    public static PocketCollectionDatabase instance;

    private static final Database HOLDER = new Database();

    private Database() {
    }

    /**
     * Opens the collection database file name and makes it the one in use.
     */
    public static Database open(Context context, String name) {
        PocketCollectionDatabase database = create(context, name);
        db = database;
        instance = database;
        return HOLDER;
    }

    /**
     * Opens the collection database file name without making it the one in use (a backup or a
     * temporary copy).
     */
    public static PocketCollectionDatabase create(Context context, String name) {
        // The screens and their tasks run DAO calls on the UI thread as well.
        return Room.databaseBuilder(context.getApplicationContext(), PocketCollectionDatabase.class, name)
                .allowMainThreadQueries()
                .build();
    }

    /**
     * Closes the database in use, e.g. before its file is copied, renamed or replaced.
     */
    public void close() {
        if (db != null) {
            db.close();
        }
    }
}
