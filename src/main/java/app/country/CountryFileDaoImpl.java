/*
 * Implements TagDao on the Room table countryFile, storing each Lookup's key, value, displayName,
 * payload and parentKey in the columns id, countryCode, fileName, content and pcUid. Statements
 * for writes are built once in the constructor; each call borrows one, binds it, and runs it
 * inside a transaction that commits only when the call succeeds. Reads borrow a RoomSQLiteQuery,
 * map each cursor row to a new Lookup, and close the cursor and return the query in a finally
 * block.
 */
package app.country;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import app.model.Lookup;
import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final class CountryFileDaoImpl implements TagDao {
    /**
     * Shared by every call for thread checks, transactions and queries.
     */
    public final RoomDatabase database;

    /**
     * Turns one Lookup into an insert statement; used only by insertTag.
     */
    public final EntityInsertionAdapter<Lookup> insertionAdapter;

    /**
     * Each SharedSQLiteStatement holds one compiled statement that is reused across calls through
     * acquire and release.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement deleteByIdStatement;

    public final SharedSQLiteStatement deleteByCountryCodeStatement;

    public CountryFileDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Lookup>(database) {
            @Override
            public String createQuery() {
                // nullif turns a key of 0 into NULL, so a new Lookup with key 0 gets an id from
                // the database; a key such as 5 that matches an existing row replaces that row
                // because of INSERT OR REPLACE.
                return "INSERT OR REPLACE INTO `countryFile` (`id`,`countryCode`,`fileName`,`content`,`pcUid`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final Lookup entity) {
                // key is a primitive and is always bound, so the value 0 reaches nullif above.
                statement.bindLong(1, entity.key);
                if (entity.value == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.value);
                }
                if (entity.displayName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.displayName);
                }
                if (entity.payload == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindBlob(4, entity.payload);
                }
                if (entity.parentKey == null) {
                    statement.bindNull(5);
                } else {
                    // parentKey is a Long: null is stored as NULL, and any other value is unboxed.
                    statement.bindLong(5, entity.parentKey);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM countryFile";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM countryFile WHERE id=?";
            }
        };
        this.deleteByCountryCodeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM countryFile WHERE countryCode=?";
            }
        };
    }

    @Override
    public long insertTag(final Lookup lookup) {
        // Room checks that run before any database work; assertNotMainThread throws on the main
        // thread unless the database allows main-thread queries.
        database.assertNotSuspendingTransaction();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            // Returns the row id assigned to the inserted or replacing row.
            final long _result = insertionAdapter.insertAndReturnId(lookup);
            // Only marks the transaction; endTransaction in finally commits it, or rolls it back
            // if the insert threw before this line.
            database.setTransactionSuccessful();
            return _result;
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void deleteTag(final long key) {
        database.assertNotSuspendingTransaction();
        // The statement is borrowed here and given back in finally, so a failed delete does not
        // keep it.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
        int _argIndex = 1;
        // Bound before the transaction starts; the key fills the only placeholder in "id=?".
        _stmt.bindLong(_argIndex, key);
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public void deleteTagByName(final String countryCode) {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteByCountryCodeStatement.acquire();
        int _argIndex = 1;
        // A null code is bound as NULL; in SQL "countryCode=NULL" is never true, so no rows are
        // deleted.
        if (countryCode == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, countryCode);
        }
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByCountryCodeStatement.release(_stmt);
        }
    }

    /**
     * Deletes every countryFile row in one statement under a transaction.
     */
    @Override
    public void clearTags() {
        database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
        database.assertNotMainThread();
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteAllStatement.release(_stmt);
        }
    }

    @Override
    public List<Lookup> getAllTags() {
        final String _sql = "SELECT * FROM countryFile";
        // Zero arguments, because the query has no placeholders.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // The read runs outside a transaction.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each lookup throws if the column is absent, so a schema without one of the five
            // columns fails here rather than in the loop.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfPcUid = CursorUtil.getColumnIndexOrThrow(_cursor, "pcUid");
            // Sized from the row count, so an empty table returns an empty list, not null.
            final List<Lookup> _result = new ArrayList<Lookup>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Lookup _item;
                _item = new Lookup();
                final long _tmpId;
                // id is read as a primitive and copied into key.
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.key = _tmpId;
                if (_cursor.isNull(_cursorIndexOfCountryCode)) {_item.value = null;}
                else {_item.value = _cursor.getString(_cursorIndexOfCountryCode);}
                if (_cursor.isNull(_cursorIndexOfFileName)) {_item.displayName = null;}
                else {_item.displayName = _cursor.getString(_cursorIndexOfFileName);}
                if (_cursor.isNull(_cursorIndexOfContent)) {_item.payload = null;}
                else {_item.payload = _cursor.getBlob(_cursorIndexOfContent);}
                // The isNull check keeps parentKey null for a NULL pcUid, so it can be told apart
                // from a stored 0.
                if (_cursor.isNull(_cursorIndexOfPcUid)) {_item.parentKey = null;}
                else {_item.parentKey = _cursor.getLong(_cursorIndexOfPcUid);}
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs whether mapping succeeds or throws, so the cursor is closed and the query is
            // returned to the pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<Lookup> getTagsByName(final String countryCode) {
        // Rows for one country code come back sorted by fileName, the column mapped to
        // displayName.
        final String _sql = "SELECT * FROM countryFile WHERE countryCode=? ORDER BY fileName";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As in deleteTagByName, a null code matches no row, so the result is an empty list.
        if (countryCode == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, countryCode);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
            final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfPcUid = CursorUtil.getColumnIndexOrThrow(_cursor, "pcUid");
            final List<Lookup> _result = new ArrayList<Lookup>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Lookup _item;
                _item = new Lookup();
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                _item.key = _tmpId;
                if (_cursor.isNull(_cursorIndexOfCountryCode)) {_item.value = null;}
                else {_item.value = _cursor.getString(_cursorIndexOfCountryCode);}
                if (_cursor.isNull(_cursorIndexOfFileName)) {_item.displayName = null;}
                else {_item.displayName = _cursor.getString(_cursorIndexOfFileName);}
                if (_cursor.isNull(_cursorIndexOfContent)) {_item.payload = null;}
                else {_item.payload = _cursor.getBlob(_cursorIndexOfContent);}
                if (_cursor.isNull(_cursorIndexOfPcUid)) {_item.parentKey = null;}
                else {_item.parentKey = _cursor.getLong(_cursorIndexOfPcUid);}
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
