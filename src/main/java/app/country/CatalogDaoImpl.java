/*
 * Stores and loads CatalogEntry rows in the catalog table through a Room database, keyed by the
 * idx column. The constructor prepares one insertion adapter and two shared delete statements, and
 * every write method reuses them inside a transaction that commits only if the statement finishes.
 * The boolean standard field is written as integer 1 or 0 and read back as true for any nonzero
 * value. getAll returns rows sorted by idx, so the list order follows the stored index rather than
 * insertion order.
 */
package app.country;

import android.database.Cursor;

import app.model.CatalogEntry;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

public final
class CatalogDaoImpl implements CatalogDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<CatalogEntry> insertionAdapter;

    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement deleteByIdStatement;

    public CatalogDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CatalogEntry>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes an entry with an existing idx overwrite the old row.
                return "INSERT OR REPLACE INTO `catalog` (`idx`,`uri`,`name`,`yearFrom`,`yearTo`,`standard`,`countryCode`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(final SupportSQLiteStatement statement, final CatalogEntry entity) {
                // Bind positions match the query's column order: 1 idx from index, 2 uri, 3 name,
                // 4 yearFrom, 5 yearTo, 6 standard and 7 countryCode. Absent strings are bound as
                // SQL NULL.
                statement.bindLong(1, entity.index);
                if (entity.uri == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.uri);
                }
                if (entity.name == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.name);
                }
                statement.bindLong(4, entity.yearFrom);
                statement.bindLong(5, entity.yearTo);
                final int _tmp;
                // SQLite has no boolean type, so true becomes 1 and false becomes 0, and getAll
                // reverses this.
                _tmp = (entity.standard ? 1 : 0);
                statement.bindLong(6, _tmp);
                if (entity.countryCode == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, entity.countryCode);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM catalog";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM catalog WHERE idx=?";
            }
        };
    }

    @Override
    public void insertAll(final CatalogEntry... items) {
        this.database.assertNotSuspendingTransaction();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            // One transaction makes the batch all or nothing: a throw skips
            // setTransactionSuccessful and the earlier rows roll back.
            this.insertionAdapter.insert(items);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteById(final int index) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired, and its single placeholder bound to the index, before
        // the transaction begins.
        final SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, index);
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Hands the shared statement back for reuse.
            this.deleteByIdStatement.release(_stmt);
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.assertNotMainThread();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } catch (final Throwable error) {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
            throw error;
        }
        this.database.endTransaction();
        // Hands the shared statement back for reuse.
        this.deleteAllStatement.release(_stmt);
    }

    @Override
    public List<CatalogEntry> getAll() {
        // ORDER BY idx gives ascending index order, so entries stored as 3, 1, 2 come back as 1,
        // 2, 3.
        final String _sql = "SELECT * FROM catalog ORDER BY idx";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Each column index is resolved by name once, before the loop, so a renamed or missing
            // column throws here.
            final int _cursorIndexOfIndex = CursorUtil.getColumnIndexOrThrow(_cursor, "idx");
            final int _cursorIndexOfUri = CursorUtil.getColumnIndexOrThrow(_cursor, "uri");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfYearFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "yearFrom");
            final int _cursorIndexOfYearTo = CursorUtil.getColumnIndexOrThrow(_cursor, "yearTo");
            final int _cursorIndexOfStandard = CursorUtil.getColumnIndexOrThrow(_cursor, "standard");
            final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "countryCode");
            // The list is presized to the row count, and no rows gives an empty list.
            final List<CatalogEntry> _result = new ArrayList<CatalogEntry>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CatalogEntry _item;
                _item = new CatalogEntry();
                _item.index = _cursor.getInt(_cursorIndexOfIndex);
                if (_cursor.isNull(_cursorIndexOfUri)) {
                    _item.uri = null;
                } else {
                    _item.uri = _cursor.getString(_cursorIndexOfUri);
                }
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _item.name = null;
                } else {
                    _item.name = _cursor.getString(_cursorIndexOfName);
                }
                _item.yearFrom = _cursor.getInt(_cursorIndexOfYearFrom);
                _item.yearTo = _cursor.getInt(_cursorIndexOfYearTo);
                final int _tmp;
                // Any nonzero stored value maps to true, so 1 reads as true and 0 as false.
                _tmp = _cursor.getInt(_cursorIndexOfStandard);
                _item.standard = _tmp != 0;
                if (_cursor.isNull(_cursorIndexOfCountryCode)) {
                    _item.countryCode = null;
                } else {
                    _item.countryCode = _cursor.getString(_cursorIndexOfCountryCode);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the query released whether or not reading succeeds.
            _cursor.close();
            _statement.release();
        }
    }
}
