package app.country;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.dbutil.CursorUtil;
import app.dbutil.DBUtil;
import app.model.Lookup;
import app.sqlite.SupportSQLiteStatement;
import app.tasks2.EntityInsertionAdapter;
import app.tasks2.RoomDatabase;
import app.tasks2.RoomSQLiteQuery;
import app.tasks2.SharedSQLiteStatement;

/**
 * Reads and writes the countryFile table as Lookup objects. Field and column names differ: key is
 * id, value is countryCode, displayName is fileName, payload is content, and parentKey is pcUid.
 */
public final class CountryFileDaoImpl implements TagDao {
    public final RoomDatabase database;

    public final EntityInsertionAdapter<Lookup> insertionAdapter;

    public final SharedSQLiteStatement deleteAllStatement;

    public final SharedSQLiteStatement deleteByIdStatement;

    public final SharedSQLiteStatement deleteByCountryCodeStatement;

    public CountryFileDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Lookup>(database) {
            @Override
            public String c() {
                // nullif(?, 0) turns a key of 0 into a NULL id. OR REPLACE means a row that
                // clashes on a unique column, such as the same nonzero id, is overwritten rather
                // than rejected.
                return "INSERT OR REPLACE INTO `countryFile` (`id`,`countryCode`,`fileName`,`content`,`pcUid`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void e(final SupportSQLiteStatement statement, final Lookup entity) {
                // Parameter indexes follow the column list in the SQL above, from 1 to 5.
                // Reordering either side silently shifts values into the wrong columns.
                statement.o(1, entity.key);
                // Each nullable field is bound as an explicit NULL instead of being passed to a
                // typed binder.
                if (entity.value == null) {
                    statement.j(2);
                } else {
                    statement.g(2, entity.value);
                }
                if (entity.displayName == null) {
                    statement.j(3);
                } else {
                    statement.g(3, entity.displayName);
                }
                if (entity.payload == null) {
                    statement.j(4);
                } else {
                    statement.s(4, entity.payload);
                }
                if (entity.parentKey == null) {
                    statement.j(5);
                } else {
                    // parentKey is a boxed Long and is unboxed only after the null check.
                    statement.o(5, entity.parentKey);
                }
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                return "DELETE FROM countryFile";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                return "DELETE FROM countryFile WHERE id=?";
            }
        };
        this.deleteByCountryCodeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String c() {
                return "DELETE FROM countryFile WHERE countryCode=?";
            }
        };
    }

    @Override
    public long insertTag(final Lookup lookup) {
        database.b();
        database.a();
        database.h();
        // m() runs only if h(lookup) returns normally. If it throws, m() is skipped and i() still
        // runs in the finally block.
        try {
            final long _result = insertionAdapter.h(lookup);
            database.m();
            return _result;
        } finally {
            database.i();
        }
    }

    @Override
    public void deleteTag(final long key) {
        database.b();
        // The shared statement taken here must go back through d() in the finally block, after
        // i(), even when the delete throws.
        final SupportSQLiteStatement _stmt = deleteByIdStatement.a();
        int _argIndex = 1;
        // The key is bound to index 1, the only placeholder.
        _stmt.o(_argIndex, key);
        database.a();
        database.h();
        try {
            _stmt.h();
            database.m();
        } finally {
            database.i();
            deleteByIdStatement.d(_stmt);
        }
    }

    @Override
    public void deleteTagByName(final String countryCode) {
        database.b();
        final SupportSQLiteStatement _stmt = deleteByCountryCodeStatement.a();
        int _argIndex = 1;
        // A null countryCode binds NULL. In SQL, countryCode = NULL is never true, so no row is
        // deleted.
        if (countryCode == null) {
            _stmt.j(_argIndex);
        } else {
            _stmt.g(_argIndex, countryCode);
        }
        database.a();
        database.h();
        try {
            _stmt.h();
            database.m();
        } finally {
            database.i();
            deleteByCountryCodeStatement.d(_stmt);
        }
    }

    @Override
    public void clearTags() {
        database.b();
        // The statement has no WHERE clause, so every row in countryFile is removed.
        final SupportSQLiteStatement _stmt = deleteAllStatement.a();
        database.a();
        database.h();
        try {
            _stmt.h();
            database.m();
        } finally {
            database.i();
            deleteAllStatement.d(_stmt);
        }
    }

    @Override
    public List<Lookup> getAllTags() {
        // With no ORDER BY, rows come back in whatever order SQLite yields. An empty table gives
        // an empty list.
        final String _sql = "SELECT * FROM countryFile";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_sql, 0);
        database.b();
        final Cursor _cursor = DBUtil.c(database, _statement, false, null);
        try {
            // Columns are found by name, so the column order of SELECT * does not matter.
            final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
            final int _cursorIndexOfCountryCode = CursorUtil.a(_cursor, "countryCode");
            final int _cursorIndexOfFileName = CursorUtil.a(_cursor, "fileName");
            final int _cursorIndexOfContent = CursorUtil.a(_cursor, "content");
            final int _cursorIndexOfPcUid = CursorUtil.a(_cursor, "pcUid");
            // The list is presized to the cursor's row count.
            final List<Lookup> _result = new ArrayList<Lookup>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Lookup _item;
                _item = new Lookup();
                final long _tmpId;
                // id is read without a null check, unlike the other columns.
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
            // The cursor and query are released even if mapping a row throws.
            _cursor.close();
            _statement.x();
        }
    }

    @Override
    public List<Lookup> getTagsByName(final String countryCode) {
        // Results are sorted by fileName. A null countryCode matches no row and yields an empty
        // list.
        final String _sql = "SELECT * FROM countryFile WHERE countryCode=? ORDER BY fileName";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.a(_sql, 1);
        int _argIndex = 1;
        if (countryCode == null) {
            _statement.j(_argIndex);
        } else {
            _statement.g(_argIndex, countryCode);
        }
        database.b();
        final Cursor _cursor = DBUtil.c(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.a(_cursor, "id");
            final int _cursorIndexOfCountryCode = CursorUtil.a(_cursor, "countryCode");
            final int _cursorIndexOfFileName = CursorUtil.a(_cursor, "fileName");
            final int _cursorIndexOfContent = CursorUtil.a(_cursor, "content");
            final int _cursorIndexOfPcUid = CursorUtil.a(_cursor, "pcUid");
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
            _statement.x();
        }
    }
}
