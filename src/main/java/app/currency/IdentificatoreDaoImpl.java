/*
 * Stores and reads image rows in IdentificatoreImg and text rows in IdentificatoreTxt through one
 * RoomDatabase. The constructor builds two insertion adapters, which bind entity fields to the
 * positional parameters of an INSERT, and two shared DELETE statements, all tied to the database
 * passed in. Writes run inside a transaction that commits only when the statement completes. Reads
 * acquire a pooled query, walk a cursor and map each row back into an entity by column name.
 */
package app.currency;

import android.database.Cursor;

import app.entity.CountryEntry;
import app.entity.ImageEntry;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class IdentificatoreDaoImpl implements IdentificatoreDao {
    /**
     * Database that every statement and query in this class runs against; each write opens its
     * transaction on it.
     */
    public final RoomDatabase database;
    /**
     * Binds one ImageEntry per row; the column order in its createQuery fixes the parameter
     * indexes used in bind.
     */
    public final EntityInsertionAdapter<ImageEntry> imageInsertion;
    public final EntityInsertionAdapter<CountryEntry> textInsertion;
    /**
     * Reusable DELETE statements: acquire hands one out and release returns it, so each acquire
     * must be paired with a release.
     */
    public final SharedSQLiteStatement clearImagesStatement;
    public final SharedSQLiteStatement clearTextsStatement;

    /**
     * Deletes only rows flagged standard=1, so rows with any other standard value survive. The
     * delete runs in its own transaction, which is committed only if executeUpdateDelete returns
     * without throwing.
     */
    @Override
    public void clearImages() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = clearImagesStatement.acquire();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // Released after endTransaction and inside finally, so the statement goes back even
            // when the delete throws.
            clearImagesStatement.release(stmt);
        }
    }

    /**
     * Inserts every entry in one transaction. INSERT OR ABORT makes a constraint conflict throw,
     * so setTransactionSuccessful is skipped and endTransaction rolls back the whole batch. For
     * example, passing three images where the second conflicts leaves none of them stored. An
     * empty array inserts no rows.
     */
    @Override
    public void insertImages(ImageEntry... images) {
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            imageInsertion.insert(images);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Same pattern as clearImages, applied to IdentificatoreTxt: only rows with standard=1 are
     * deleted, within one transaction.
     */
    @Override
    public void clearTexts() {
        database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = clearTextsStatement.acquire();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            clearTextsStatement.release(stmt);
        }
    }

    /**
     * Inserts all texts in one transaction, which rolls back entirely if any row aborts on a
     * constraint conflict.
     */
    @Override
    public void insertTexts(CountryEntry... texts) {
        database.assertNotSuspendingTransaction();
        RoomDatabase db = database;
        db.assertNotMainThread();
        db.beginTransaction();
        try {
            textInsertion.insert(texts);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public IdentificatoreDaoImpl(RoomDatabase database) {
        this.database = database;
        this.imageInsertion = new EntityInsertionAdapter<ImageEntry>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, ImageEntry entity) {
                // Each nullable field binds SQL NULL when absent; parameter numbers 1 to 5 follow
                // the column list in createQuery.
                String fileName = entity.fileName;
                if (fileName == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, fileName);
                }
                String countryCode = entity.countryCode;
                if (countryCode == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, countryCode);
                }
                // date is a boxed Long, so a missing date is stored as NULL rather than 0.
                Long date = entity.date;
                if (date == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindLong(3, date);
                }
                byte[] photo = entity.photo;
                if (photo == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindBlob(4, photo);
                }
                // standard is bound unconditionally; clearImages later deletes the rows where it
                // equals 1.
                stmt.bindLong(5, entity.standard);
            }

            @Override
            public String createQuery() {
                // OR ABORT makes a conflicting row throw instead of replacing the row already
                // stored.
                return "INSERT OR ABORT INTO `IdentificatoreImg` (`nomeFile`,`codiceNazione`,`data`,`foto`,`standard`) VALUES (?,?,?,?,?)";
            }
        };
        this.textInsertion = new EntityInsertionAdapter<CountryEntry>(database) {
            @Override
            public void bind(SupportSQLiteStatement stmt, CountryEntry entity) {
                // The id is always bound, but createQuery wraps it in nullif(?, 0). An id of 0 is
                // therefore stored as NULL, while any other value, such as 7, is stored as given.
                stmt.bindLong(1, entity.id);
                String text = entity.text;
                if (text == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, text);
                }
                String nation = entity.nation;
                if (nation == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, nation);
                }
                stmt.bindLong(4, entity.standard);
            }

            @Override
            public String createQuery() {
                return "INSERT OR ABORT INTO `IdentificatoreTxt` (`id`,`testo`,`nazione`,`standard`) VALUES (nullif(?, 0),?,?,?)";
            }
        };
        this.clearImagesStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM IdentificatoreImg WHERE standard=1";
            }
        };
        this.clearTextsStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM IdentificatoreTxt WHERE standard=1";
            }
        };
    }

    @Override
    public List<CountryEntry> getAllTexts() {
        // Returns every text row sorted by testo, or an empty list when the table has no rows. The
        // query takes no arguments, hence the 0 passed to acquire.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM IdentificatoreTxt ORDER BY testo", 0);
        database.assertNotSuspendingTransaction();
        // false leaves the cursor uncopied, and null supplies no cancellation signal.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Columns are located by name once, so a missing column throws here before any row is
            // read; the same indexes then serve every row.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int textIndex = CursorUtil.getColumnIndexOrThrow(cursor, "testo");
            int nationIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nazione");
            int standardIndex = CursorUtil.getColumnIndexOrThrow(cursor, "standard");
            // Pre-sized from the cursor's row count, so the list does not grow while rows are
            // added.
            List<CountryEntry> entries = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                CountryEntry entry = new CountryEntry();
                entry.id = cursor.getInt(idIndex);
                if (cursor.isNull(textIndex)) {
                    entry.text = null;
                } else {
                    entry.text = cursor.getString(textIndex);
                }
                if (cursor.isNull(nationIndex)) {
                    entry.nation = null;
                } else {
                    entry.nation = cursor.getString(nationIndex);
                }
                entry.standard = cursor.getInt(standardIndex);
                entries.add(entry);
            }
            return entries;
        } finally {
            // The cursor is closed before query.release() on both the normal and the exception path.
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the first row whose nomeFile equals fileName, or null when none matches. A null
     * fileName binds NULL, and nomeFile = NULL is never true in SQL, so that case also returns
     * null.
     */
    @Override
    public ImageEntry findImage(String fileName) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM IdentificatoreImg WHERE nomeFile = ? LIMIT 1", 1);
        if (fileName == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, fileName);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "nomeFile");
            int countryCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "codiceNazione");
            int dateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "data");
            int photoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "foto");
            int standardIndex = CursorUtil.getColumnIndexOrThrow(cursor, "standard");
            ImageEntry entry = null;
            // moveToFirst is false for an empty result, which leaves entry null.
            if (cursor.moveToFirst()) {
                entry = new ImageEntry();
                if (cursor.isNull(fileNameIndex)) {
                    entry.fileName = null;
                } else {
                    entry.fileName = cursor.getString(fileNameIndex);
                }
                if (cursor.isNull(countryCodeIndex)) {
                    entry.countryCode = null;
                } else {
                    entry.countryCode = cursor.getString(countryCodeIndex);
                }
                if (cursor.isNull(dateIndex)) {
                    entry.date = null;
                } else {
                    entry.date = cursor.getLong(dateIndex);
                }
                if (cursor.isNull(photoIndex)) {
                    entry.photo = null;
                } else {
                    entry.photo = cursor.getBlob(photoIndex);
                }
                entry.standard = cursor.getInt(standardIndex);
            }
            return entry;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * The argument is used as the LIKE pattern exactly as given, with no wildcards added. For
     * example, "eur%" matches names starting with eur, while "eur" matches only a name equal to it
     * under LIKE's rules. A null pattern makes LIKE yield NULL, so the returned list is empty.
     */
    @Override
    public List<String> findImageNames(String query) {
        RoomSQLiteQuery sqliteQuery = RoomSQLiteQuery.acquire("SELECT nomeFile FROM IdentificatoreImg WHERE nomeFile LIKE ? ORDER BY nomeFile", 1);
        if (query == null) {
            sqliteQuery.bindNull(1);
        } else {
            sqliteQuery.bindString(1, query);
        }
        database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(database, sqliteQuery, false, null);
        try {
            List<String> names = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Only nomeFile is selected, so it is column 0; a NULL name is kept in the list as
                // null.
                String name = cursor.isNull(0) ? null : cursor.getString(0);
                names.add(name);
            }
            return names;
        } finally {
            cursor.close();
            sqliteQuery.release();
        }
    }
}
