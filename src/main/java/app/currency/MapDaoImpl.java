/*
 * Keeps CacheEntry rows in the Mappa table. The constructor sets up one insertion adapter and one
 * shared DELETE statement on the given RoomDatabase. Writes use them inside transactions, while
 * reads use pooled queries and cursors. SQLite ignores case in table names, so `Mappa` in the
 * insert and mappa in the delete and selects refer to the same table.
 */
package app.currency;

import android.database.Cursor;

import app.entity.CacheEntry;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class MapDaoImpl implements MapDao {
    public final RoomDatabase database;
    /**
     * Binds one CacheEntry per row; parameter indexes 1 to 4 follow the column list in its
     * createQuery.
     */
    public final EntityInsertionAdapter<CacheEntry> insertion;
    /**
     * Shared delete statement; each acquire must be matched by a release, which clearMaps does in
     * its finally block.
     */
    public final SharedSQLiteStatement clearStatement;

    /**
     * Removes only rows with standard=1 inside one transaction, so rows with other standard values
     * survive and a failed delete commits nothing.
     */
    @Override
    public void clearMaps() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = clearStatement.acquire();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Returned after endTransaction, even when executeUpdateDelete throws.
            clearStatement.release(stmt);
        }
    }

    /**
     * All maps go in one transaction. With INSERT OR ABORT a conflict throws, the success flag is
     * never set, and endTransaction discards every row of the batch.
     */
    @Override
    public void insertMaps(CacheEntry... maps) {
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            insertion.insert(maps);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public MapDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertion = new EntityInsertionAdapter<CacheEntry>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, CacheEntry entity) {
                String fileName = entity.fileName;
                if (fileName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, fileName);
                }
                // A null date is stored as NULL, not 0, because the field is a boxed Long.
                Long date = entity.date;
                if (date == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindLong(2, date);
                }
                byte[] svg = entity.svg;
                if (svg == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindBlob(3, svg);
                }
                // standard is always bound; clearMaps deletes the rows where it is 1.
                stmt.bindLong(4, entity.standard);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `Mappa` (`nomeFile`,`data`,`svg`,`standard`) VALUES (?,?,?,?)";
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Matches the lowercase table name used by the selects; SQLite resolves both
                // spellings to the Mappa table.
                return "DELETE FROM mappa WHERE standard=1";
            }
        };
    }

    /**
     * Returns all maps ordered by nomeFile, or an empty list when the table has no rows.
     */
    @Override
    public List<CacheEntry> getAllMaps() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM mappa ORDER BY nomeFile", 0);
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Resolved by name once, so a missing column throws before the loop starts.
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nomeFile");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            int svgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "svg");
            int standardIndex = CursorUtil.getColumnIndexOrThrow(cursor, "standard");
            List<CacheEntry> entries = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CacheEntry entry = new CacheEntry();
                if (cursor.isNull(fileNameIndex)) {
                    entry.fileName = null;
                } else {
                    entry.fileName = cursor.getString(fileNameIndex);
                }
                if (cursor.isNull(dateIndex)) {
                    entry.date = null;
                } else {
                    entry.date = cursor.getLong(dateIndex);
                }
                if (cursor.isNull(svgIndex)) {
                    entry.svg = null;
                } else {
                    entry.svg = cursor.getBlob(svgIndex);
                }
                entry.standard = cursor.getInt(standardIndex);
                entries.add(entry);
            }
            return entries;
        } finally {
            // The cursor is closed before query.release() on every path.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the first map whose nomeFile equals fileName, or null if there is none. A null
     * fileName binds NULL, which matches no row under =, so it also yields null.
     */
    @Override
    public CacheEntry findMap(String fileName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM mappa WHERE nomeFile = ? LIMIT 1", 1);
        if (fileName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, fileName);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nomeFile");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            int svgIndex = CursorUtil.getColumnIndexOrThrow(cursor, "svg");
            int standardIndex = CursorUtil.getColumnIndexOrThrow(cursor, "standard");
            CacheEntry entry = null;
            // False when no row matched, which leaves entry null.
            if (cursor.moveToFirst()) {
                entry = new CacheEntry();
                if (cursor.isNull(fileNameIndex)) {
                    entry.fileName = null;
                } else {
                    entry.fileName = cursor.getString(fileNameIndex);
                }
                if (cursor.isNull(dateIndex)) {
                    entry.date = null;
                } else {
                    entry.date = cursor.getLong(dateIndex);
                }
                if (cursor.isNull(svgIndex)) {
                    entry.svg = null;
                } else {
                    entry.svg = cursor.getBlob(svgIndex);
                }
                entry.standard = cursor.getInt(standardIndex);
            }
            return entry;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
